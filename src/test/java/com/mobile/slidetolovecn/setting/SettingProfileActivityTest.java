/*
 * Robolectric tests of the profile settings screen for logged-in member 1: adding, replacing and
 * deleting photos, setting the area and intro, previewing the profile, and error and blank-input
 * cases. Each test opens the screen through open, which waits until the saved intro has loaded.
 * Each test then checks both the screen and the test backend's member record. Picture picking is
 * played out by hand: the select dialog, the gallery picker's result, the crop screen and its
 * result are fed back in turn, since Robolectric starts no activity by itself.
 */
package com.mobile.slidetolovecn.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.slidetolovecn.ImageEditActivity;
import com.mobile.slidetolovecn.MeetingTest;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.Shown;
import com.mobile.slidetolovecn.Wait;
import com.mobile.slidetolovecn.dialog.ProfileMessageActivityDialog;
import com.mobile.slidetolovecn.user.UserProfileActivity;
import com.mobile.slidetolovecn.user.UserProfileDetailActivity;

import antistatic.spinnerwheel.AbstractWheel;

import net.yazeed44.imagepicker.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import backend.Backend;
import backend.Member;

public class SettingProfileActivityTest extends MeetingTest {

	/**
	 * Set by open; each test must call open before using it.
	 */
	private SettingProfileActivity setting;

	private List<Member.Photo> photos() {
		// Live view of member 1's photo list on the backend; index 0 holds the main photo and
		// later indexes hold sub photos.
		return backend.member("1").photo;
	}

	private void open() throws Exception {
		login("1");
		setting = Robolectric.buildActivity(SettingProfileActivity.class, new Intent(app, SettingProfileActivity.class)).setup().get();
		// Waiting for the saved intro text means the profile request has answered, so photo slots
		// and fields are filled before a test taps them.
		Wait.until(() -> "Hello, I like hiking.".equals(((TextView) setting.findViewById(R.id.tvMessage)).getText().toString()));
	}

	/** Taps a choice of the select dialog (camera, gallery, delete) by its text. */
	private void choose(int textId) throws Exception {
		Dialog dialog = Shown.dialog();
		ViewGroup items = (ViewGroup) dialog.findViewById(R.id.item_container);
		// Only TextView children are compared, and each one whose text equals the requested string
		// is clicked.
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (item instanceof TextView && ((TextView) item).getText().toString().equals(setting.getString(textId))) item.performClick();
		}
		// Waiting for the dialog to close ensures the choice has been handled before the caller
		// looks for the next screen.
		Wait.until(() -> !dialog.isShowing());
	}

	/** Picks a new picture in the gallery and confirms it on the edit screen, as the user would. */
	private void pickPicture(int color) throws Exception {
		// dialog_button_7 is the gallery choice; the helper then needs the picker activity that
		// the settings screen starts.
		choose(R.string.dialog_button_7);
		PickerActivity picker = Shown.next(setting, PickerActivity.class);
		File file = new File(app.getCacheDir(), "pick" + color + ".jpg");
		// A 60 by 80 bitmap filled with the given colour gives each call a different JPEG, so a
		// replaced photo can be told apart from the old one on the server.
		Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		// Returning RESULT_OK with the file URI makes the settings screen start the crop screen
		// for a result, so this must happen before that request is read below.
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
		ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, crop.intent).setup().get();
		edit.findViewById(R.id.btn_edit_ok).performClick();
		// The edit screen's own result code and intent are handed back to settings, which then
		// uploads the cropped picture.
		shadowOf(setting).receiveResult(crop.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void photosAreAddedReplacedAndDeleted() throws Exception {
		open();
		// The add icon on the first sub slot shows while the member has only the main photo.
		assertTrue(shown(setting.findViewById(R.id.ivPhoto01_add)));

		setting.findViewById(R.id.ivPhoto01).performClick();
		pickPicture(0xff3366cc);
		// Adding a sub photo takes the list from one to two entries and hides the add icon.
		Wait.until(() -> photos().size() == 2 && !shown(setting.findViewById(R.id.ivPhoto01_add)));
		Member.Photo sub = photos().get(1);
		// A new sub photo is neither the main photo nor approved, both held as "N".
		assertEquals("N", sub.yn_mphoto);
		assertEquals("N", sub.yn_auth);
		try (InputStream in = new URL(Backend.UPLOAD_PATH + sub.photo_org).openStream()) {
			// 0xff followed by 0xd8 is the JPEG start marker, so the uploaded original read back
			// from the server is a JPEG.
			assertEquals(0xff, in.read());
			assertEquals(0xd8, in.read());
		}

		setting.findViewById(R.id.ivPhoto01).performClick();
		pickPicture(0xffcc6633);
		Wait.until(() -> !photos().get(1).photo_org.equals(sub.photo_org));
		// Replacing a photo keeps its idx and changes only the stored file.
		assertEquals(sub.idx, photos().get(1).idx);

		setting.findViewById(R.id.btnEdit).performClick();
		// OK in the confirm dialog leads to the select dialog, which the wait below requires
		// before picking; the main photo is then replaced the same way.
		Shown.dialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> Shown.dialog() != null && Shown.dialog().findViewById(R.id.item_container) != null);
		pickPicture(0xff33cc66);
		Wait.until(() -> !"photo/1.png".equals(backend.member("1").mainPhoto()));
		// The main photo keeps idx "1" at index 0 while its file changes.
		assertEquals("1", photos().get(0).idx);

		setting.findViewById(R.id.ivPhoto01).performClick();
		choose(R.string.dialog_button_8);
		// Deleting brings the list back to one entry and shows the add icon again.
		Wait.until(() -> photos().size() == 1 && shown(setting.findViewById(R.id.ivPhoto01_add)));
	}

	@Test
	public void areaAndIntroAreSavedAndThePreviewShowsMyProfile() throws Exception {
		open();
		setting.findViewById(R.id.btnArea).performClick();
		Dialog area = Shown.dialog();
		((AbstractWheel) area.findViewById(R.id.hour_horizontal_1)).setCurrentItem(2);
		((AbstractWheel) area.findViewById(R.id.hour_horizontal_2)).setCurrentItem(1);
		// Wheel positions 2 and 1 are expected to save province 广东 and city 深圳, which the screen
		// then shows joined by one space.
		area.findViewById(R.id.btnOK).performClick();
		Wait.until(() -> "深圳".equals(backend.member("1").mem_addr2));
		assertEquals("广东", backend.member("1").mem_addr1);
		Wait.until(() -> "广东 深圳".equals(((TextView) setting.findViewById(R.id.tvArea)).getText().toString()));

		setting.findViewById(R.id.tvMessage).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(setting).getNextStartedActivityForResult();
		// The intro editor is built from the requested intent, and its result is passed back by
		// hand, as for the crop screen.
		ProfileMessageActivityDialog message = Robolectric.buildActivity(ProfileMessageActivityDialog.class, ask.intent).setup().get();
		((EditText) message.findViewById(R.id.etMessage)).setText("Tea and long walks");
		message.findViewById(R.id.btn_ok).performClick();
		shadowOf(setting).receiveResult(ask.intent, shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());
		Wait.until(() -> "Tea and long walks".equals(backend.member("1").mem_comment));

		setting.findViewById(R.id.btnPreview).performClick();
		UserProfileActivity preview = Shown.next(setting, UserProfileActivity.class);
		Wait.until(() -> "Tea and long walks".equals(((TextView) preview.findViewById(R.id.tvComment)).getText().toString()));
		// Previewing one's own profile hides the chat button.
		assertFalse(shown(preview.findViewById(R.id.btn_chat)));

		setting.findViewById(R.id.btnDetail).performClick();
		assertEquals(UserProfileDetailActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCameraPictureThatCannotBeOpenedClosesTheProgress() throws Exception {
		open();
		setting.findViewById(R.id.ivPhoto01).performClick();
		choose(R.string.dialog_button_6);
		ShadowActivity.IntentForResult camera = shadowOf(setting).getNextStartedActivityForResult();
		shadowOf(setting).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://camera.example/photo/1")));
		Dialog progress = Shown.dialog();
		// The content URI cannot be opened, so the screen must show the dialog_view_56 alert.
		Wait.until(() -> setting.getString(R.string.dialog_view_56).equals(Shown.alert()));
		// The progress dialog was captured before the wait; it must be closed once the error is
		// shown.
		assertFalse(progress.isShowing());
	}

	@Test
	public void anIntroOfOnlySpacesIsNotTaken() throws Exception {
		open();
		setting.findViewById(R.id.tvMessage).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(setting).getNextStartedActivityForResult();
		ProfileMessageActivityDialog message = Robolectric.buildActivity(ProfileMessageActivityDialog.class, ask.intent).setup().get();
		((EditText) message.findViewById(R.id.etMessage)).setText("   ");
		message.findViewById(R.id.btn_ok).performClick();
		shadowOf(setting).receiveResult(ask.intent, shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());
		// Checked right after the result with no wait: an intro of only spaces leaves the old text
		// in place.
		assertEquals("Hello, I like hiking.", ((TextView) setting.findViewById(R.id.tvMessage)).getText().toString());
	}
}
