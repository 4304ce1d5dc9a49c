/*
 * Sends a GET request to the given URL in the background and logs the reply. The integer it
 * computes (0 when "result" is "1") is not read anywhere in this class, because it has no
 * onPostExecute.
 */
package com.mirotra.client.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.mirotra.client.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRingOpreationTask extends AsyncTask<Object, Void, Integer> {
	private String url;

	public ReportRingOpreationTask(String url) {
		this.url = url;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Log.e("ReportRingOpreationTask", ">>>>>url " + url);
		String retStr = HttpUtil.httpGet(url);
		// A null reply from HttpUtil.httpGet skips parsing.
		if (retStr == null) {
			return 1;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(retStr);
				String result = jsonObject.getString("result");
				Log.e("ReportRingOpreationTask", ">>retStr " + retStr);
				if (result.equals("1")) {
					return 0;
				} else {
					return 1;

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

}
