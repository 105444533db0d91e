// Stand-in for the image picker library (net.yazeed44.imagepicker): asks the system for one image
// (ACTION_GET_CONTENT, image/*), turns the answer into a file path (a copy in the cache dir when the
// Uri has no file behind it) and reports it to Picker.current's listener; cancel reports onCancel.
package net.yazeed44.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickerActivity extends Activity {

	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Picker.current == null) {
			finish();
			return;
		}
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(intent, REQUEST_PICK);
			} catch (ActivityNotFoundException e) {
				finishPick(null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK) {
			return;
		}
		String path = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			path = toPath(data.getData());
		}
		finishPick(path);
	}

	/** Reports the path, or a cancel when there is none, and ends the pick. */
	private void finishPick(String path) {
		Picker picker = Picker.current;
		Picker.current = null;
		if (picker != null) {
			if (path != null) {
				ArrayList<ImageEntry> images = new ArrayList<ImageEntry>();
				images.add(new ImageEntry(path));
				picker.pickListener.onPickedSuccessfully(images);
			} else {
				picker.pickListener.onCancel();
			}
		}
		finish();
	}

	private String toPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(uri);
	}

	/** Copies the content to the cache dir; the extension follows the type, so a GIF stays ".gif". */
	private String copyToCache(Uri uri) {
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
		File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
