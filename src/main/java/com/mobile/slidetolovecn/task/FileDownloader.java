package com.mobile.slidetolovecn.task;

import com.mobile.slidetolovecn.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileDownloader {

	/**
	 * Downloads url into the temp dir (named after the URL's last path part) and returns the file.
	 * The caller waits; the transfer itself runs on a worker thread because Android refuses
	 * network use on the main thread.
	 */
	public static File download(final String url) throws IOException {
		// A URL ending in '/' gives an empty name, hence the "download" fallback. A file of the
		// same name is overwritten.
		String name = url.substring(url.lastIndexOf('/') + 1);
		final File file = new File(Constant.getTempDir(), name.length() > 0 ? name : "download");
		// The worker cannot throw to the caller, so its IOException is carried out through this
		// array and rethrown after join.
		final IOException[] error = new IOException[1];
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int count;
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					} finally {
						out.close();
						in.close();
					}
				} catch (IOException e) {
					error[0] = e;
				}
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		if (error[0] != null) {
			throw error[0];
		}
		return file;
	}
}
