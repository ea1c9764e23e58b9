/*
 * A one-shot AsyncTask that downloads params[0] to the path in params[1]. It creates the parent
 * directories and publishes whole-percent progress only when the server sends a Content-Length. It
 * returns the file, or null after any exception. onPostExecute then chooses between
 * onDownloadFinish and onFinal. The callback is used without a null check, so it must be non-null.
 */
package com.brilemex.http.down;

import android.os.AsyncTask;

import com.brilemex.utils.SDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件：execute(new String[]{url, 目标路径})。
 * onDownloadStart first, then progress 0..100, then onDownloadFinish(file) on success or onFinal()
 * on failure, all on the main thread.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Called only from the main-thread AsyncTask hooks, never from doInBackground.
	 */
	private DownloadCallback callback;

	public DownloadTask(DownloadCallback cb) {
		this.callback = cb;
	}

	@Override
	protected void onPreExecute() {
		callback.onDownloadStart();
	}

	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			File file = new File(params[1]);
			File dir = file.getParentFile();
			// Creates missing parent directories. If creation fails, opening the FileOutputStream
			// throws and the task ends in onFinal.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code);
			}
			// -1 when the server sends no length, in which case only the initial 0 is published.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = 0;
				int n;
				// Publishes 0 up front so the UI shows the bar even before the first chunk arrives
				// or when the length is unknown.
				publishProgress(0);
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						// With total 10000 and done 4096, the result is 40. The long
						// multiplication avoids int overflow for large files.
						int progress = (int) (done * 100 / total);
						// Publishes only increases, so equal percents are not sent twice. Values
						// above 100, when the body is longer than the announced length, are
						// dropped.
						if (progress > last && progress <= 100) {
							last = progress;
							publishProgress(progress);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			SDKLog.e("DownloadTask", "download failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		callback.onProgressUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		// A null file means doInBackground failed, because success always returns the target file.
		if (file != null) {
			callback.onDownloadFinish(file);
		} else {
			callback.onFinal();
		}
	}

	public interface DownloadCallback {
		void onDownloadStart();

		void onProgressUpdate(int progress);

		void onDownloadFinish(File f);

		void onFinal();
	}
}
