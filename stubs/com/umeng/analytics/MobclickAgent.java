// Stand-in for Umeng's analytics SDK: page and session calls record nothing; the online
// parameters come from the SharedPreferences file "umeng_online_config", which a run or a test
// fills as the online service would.
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class MobclickAgent {

	public static final String CONFIG_FILE = "umeng_online_config";

	private static volatile UmengOnlineConfigureListener sListener;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	/** The held value of the parameter, or "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		sListener = listener;
	}

	/** Hands all held parameters later, on the main looper, to the listener registered by then. */
	public static void updateOnlineConfig(Context context) {
		final JSONObject data = new JSONObject(
				context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).getAll());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengOnlineConfigureListener listener = sListener;
				if (listener != null) {
					listener.onDataReceived(data);
				}
			}
		});
	}
}
