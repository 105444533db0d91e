/*
 * Static helpers used across the app: shared text input filters, dp/px conversion, turning a
 * content or document Uri into a file path, animated show and hide of a view, date and email
 * checks, app restart, notification alerts, and lookup tables for present numbers 1 to 28. Most
 * helpers get their Context from MyApplication.getApplication(), so the application object must
 * exist before they are called. The expand and collapse pair build ExpandAnimation and
 * CollapseAnimation, and updateUIforVisibleAdapter chooses between them by whether the view is
 * GONE. The three present lookups cover the same numbers, so all three must be extended together.
 */
package com.mobile.slidetolovecn.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.IntroActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.ViewMeasured;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *	공통으로 사용하는 기능을 구현한다.
 *
 */
public class CommonUtil {

	/** statusBarHeight **/
	public static int statusBarHeight = 0;

	/** filterAlphaNum **/
	public static InputFilter filterAlphaNum = new AlphaNumFilter();

	/** filterEmoji **/
	public static InputFilter filterEmoji = new EmojiFilter();

	/**
	 *	 meta-data를 반환한다.
	 *
	 * @param 	context Context
	 * @return 	api_key
	 */
	public static String getMetaValue(Context context) {
		// Returns null if the package lookup throws, if the application has no meta-data bundle,
		// or if the bundle has no "api_key" string; these failures are only logged.
		String apiKey = null;
		try {
			// GET_META_DATA is needed for ai.metaData to be filled in; without it the bundle stays
			// null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (ai != null) {
				bundle = ai.metaData;
			}
			if (bundle != null) {
				apiKey = bundle.getString("api_key");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("trace", "error " + e.getMessage());
		}
		return apiKey;
	}

	/**
	 *	초,분 값을 string(00:00)로 반환한다.
	 *
	 * @param 	seconds
	 * @return 	00:00
	 */
	public static String converMss(int seconds) {
		// Only the seconds are padded, the minutes are always "00", and values of 60 or more are
		// not carried into minutes: 5 gives "00:05", 42 gives "00:42", 75 gives "00:75".
		if (seconds < 10) {
			return "00:0" + seconds;
		} else {
			return "00:" + seconds;
		}
	}

	/**
	 *	dp를 px로 변환한다.
	 *
	 * @param 	dp
	 * @return	px
	 */
	public static int dpToPx(int dp) {
		// applyDimension multiplies by the display density and the cast truncates: at density 1.5,
		// 25 dp gives 37.5 and the method returns 37.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication.getApplication().getResources().getDisplayMetrics());
	}

	/**
	 *	px를 dp로 변환한다.
	 *
	 * @param 	px
	 * @return	dp
	 */
	public static int pxToDp(int px) {
		// Divides by the logical density that dpToPx multiplies by. For example, with density
		// 2.0, 100 px gives 50 dp.
		return Math.round(px / MyApplication.getApplication().getResources().getDisplayMetrics().density);
	}

	/**
	 *	statusBarHeight를 반환한다.
	 *
	 * @return	statusBarHeight
	 */
	public static int getStatusBarHeight() {
		// The height is a fixed 25 dp, not measured, and this method neither reads nor updates the
		// statusBarHeight field; at density 3.0 it returns 75.
		return CommonUtil.dpToPx(25);
	}

	/**
	 *	입력글자수를 제한한다.
	 *
	 * @param	maxLength param
	 * @return	filter
	 */
	public static InputFilter filterLength(int maxLength) {
		// Each call creates a new LengthFilter, so every caller gets its own instance capped at
		// maxLength characters.
		return new InputFilter.LengthFilter(maxLength);
	}

	/**
	 *	sd card path를 반환한다.
	 *
	 * @param 	context Context
	 * @param 	uri Uri
	 * @return 	sdcard path
	 */
	public static String getPath(final Context context, final Uri uri) {
		// Both stay null, so the content query below has no where clause.
		String selection = null;
		String[] selectionArgs = null;
		String resultData = null;
		try {
			// A document Uri is resolved only when it comes from the external storage provider
			// with type "primary"; any other document Uri falls through and the method returns
			// null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
				if (isExternalStorageDocument(uri)) {
					final String docId = DocumentsContract.getDocumentId(uri);
					// A document id such as "primary:Pictures/a.jpg" splits into type "primary"
					// and the path "Pictures/a.jpg", which is added to the external storage
					// directory. An id with no colon makes split[1] throw, and the catch turns
					// that into a null result.
					final String[] split = docId.split(":");
					final String type = split[0];

					if ("primary".equalsIgnoreCase(type)) {
						return Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				}
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				// A plain content Uri is resolved by reading its "_data" column through
				// getDataColumn.
				resultData = getDataColumn(context, uri, selection, selectionArgs);
			} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				// A file Uri already holds the path.
				resultData = uri.getPath();
			}
		} catch (Exception e) {
			// Any exception is printed and null is returned, because resultData is only assigned
			// after the call that could throw has finished.
			e.printStackTrace();
		}
		return resultData;
	}

	/**
	 * SD Card 파일을 조회한다.
	 * 
	 * @param context		application
	 * @param uri			uri
	 * @param selection		selection
	 * @param selectionArgs	selection arguments
	 * @return				resultData
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };
		String resultData = null;
		try {
			// Only the "_data" column is requested and no sort order is given; if the query
			// returns null, the result stays null.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null) {
				// Only the first row is read; an empty cursor gives null.
				if (cursor.moveToFirst()) {
					// This throws if the provider has no "_data" column; the exception leaves this
					// method, but the finally block still closes the cursor.
					int index = cursor.getColumnIndexOrThrow(column);
					resultData = cursor.getString(index);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultData;
	}

	/**
	 * uri의 authority가 external storage document인지 반환한다.
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		// Calling equals on the constant means a null authority returns false instead of throwing.
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * hidden view를 on 시킨다.
	 * 
	 * @param v View
	 * @param l AnimationListener
	 * @param inputDp	inputDp
	 */
	public static void expand(final View v, Animation.AnimationListener l, int inputDp) {
		// Only LinearLayout and RelativeLayout views are measured here; any other view type is
		// animated without this measure call.
		if (v instanceof LinearLayout) {
			v.measure(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(inputDp));
		} else if (v instanceof RelativeLayout) {
			v.measure(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(inputDp));
		}
		// Nothing happens unless the view is GONE, so calling expand on a view that is already
		// shown does not restart the animation.
		if (v.getVisibility() == View.GONE) {
			final int targetHeight = CommonUtil.dpToPx(inputDp);
			// The height is set to 0 before the view becomes visible, so the first frame does not
			// show it at full size; ExpandAnimation grows it from there.
			v.getLayoutParams().height = 0;
			v.setVisibility(View.VISIBLE);
			// Both the dp value and its pixel size are passed: the frames in between scale
			// targetHeight, and the last frame works the height out again from dp.
			Animation a = new ExpandAnimation(v, inputDp, targetHeight);
			// The duration grows with the pixel height: 60 dp at density 2.0 is 120 px, which
			// gives 320 ms.
			a.setDuration(targetHeight + 200);
			a.setAnimationListener(l);
			v.startAnimation(a);
		}
	}

	/**
	 * view를 off 시킨다.
	 * 
	 * @param v View
	 * @param l AnimationListener
	 */
	public static void collapse(final View v, Animation.AnimationListener l) {
		// The starting height is the measured height from the last layout pass. A view that was
		// never measured gives 0, so it only turns GONE at the end.
		final int initialHeight = v.getMeasuredHeight();
		Animation a = new CollapseAnimation(v, initialHeight);
		// Unlike expand, collapse always runs for 200 ms and does not check the current visibility
		// first.
		a.setDuration(200);
		a.setAnimationListener(l);
		v.startAnimation(a);
	}

	/**
	 * view가 숨겨져 있으면 펼치고, 보이면 접는다.
	 * 
	 * @param v View
	 */
	public static void updateUIforVisibleAdapter(final View v) {
		// A GONE view expands to a fixed 60 dp; a VISIBLE or INVISIBLE view collapses.
		if (v.getVisibility() == View.GONE) {
			expand(v, new ExpandAnimationListener(), 60);
		} else {
			collapse(v, new CollapseAnimationListener());
		}
	}

	/**
	 * 오늘 날짜
	 * 
	 * @return yyyy/MM/dd
	 */
	public static String getNowDate() {
		// The date uses the device's default time zone and locale, with month and day padded to
		// two digits, so the string changes at local midnight.
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		return format.format(date);
	}

	/**
	 * 요청일자와 일치하는지 비교
	 * 
	 * @return true false
	 */
	public static boolean isDayOver() {
		// Returns true when no date is stored or the stored string differs from today's. The check
		// is an exact string match, so the stored value must use the same "yyyy/MM/dd" form as
		// getNowDate to ever match.
		if (AppData.getInstance().getLocalDate() == null) {
			return true;
		} else if (!AppData.getInstance().getLocalDate().equals(getNowDate())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * directory 삭제
	 * 
	 * @param target	targetDir
	 */
	public static void deleteDir(String target) {
		try {
			final File targetDir = new File(target);
			// listFiles returns null when the target is not a directory or cannot be read; the
			// exception that follows is caught below and nothing is deleted.
			for (File file : targetDir.listFiles()) {
				if (file.isDirectory()) {
					// Subdirectories are emptied first because File.delete only removes a
					// directory that is already empty.
					deleteDir(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
			// The directory is removed last, after its contents. The boolean results of delete are
			// ignored, so a file that cannot be removed leaves the tree partly deleted with no
			// error.
			targetDir.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * imageview size resize
	 * 
	 * @param imageView
	 * @param originImgWidth
	 * @param originImgHeight
	 * @param targetImgWidth
	 * @return
	 */
	public static ImageView resizeImageView(ImageView imageView, int originImgWidth, int originImgHeight, int targetImgWidth) {
		// With a 400x200 original and targetImgWidth 300: factor is 2.0, width is 200 * 2.0 = 400,
		// and height is 300 * 2.0 = 600. An originImgHeight of 0 makes factor infinite.
		float factor = (float)originImgWidth / originImgHeight;
		int width = (int) (originImgHeight * factor);
		int height = (int) (targetImgWidth * factor);
		// The new LinearLayout params replace whatever params the view had, including margins and
		// weight.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}
	
	/**
	 * bitmap width
	 * 
	 * @param filePath
	 * @return
	 */
	public static int getBitmapOfWidth( String filePath) {
		int width = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding only the bounds reads the image header into options without allocating
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// BitmapFactory sets outWidth to -1 when the file cannot be decoded, so a missing or
			// non-image file returns -1, not 0; the catch only covers exceptions that are thrown.
			width = options.outWidth;
		} catch (Exception e) {
			width = 0;
		}
		return width;
	}
	
	/**
	 * bitmap height
	 * 
	 * @param filePath
	 * @return
	 */
	public static int getBitmapOfHeight( String filePath) {
		int height = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// As in getBitmapOfWidth, a file that cannot be decoded gives -1, and the header is
			// parsed again on every call.
			height = options.outHeight;
		} catch (Exception e) {
			height = 0;
		}
		return height;
	}
	
	/**
	 * view의 측정 크기로 layout 크기를 조정
	 * 
	 * @param view
	 * @return
	 */
	public static ViewMeasured setImageViewMeasureValue(View view) {
		// The view must already be measured and have layout params; null params throw here.
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = view.getMeasuredWidth();
		layoutParams.height = view.getMeasuredHeight();
		// Setting the params to the measured size keeps the view at that size in later layout
		// passes.
		view.setLayoutParams(layoutParams);
		// The returned ViewMeasured holds the same width and height that were written into the
		// params.
		return new ViewMeasured(view.getMeasuredWidth(), view.getMeasuredHeight());
	}
	
	public static void setImageViewMeasureValue(View view, int w, int h) {
		// Sets exact pixel sizes; like the one-argument form, it needs non-null layout params.
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * service 동작 확인
	 * 
	 * @param context	Context
	 * @param className	service className
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 running services reported by the system are checked.
		List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(50);
		for (ActivityManager.RunningServiceInfo info : list) {
			// The match is on the service component's fully qualified class name; the loop keeps
			// scanning after a match, which does not change the result.
			if (info.service.getClassName().equals(className)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * application 재시작
	 * 
	 * @param act Activity
	 */
	public static void restartApplication(Activity act) {
		Intent intent = new Intent(act, IntroActivity.class);
		// FLAG_CANCEL_CURRENT cancels an earlier pending intent with the same request code and
		// target, so repeated restarts keep only the newest one.
		PendingIntent pendingIntent = PendingIntent.getActivity(act, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
		// The alarm opens IntroActivity 100 ms from now in wall-clock time, after this activity
		// and the rest of the stack have been closed below.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
		act.finish();
		BaseActivity.clearAllActivity();
	}

	/**
	 * application 재시작
	 * 
	 * @param act Activity
	 */
	public static void resetApplication(Activity act) {
		Intent i = new Intent(act, IntroActivity.class);
		// CLEAR_TOP removes activities above an existing IntroActivity in its task, SINGLE_TOP
		// delivers the intent to that instance instead of creating another, and NEW_TASK lets it
		// start in its own task.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(i);
		// Unlike restartApplication, IntroActivity starts at once, before the caller finishes and
		// the other activities are cleared.
		act.finish();
		BaseActivity.clearAllActivity();
	}

	/**
	 * application 재시작 by application context
	 */
	public static void resetApplication() {
		Intent i = new Intent(MyApplication.getApplication(), IntroActivity.class);
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK. There
		// is no calling activity to finish, so only clearAllActivity closes the stack.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getApplication().startActivity(i);
		BaseActivity.clearAllActivity();
	}

	/**
	 * email 유효성 검사
	 * 
	 * @param email email
	 * @return
	 */
	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		// The domain labels take letters, digits and hyphens, the last one letters only. The
		// "\\.+" also accepts repeated dots, as in "a@b..com".
		String expression = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z]+";
		CharSequence checker = email;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(checker);
		// matches() must cover the whole string, so leading or trailing spaces fail; a null email
		// throws here.
		if (matcher.matches()) {
			isValid = true;
		}
		String expression2 = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z0-9-]+\\.+[a-zA-Z]+";
		CharSequence checker2 = email;
		Pattern pattern2 = Pattern.compile(expression2);
		Matcher matcher2 = pattern2.matcher(checker2);
		if (matcher2.matches()) {
			isValid = true;
		}
		// True when either pattern matches.
		return isValid;
	}
	
	/**
	 * ringtone
	 */
	public static void ringtone() {
		try {
			// In normal mode the default notification sound plays and the phone vibrates for 500
			// ms, in vibrate mode it only vibrates, and in silent mode nothing happens.
			switch (((AudioManager)MyApplication.getApplication().getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				Uri defaultNotificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone defaultNotificationRingtone = RingtoneManager.getRingtone(MyApplication.getApplication().getApplicationContext(), defaultNotificationUri);
				// getRingtone can return null when no default sound resolves; the exception is
				// caught below, and the vibration in this branch is then skipped.
				defaultNotificationRingtone.play();
				
				Vibrator vibrator = (Vibrator)MyApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				Vibrator vibrator2 = (Vibrator)MyApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator2.vibrate(500);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * present no에 따라 drawable 반환함.
	 * 
	 * @param presentNo 
	 * @return drawable
	 */
	public static Drawable getPresentNoToResource(int presentNo) {
        Drawable drawable = null;
        // Numbers 1 to 28 map to item_s_01 through item_s_28; any other number returns null, so
        // callers must handle a missing drawable.
        switch (presentNo) {
        	case 1:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_01);
        	break;
        	case 2:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_02);
        	break;
        	case 3:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_03);
        	break;
        	case 4:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_04);
        	break;
        	case 5:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_05);
        	break;
        	case 6:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_06);
        	break;
        	case 7:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_07);
        	break;
        	case 8:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_08);
        	break;
        	case 9:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_09);
        	break;
        	case 10:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_10);
        	break;
        	case 11:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_11);
        	break;
        	case 12:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_12);
        	break;
        	case 13:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_13);
        	break;
        	case 14:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_14);
        	break;
        	case 15:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_15);
        	break;
        	case 16:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_16);
        	break;
        	case 17:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_17);
        	break;
        	case 18:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_18);
        	break;
        	case 19:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_19);
        	break;
        	case 20:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_20);
        	break;
        	case 21:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_21);
        	break;
        	case 22:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_22);
        	break;
        	case 23:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_23);
        	break;
        	case 24:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_24);
        	break;
        	case 25:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_25);
        	break;
        	case 26:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_26);
        	break;
        	case 27:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_27);
        	break;
        	case 28:
        	drawable = MyApplication.getApplication().getResources().getDrawable(R.drawable.item_s_28);
        	break;
        	default:
        	break;
        }
        return drawable;
    }

    /**
     * present no에 따라 name 반환함.
     * 
     * @param presentNo 
     * @return string
     */
    public static String getPresentNoToName(int presentNo) {
        String name = "";
        // Same 1 to 28 range as getPresentNoToResource, read from the strings item_1 to item_28;
        // any other number returns an empty string, not null.
        switch (presentNo) {
        	case 1:
        	name = MyApplication.getApplication().getString(R.string.item_1);
        	break;
        	case 2:
        	name = MyApplication.getApplication().getString(R.string.item_2);
            break;
        	case 3:
        	name = MyApplication.getApplication().getString(R.string.item_3);
        	break;
        	case 4:
        	name = MyApplication.getApplication().getString(R.string.item_4);
        	break;
        	case 5:
        	name = MyApplication.getApplication().getString(R.string.item_5);
        	break;
        	case 6:
        	name = MyApplication.getApplication().getString(R.string.item_6);
            break;
        	case 7:
        	name = MyApplication.getApplication().getString(R.string.item_7);
        	break;
        	case 8:
        	name = MyApplication.getApplication().getString(R.string.item_8);
            break;
        	case 9:
        	name = MyApplication.getApplication().getString(R.string.item_9);
        	break;
        	case 10:
        	name = MyApplication.getApplication().getString(R.string.item_10);
            break;
        	case 11:
        	name = MyApplication.getApplication().getString(R.string.item_11);
        	break;
        	case 12:
        	name = MyApplication.getApplication().getString(R.string.item_12);
            break;
        	case 13:
        	name = MyApplication.getApplication().getString(R.string.item_13);
        	break;
        	case 14:
        	name = MyApplication.getApplication().getString(R.string.item_14);
            break;
        	case 15:
        	name = MyApplication.getApplication().getString(R.string.item_15);
        	break;
        	case 16:
        	name = MyApplication.getApplication().getString(R.string.item_16);
            break;
        	case 17:
        	name = MyApplication.getApplication().getString(R.string.item_17);
        	break;
        	case 18:
        	name = MyApplication.getApplication().getString(R.string.item_18);
            break;
        	case 19:
        	name = MyApplication.getApplication().getString(R.string.item_19);
        	break;
        	case 20:
        	name = MyApplication.getApplication().getString(R.string.item_20);
            break;
        	case 21:
        	name = MyApplication.getApplication().getString(R.string.item_21);
        	break;
        	case 22:
        	name = MyApplication.getApplication().getString(R.string.item_22);
            break;
        	case 23:
        	name = MyApplication.getApplication().getString(R.string.item_23);
        	break;
        	case 24:
        	name = MyApplication.getApplication().getString(R.string.item_24);
            break;
        	case 25:
        	name = MyApplication.getApplication().getString(R.string.item_25);
        	break;
        	case 26:
        	name = MyApplication.getApplication().getString(R.string.item_26);
        	break;
        	case 27:
        	name = MyApplication.getApplication().getString(R.string.item_27);
        	break;
        	case 28:
        	name = MyApplication.getApplication().getString(R.string.item_28);
        	break;
        	default:
        	break;
        }

        return name;
    }

    /**
     * present no에 따라 coin 반환함.
     * 
     * @param presentNo 
     * @return String
     */
    public static String getPresentNoToCoin(int presentNo) {
        String coin = "";
        // Prices come in tiers: 1 to 8 cost "15", 9 to 21 cost "30", 22 to 26 cost "50", and 27
        // and 28 cost "80"; numbers outside 1 to 28 return an empty string. The value is a String,
        // so callers must parse it before doing arithmetic.
        switch (presentNo) {
        	case 1:
            coin = "15";
            break;
            case 2:
            coin = "15";
            break;
            case 3:
            coin = "15";
            break;
            case 4:
            coin = "15";
            break;
            case 5:
            coin = "15";
            break;
            case 6:
            coin = "15";
            break;
            case 7:
            coin = "15";
            break;
            case 8:
            coin = "15";
            break;
            case 9:
            coin = "30";
            break;
            case 10:
            coin = "30";
            break;
            case 11:
            coin = "30";
            break;
            case 12:
            coin = "30";
            break;
            case 13:
            coin = "30";
            break;
            case 14:
            coin = "30";
            break;
            case 15:
            coin = "30";
            break;
            case 16:
            coin = "30";
            break;
            case 17:
            coin = "30";
            break;
            case 18:
            coin = "30";
            break;
            case 19:
            coin = "30";
            break;
            case 20:
            coin = "30";
            break;
            case 21:
            coin = "30";
            break;
            case 22:
            coin = "50";
            break;
            case 23:
            coin = "50";
            break;
            case 24:
            coin = "50";
            break;
            case 25:
            coin = "50";
            break;
            case 26:
            coin = "50";
            break;
            case 27:
            coin = "80";
            break;
            case 28:
            coin = "80";
            break;
        	default:
        	break;
        }

        return coin;
    }
}
