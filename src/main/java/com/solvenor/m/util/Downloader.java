/*
 * Downloads a URL on a new thread and names the local file after the last path segment. Progress
 * callbacks arrive in order on that thread: onStart once, onLoading per chunk, then onFinish. A
 * caller reads getFilePath for where the file will land.
 */
package com.solvenor.m.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把 url 下载到应用存储目录，监听器在该线程上收到进度。
 */
public class Downloader {

	public interface LoadingListener {
		void onStart(long fileLength);

		void onLoading(long currentLength);

		void onFinish();
	}

	private String url;
	private String filePath;

	public Downloader(Context context, String url) {
		this.url = url;
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		if (name.length() == 0) {
			name = "download.apk";
		}
		filePath = new File(CommonUtils.getAppSaveDir(context), name).getAbsolutePath();
	}

	public String getFilePath() {
		return filePath;
	}

	public void download(final LoadingListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength returns -1 when the server sends no length, so onStart may
					// receive -1.
					listener.onStart(conn.getContentLength());
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(filePath);
					byte[] buf = new byte[8192];
					long current = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						// current is the running byte total, not the chunk size, and grows by at
						// most 8192 per call.
						listener.onLoading(current);
					}
					out.close();
					in.close();
					conn.disconnect();
					listener.onFinish();
				} catch (Exception e) {
					// A failure only prints the stack trace; onFinish is not called, so the
					// listener hears nothing more.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
