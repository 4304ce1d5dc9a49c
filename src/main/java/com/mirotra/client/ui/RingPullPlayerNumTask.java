/*
 * Reports one play of a ring with a GET request. When the reply's "result" is "1", it adds one to
 * the number shown in the given TextView on the UI thread. Every other outcome leaves the view as
 * it was.
 */
package com.mirotra.client.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.mirotra.client.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报播放次数，成功后播放量加一
 * 
 */
public class RingPullPlayerNumTask extends AsyncTask<Object, Void, Integer> {
	private String url;
	private TextView incText;

	public RingPullPlayerNumTask(String url, TextView incText) {
		this.url = url;
		this.incText = incText;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Log.e("RingPullPlayerNumTask", ">>>>>url " + url);
		String retStr = HttpUtil.httpGet(url);
		if (retStr == null) {
			return 1;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(retStr);
				String result = jsonObject.getString("result");
				Log.e("RingPullPlayerNumTask", ">>retStr " + retStr);
				if (result.equals("1")) {
					return 0;
				} else {
					return 1;

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Code 1 covers a null reply, a result other than "1" and unparseable JSON; none of these
		// updates the view.
		switch (result) {
		case 1:

			break;
		default:
			if (incText != null) {
				String str = "0";
				try {
					str = incText.getText().toString();
				} catch (ClassCastException e) {
				}
				try {
					// Text "12" becomes "13"; non-numeric text throws NumberFormatException and
					// stays unchanged.
					int num = Integer.parseInt(str);
					num = num + 1;
					incText.setText(num + "");
				} catch (NumberFormatException e) {

				}
			}

			break;
		}
	}
}
