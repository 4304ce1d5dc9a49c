/*
 * Downloads an ad APK on whichever thread runs it and sets the URL's entry in
 * RingPlayerStat.listAdIsDownload to false. On success it starts the installer for the saved file.
 */
package com.mirotra.client.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirotra.client.ui.RingPlayerStat;

/**
 * 下载列表里的广告apk，完成后打开安装界面
 */
public class DownLoadADRunnable implements Runnable {
	String url;
	Context context;

	public DownLoadADRunnable(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		Log.e("DownLoadADRunnable", ">>>>>>>start " + url);
		String filePath = HttpUtil.httpGetFile(url);
		// This runs before the success check, so the entry becomes false whether the download
		// worked or failed.
		RingPlayerStat.listAdIsDownload.put(url, false);
		if (filePath != null) {
			Intent intent = FunctionUtil.getInstallApkIntet(filePath);
			Log.e("DownLoadADRunnable", ">>>>>>>finish " + filePath);
			// The intent carries FLAG_ACTIVITY_NEW_TASK, which lets a context that is not an
			// activity start it.
			context.startActivity(intent);
		}
	}
}
