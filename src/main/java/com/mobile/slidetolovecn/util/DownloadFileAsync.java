/*
 * Runs in AsyncTask order and shares the activity across its steps. onPreExecute shows a
 * horizontal progress dialog that cannot be cancelled. doInBackground streams the first
 * parameter's URL into update.apk in the cache dir, publishing percentages that onProgressUpdate
 * passes to the dialog. onPostExecute dismisses the dialog, starts the installer when a file came
 * back, and always finishes the activity.
 */
package com.mobile.slidetolovecn.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the update package named by the version check (params: url, ...) with a progress
 * dialog, then hands it to the package installer through the app's FileProvider.
 */
public class DownloadFileAsync extends AsyncTask<String, Integer, File> {

	private Activity activity;
	private ProgressDialog progress;

	public DownloadFileAsync(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	protected File doInBackground(String... params) {
		try {
			java.net.URLConnection connection = new URL(params[0]).openConnection();
			// Servers may not send a length; getContentLength then gives -1, and the check below
			// skips progress rather than divide by it.
			int length = connection.getContentLength();
			File file = new File(activity.getCacheDir(), "update.apk");
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int total = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
				if (length > 0) {
					// Integer percent of bytes so far, e.g. 4096 of 16384 bytes gives 25.
					publishProgress(total * 100 / length);
				}
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			// Any failure yields null, so onPostExecute skips the installer but still closes the
			// screen.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progress.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		progress.dismiss();
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The authority is the package name plus ".fileprovider"; getUriForFile maps the cache
			// file through the provider registered under that name.
			Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// The read grant lets the installer open the content URI it is given.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
