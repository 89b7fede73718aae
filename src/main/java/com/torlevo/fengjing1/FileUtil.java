/*
 * Three static helpers hold no state: one makes a folder with any missing parent folders, one
 * checks that the active network is connected, and one copies a file over another.
 */
package com.torlevo.fengjing1;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtil {

	/** 创建文件夹, 连同不存在的上级文件夹 */
	public static void createFolder(String path) {
		// mkdirs returns false both when the folder already exists and when it cannot be made. The
		// result is dropped, so a failure only shows later, when a file under the folder is
		// written.
		new File(path).mkdirs();
	}

	/** 当前网络已连接时返回true */
	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and the null check turns that
		// case into false.
		return info != null && info.isConnected();
	}

	/** 把一个文件复制成另一个文件 */
	public static void copyFile(String from, String to) throws IOException {
		// REPLACE_EXISTING overwrites a file already at the target. A missing source or target
		// folder reaches the caller as an IOException.
		Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
	}
}
