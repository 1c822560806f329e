/*
 * Downloads on the IntentService worker thread: the body of a 200 reply is streamed in 8 KB chunks
 * into the target file, then the connection closes; any exception, a non-200 reply included,
 * deletes the file and sends the failed broadcast.
 */
package com.fenvetix.cashier.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.net.Uri;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.util.AccountUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update at the extra downloadUrl into the app's download folder, telling UpdateActivity how it goes by
 * the broadcasts AppConfig.ACTION_DOWNLOAD_START, _PROGRESS (download_precent, whole percent as text), _COMPLETE
 * (filepath) and _FAILED.
 */
public class DetailAdapter extends IntentService {

	public DetailAdapter() {
		super("DetailAdapter");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("downloadUrl");
		// Named before the try, so the catch can delete it whatever failed.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
		send(new Intent(AppConfig.ACTION_DOWNLOAD_START));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
				}
				// -1 when no length is sent; the length > 0 test then skips all progress
				// broadcasts.
				long length = connection.getContentLength();
				InputStream in = connection.getInputStream();
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						long done = 0;
						int percent = -1;
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							done += n;
							// percent starts at -1, so the first chunk reports; with 200000 bytes,
							// 8192 read give 819200 / 200000 = 4, sent as "4", and later chunks
							// report only when the whole number changes.
							if (length > 0 && done * 100 / length != percent) {
								percent = (int) (done * 100 / length);
								send(new Intent(AppConfig.ACTION_DOWNLOAD_PROGRESS).putExtra("download_precent", String.valueOf(percent)));
							}
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				send(new Intent(AppConfig.ACTION_DOWNLOAD_COMPLETE).putExtra("filepath", file.getAbsolutePath()));
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			AccountUtil.handleException(e);
			// Drops any partly written file.
			file.delete();
			send(new Intent(AppConfig.ACTION_DOWNLOAD_FAILED));
		}
	}

	private void send(Intent intent) {
		// setPackage confines each broadcast to this app.
		sendBroadcast(intent.setPackage(getPackageName()));
	}
}
