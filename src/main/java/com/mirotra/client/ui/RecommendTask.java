/*
 * Sends a GET request off the UI thread and shows a short success toast when the JSON reply's
 * "result" field is "1". doInBackground maps that case to 0. It maps a null reply, any other
 * result value or unparseable JSON to 1. onPostExecute receives that code on the UI thread and
 * uses the context given at construction.
 */
package com.mirotra.client.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mirotra.client.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐
 * 
 */
public class RecommendTask extends AsyncTask<Object, Void, Integer> {
	private String url;
	private Context context;

	public RecommendTask(String url,Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Log.e("RecommendTask", ">>>>>url " + url);
		String retStr = HttpUtil.httpGet(url);
		if (retStr == null) {
			return 1;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(retStr);
				String result = jsonObject.getString("result");
				Log.e("RecommendTask", ">>retStr " + retStr);
				if (result.equals("1")) {
					return 0;
				} else {
					return 1;

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a JSONException, which getString also throws when the "result" key is
		// absent.
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 0) {
			Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
