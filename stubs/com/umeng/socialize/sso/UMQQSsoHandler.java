// Stand-in for Umeng share's QQ SSO handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5658;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
