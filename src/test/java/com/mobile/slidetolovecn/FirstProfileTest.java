/*
 * Fills in SignupDetailActivity with type 10 as a member without a profile and checks what the
 * backend stores. The flow covers a photo chosen through the picker and ImageEditActivity, the
 * nickname, intro, a birthday with the under-18 refusal, an area from two wheels, and a gender
 * when the login supplied none. One test makes sure a refused btnAddInfo does not make a later
 * btnStart open the details screen. The last test edits UserProfileDetailActivity's height, saves
 * on back and reads the change back. Helpers drive the date-picker fragment, tap buttons through
 * their press delay, and write a PNG for the picker to return.
 */
package com.mobile.slidetolovecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.login.SignupDetailActivity;
import com.mobile.slidetolovecn.user.UserProfileDetailActivity;
import com.mobile.slidetolovecn.user.UserProfileDetailSelectActivity;

import net.yazeed44.imagepicker.ui.PickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import antistatic.spinnerwheel.AbstractWheel;
import backend.Backend;
import backend.Member;

/** The first profile (photo, nickname, intro, birthday, area) and its details. */
public class FirstProfileTest extends AppTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the button and lets its 300 ms press delay run. */
	private static void tap(View button) {
		button.performClick();
		// 400 ms covers the 300 ms press delay with a margin. Without moving the looper forward,
		// the button's delayed action would not run inside the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * month is zero-based, as in DatePickerDialog, so (1992, 5, 20) shows as 1992-06-20. The
	 * looper is idled after opening so the fragment is attached, and again after OK so the date
	 * callback has run.
	 */
	private void pickDate(SignupDetailActivity screen, int year, int month, int day) {
		screen.findViewById(R.id.tvBirthday).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_date_picker_name");
		DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A photo in the gallery, as the system's picker hands it over. */
	private Uri galleryPhoto() throws Exception {
		// A 300x400 solid-blue bitmap saved as PNG in the cache directory. Its file URI is what
		// the system picker's result carries.
		Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = new File(app.getCacheDir(), "beach.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void firstProfileIsSavedWithPhotoBirthdayAndArea() throws Exception {
		// Member 4 is logged in through AppTest.login, which fills AppData directly instead of
		// going through the login screens.
		login("4");
		Intent intent = new Intent(app, SignupDetailActivity.class).putExtra("type", 10);
		SignupDetailActivity screen = Robolectric.buildActivity(SignupDetailActivity.class, intent).setup().get();
		Wait.until(() -> text(screen, R.id.tvID).equals("tao@example.com"));
		assertEquals("138-0000-0004", text(screen, R.id.tvPhone));
		// Starting without a photo shows R.string.profile_photo_msg. Dismissing it brings up the
		// upload prompt whose OK is tapped next.
		screen.findViewById(R.id.btnStart).performClick();
		assertEquals(screen.getString(R.string.profile_photo_msg), Shown.alert());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		// The photo: the upload prompt, "album", the picker, then ImageEditActivity.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		Dialog choices = ShadowDialog.getLatestDialog();
		// The choice views use plain numeric ids, and id 1 is checked to be the album entry before
		// it is tapped.
		assertEquals(screen.getString(R.string.dialog_button_7), ((TextView) choices.findViewById(1)).getText().toString());
		tap(choices.findViewById(1));
		Intent pick = shadowOf(screen).getNextStartedActivity();
		PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
		// The picker starts the system chooser for a result, and feeding it the file URI makes the
		// signup screen start ImageEditActivity. Robolectric does not deliver activity results by
		// itself, so the editor's result is passed back by hand.
		ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
		shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
		ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit.intent).setup().get();
		editor.findViewById(R.id.btn_edit_ok).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		((EditText) screen.findViewById(R.id.etNick)).setText("Tao");
		((EditText) screen.findViewById(R.id.etComment)).setText("Sea, books and tea.");
		Calendar today = Calendar.getInstance();
		// A birthday on 1 January seventeen years before the current year is refused with
		// R.string.toast_11 and leaves the field empty.
		pickDate(screen, today.get(Calendar.YEAR) - 17, 0, 1);
		assertEquals(screen.getString(R.string.toast_11), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.tvBirthday));
		pickDate(screen, 1992, 5, 20);
		assertEquals("1992-06-20", text(screen, R.id.tvBirthday));

		screen.findViewById(R.id.tvArea).performClick();
		Dialog areas = ShadowDialog.getLatestDialog();
		((AbstractWheel) areas.findViewById(R.id.hour_horizontal_1)).setCurrentItem(1);
		((AbstractWheel) areas.findViewById(R.id.hour_horizontal_2)).setCurrentItem(2);
		tap(areas.findViewById(R.id.btnOK));
		assertEquals("上海 浦东新区", text(screen, R.id.tvArea));
		// The gender is known from the login, so it is not asked.
		assertEquals(View.GONE, screen.findViewById(R.id.genderContainer).getVisibility());

		screen.findViewById(R.id.btnStart).performClick();
		// After btnStart the screen finishes. The backend then holds yn_profile "Y", the birthday
		// as yyyyMMdd, the area split into mem_addr1 and mem_addr2, and a non-empty main photo.
		// AppData's user carries the same photo and the age the backend derives.
		Wait.until(() -> screen.isFinishing());
		Member tao = backend.member("4");
		assertEquals("Y", tao.yn_profile);
		assertEquals("Sea, books and tea.", tao.mem_comment);
		assertEquals("19920620", tao.mem_birthdate);
		assertEquals("上海", tao.mem_addr1);
		assertEquals("浦东新区", tao.mem_addr2);
		assertFalse(tao.mainPhoto().isEmpty());
		assertEquals(tao.mainPhoto(), AppData.getInstance().getUser().getmPhoto());
		assertEquals(tao.age(), AppData.getInstance().getUser().getMem_age());
	}

	@Test
	public void aSignUpWithoutGenderIsAskedForItBeforeTheProfileSaves() throws Exception {
		// Weibo gives no gender: simple.sign.sns goes without mem_gen. Its avatar is the photo.
		final String[] memNo = new String[1];
		// Sign-up with a null gender and sns type "3". The failure handler is empty, so only a
		// successful sign-up ends the wait.
		API.simpleSignSns(app, "weibo-token-9", "Lin", null, "3", new Handler() {
			public void handleMessage(Message msg) { memNo[0] = ((JSONObject) msg.obj).optString("mem_no"); }
		}, new Handler());
		Wait.until(() -> memNo[0] != null);
		login(memNo[0]);
		// imageUrl points at an image the backend serves. Once loaded, it is expected to replace
		// the placeholder and count as the profile photo.
		Intent intent = new Intent(app, SignupDetailActivity.class).putExtra("type", 10)
				.putExtra("imageUrl", Backend.UPLOAD_PATH + "photo/1.png");
		SignupDetailActivity screen = Robolectric.buildActivity(SignupDetailActivity.class, intent).setup().get();
		// The profile has arrived once the birthday picker is wired; the gender row stays.
		Wait.until(() -> screen.findViewById(R.id.tvBirthday).hasOnClickListeners());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.genderContainer).getVisibility());
		((EditText) screen.findViewById(R.id.etComment)).setText("Tea and long walks.");
		pickDate(screen, 1993, 2, 15);
		screen.findViewById(R.id.tvArea).performClick();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));

		// The avatar replaces the placeholder once it has loaded, and stands as the photo.
		ImageView photo = screen.findViewById(R.id.ivProfile);
		Wait.until(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.setting_profile);
		screen.findViewById(R.id.btnStart).performClick();
		// Without a gender, btnStart shows R.string.dialog_view_126 and saves nothing, so mem_gen
		// is still "". After choosing woman, the save stores "F" and yn_profile "Y".
		assertEquals(screen.getString(R.string.dialog_view_126), Shown.alert());
		Shown.dialog().dismiss();
		assertEquals("", backend.member(memNo[0]).mem_gen);
		screen.findViewById(R.id.btnWoman).performClick();
		screen.findViewById(R.id.btnStart).performClick();
		Wait.until(() -> screen.isFinishing());
		assertEquals("F", backend.member(memNo[0]).mem_gen);
		assertEquals("Y", backend.member(memNo[0]).yn_profile);
	}

	@Test
	public void plainStartAfterAFailedAddInfoDoesNotOpenTheDetails() throws Exception {
		login("4");
		// A birthdate exactly 17 years back, as yyyyMMdd, which the backend refuses on add-info.
		// The later start uses an adult date picked in the dialog.
		backend.member("4").mem_birthdate = LocalDate.now().minusYears(17).format(DateTimeFormatter.BASIC_ISO_DATE);
		Intent intent = new Intent(app, SignupDetailActivity.class).putExtra("type", 10)
				.putExtra("imageUrl", Backend.UPLOAD_PATH + "photo/1.png");
		SignupDetailActivity screen = Robolectric.buildActivity(SignupDetailActivity.class, intent).setup().get();
		// The screen has loaded the profile once the backend's birthday appears in tvBirthday.
		Wait.until(() -> text(screen, R.id.tvBirthday).length() > 0);
		((EditText) screen.findViewById(R.id.etComment)).setText("Tea and long walks.");
		screen.findViewById(R.id.tvArea).performClick();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
		ImageView photo = screen.findViewById(R.id.ivProfile);
		Wait.until(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.setting_profile);

		screen.findViewById(R.id.btnAddInfo).performClick();
		Wait.until(() -> "Members must be 18 or older".equals(Shown.alert()));
		Shown.dialog().dismiss();
		pickDate(screen, 1992, 5, 20);
		screen.findViewById(R.id.btnStart).performClick();
		Wait.until(() -> screen.isFinishing());
		// The refused add-info must leave nothing pending: after the date is fixed, btnStart
		// finishes the screen without starting any activity.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void profileDetailsRoundTrip() throws Exception {
		login("1");
		UserProfileDetailActivity screen = Robolectric.buildActivity(UserProfileDetailActivity.class).setup().get();
		Wait.until(() -> text(screen, R.id.tvArea).length() > 0);
		// Member 1's seeded area, birthday and intro are shown as loaded from the backend.
		assertEquals("北京 朝阳区", text(screen, R.id.tvArea));
		assertEquals("1990-05-12", text(screen, R.id.tvBirthday));
		assertEquals("Hello, I like hiking.", text(screen, R.id.etComment));

		RecyclerView list = screen.findViewById(R.id.list);
		list.measure(0, 0);
		// The list must be measured and laid out by hand before view holders exist. 1000x4000 is
		// large enough for the rows used here.
		list.layout(0, 0, 1000, 4000);
		View height = list.findViewHolderForAdapterPosition(0).itemView;
		// Row 0 holds the height, which is unset for member 1, so it shows R.string.secret.
		assertEquals(screen.getString(R.string.secret), ((TextView) height.findViewById(R.id.tv_value)).getText().toString());
		height.findViewById(R.id.list_container).performClick();
		ShadowActivity.IntentForResult select = shadowOf(screen).getNextStartedActivityForResult();
		UserProfileDetailSelectActivity options = Robolectric.buildActivity(UserProfileDetailSelectActivity.class, select.intent).setup().get();
		RecyclerView optionList = options.findViewById(R.id.list);
		optionList.measure(0, 0);
		optionList.layout(0, 0, 1000, 4000);
		// Picking option 3 finishes the select screen with a result, which is then passed back by
		// hand.
		optionList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_value).performClick();
		assertTrue(options.isFinishing());
		shadowOf(screen).receiveResult(select.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

		screen.onBackPressed();
		Wait.until(() -> screen.isFinishing());
		// Pressing back saves the edits. pf_height becomes 3, the index of the option picked, and
		// the area stays as seeded.
		assertEquals(Integer.valueOf(3), backend.member("1").pf.get("pf_height"));
		assertEquals("朝阳区", backend.member("1").mem_addr2);

		UserProfileDetailActivity again = Robolectric.buildActivity(UserProfileDetailActivity.class).setup().get();
		Wait.until(() -> text(again, R.id.tvArea).length() > 0);
		RecyclerView rows = again.findViewById(R.id.list);
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 4000);
		String[] heights = again.getResources().getStringArray(R.array.height);
		// A freshly built screen reads the height back and shows entry 3 of R.array.height.
		assertEquals(heights[3], ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_value)).getText().toString());
	}
}
