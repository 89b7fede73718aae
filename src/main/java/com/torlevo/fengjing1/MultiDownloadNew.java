/*
 * Downloads one URL into one file on its own thread. It writes into a temporary file in the
 * target's folder and renames that file to the target name only after the stream ends. Callers
 * poll getPercntInt from another thread: it rises to at most 99 while bytes arrive and becomes 100
 * only after the rename succeeds. When qiantai is false nothing is fetched and the percent stays
 * 0.
 */
package com.torlevo.fengjing1;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程: 把一个网址下载成一个文件。文件先写到同一文件夹的临时文件里, 下载完整后才改成
 * 自己的名字, 所以存在的文件就是下载完的文件。
 */
public class MultiDownloadNew extends Thread {
	private String strWebURL;
	private String strDesFile;
	// 调用界面在前台时为true, 为false时不下载
	private boolean qiantai;
	/**
	 * volatile, so the polling thread sees each value that run writes.
	 */
	private volatile int percent = 0;

	public MultiDownloadNew(String strWebURL, String strDesFile, boolean qiantai) {
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;
		this.qiantai = qiantai;
	}

	/** 已收到的百分比, 文件完整后为100 */
	public int getPercntInt() {
		return percent;
	}

	@Override
	public void run() {
		// qiantai is checked only here and is fixed at construction.
		if (!qiantai) {
			return;
		}
		File des = new File(strDesFile);
		File temp = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(strWebURL).openConnection();
			// This is -1 when the server sends no length, and the percent then stays 0 until the
			// rename sets 100.
			long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			// The temporary file goes in the same folder as the target so the rename stays in one
			// folder. createTempFile gives it a unique name, but it needs a prefix of at least
			// three characters, so a shorter target name throws here and is caught below.
			temp = File.createTempFile(des.getName(), ".tmp", des.getParentFile());
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				long got = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					got += n;
					if (total > 0) {
						// 文件改名之前最多报99
						percent = (int) Math.min(99, got * 100 / total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// If the rename fails, the percent stays below 100 and the temporary file is removed
			// in the finally block.
			if (temp.renameTo(des)) {
				percent = 100;
			}
		} catch (Exception e) {
			// Every failure is only logged, including an HTTP error that makes getInputStream
			// throw, and the percent stays below 100.
			Log.e("下载失败", strWebURL + " " + e);
		} finally {
			if (temp != null) {
				// After a successful rename this path no longer exists, so delete does nothing.
				// Otherwise it removes the partial download.
				temp.delete();
			}
		}
	}
}
