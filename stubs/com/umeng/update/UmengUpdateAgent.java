// Stand-in for Umeng's update SDK: there is no update service, so it offers nothing.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update service: nothing offered");
	}
}
