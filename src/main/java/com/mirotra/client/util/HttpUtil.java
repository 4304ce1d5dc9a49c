/*
 * Does the app's HTTP and file work: a GET returned as a string, a GET saved to a file in the
 * download directory, and the naming of ring and ad files there. Both GETs return null on any
 * status other than 200 and on any exception.
 */
package com.mirotra.client.util;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	// 下载目录：手机内存/mirotra_download/
	public static String downLoadDir = Environment.getExternalStorageDirectory() + "/mirotra_download/";

	// 返回内容；失败或状态码不是200时返回null
	public static String httpGet(String url) {
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
			huc.setRequestMethod("GET");
			if (huc.getResponseCode() != 200) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(huc.getInputStream(), out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("HttpUtil", "httpGet " + url + " " + e);
			return null;
		}
	}

	// 下载到 getFilePathNormal(url)，返回文件路径，失败返回null；下载完才出现在该路径
	public static String httpGetFile(String url) {
		String filePath = getFilePathNormal(url);
		// The body goes to a .tmp file first, which keeps partial data off filePath; on an
		// exception the .tmp file is deleted.
		File tmp = new File(filePath + ".tmp");
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
			// A status other than 200 returns before anything is written, so no .tmp file is left
			// behind.
			if (huc.getResponseCode() != 200) {
				return null;
			}
			copy(huc.getInputStream(), new FileOutputStream(tmp));
			return tmp.renameTo(new File(filePath)) ? filePath : null;
		} catch (Exception e) {
			Log.e("HttpUtil", "httpGetFile " + url + " " + e);
			tmp.delete();
			return null;
		}
	}

	/**
	 * Copies in 4 KB reads until the end of the stream, then closes both streams, so callers must
	 * not use them afterwards.
	 */
	static void copy(InputStream in, OutputStream out) throws Exception {
		byte b[] = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		out.close();
	}

	// 下载目录，不存在时创建
	static String dir() {
		new File(downLoadDir).mkdirs();
		return downLoadDir;
	}

	// 铃声文件：下载目录 + 标题 + url的扩展名
	public static String getFilePath(String url, String title) {
		// Takes the extension from the URL's last path segment. For example, a URL ending in
		// /b.mp3 with title Rain gives the download directory plus Rain.mp3. A segment without a
		// dot gives no extension.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dir() + title + (dot == -1 ? "" : name.substring(dot));
	}

	// 广告文件：下载目录 + url的最后一段
	public static String getFilePathNormal(String url) {
		// The file takes the URL's last segment as its name, so two URLs with the same last
		// segment share one file.
		return dir() + url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean isFileExists(String filePath) {
		return new File(filePath).exists();
	}

	public static boolean removeFile(String filePath) {
		return new File(filePath).delete();
	}
}
