// Stand-in for Alipay's PayTask (billing): it answers unpaid, as when the user leaves the payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile String sAnswer = "6001";

	public PayTask(Activity activity) {
	}

	/** Only tests call this, to set the resultStatus of later payments (e.g. "9000" for paid). */
	public static void setAnswer(String resultStatus) {
		sAnswer = resultStatus;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		String status = sAnswer;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("result", "");
		result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
		return result;
	}
}
