// Stand-in for Umeng share's WeChat handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 10086;

	private boolean toCircle;

	/**
	 * The context, app id and secret are ignored here, so nothing connects to WeChat, unlike
	 * Umeng's handler, which uses them to reach WeChat for sharing.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
