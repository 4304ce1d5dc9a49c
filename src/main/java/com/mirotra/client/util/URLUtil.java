/*
 * Builds each backend request URL from one base, an API name and name-value pairs. Every getter is
 * a thin call to url with fixed parameter names. getInitURL is the only getter that uses its
 * Context, passing it on to MainTabActivity.getDeviceInfo.
 */
package com.mirotra.client.util;

import android.content.Context;

import com.mirotra.client.ui.MainTabActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 后台接口地址。每个地址都带查询串，列表调用者会在后面接 "&page=N"。
 */
public class URLUtil {
	static final String BASE = "http://api.ringshop.example/Api/";

	// 地址：接口名，后面是成对的参数名和参数值，参数值做 URL 编码
	static String url(String api, String... params) {
		// The '?' is added even when there are no pairs, so url("featured") ends in featured? and
		// an appended "&page=N" still follows a '?'.
		StringBuilder sb = new StringBuilder(BASE).append(api).append('?');
		// Params come in name-value pairs; an odd count reads past the end of the array and throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			if (i > 0) {
				sb.append('&');
			}
			// A null value is sent as an empty parameter, so url("hide", "aid", null) ends in
			// hide?aid=.
			String value = params[i + 1] == null ? "" : params[i + 1];
			try {
				// Values are form-encoded, so a space becomes '+'. Names are appended without
				// encoding.
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			sb.append(params[i]).append('=').append(value);
		}
		return sb.toString();
	}

	public static String getInitURL(Context context) {
		return url("init", "device_info", MainTabActivity.getDeviceInfo(context));
	}

	public static String getHomeListURL(Context context, int categroyId) {
		// The int id becomes text by string concatenation, so 7 is sent as category=7.
		return url("ringList", "category", categroyId + "");
	}

	public static String getFeaturedURL(Context context) {
		return url("featured");
	}

	public static String getCombineURL(Context context) {
		return url("combine");
	}

	public static String getCombineDetailURL(Context context, String tid) {
		return url("combineDetail", "tid", tid);
	}

	public static String getUpViewRingURL(Context context, String tid) {
		return url("upView", "tid", tid);
	}

	public static String getCategoryURL(Context context) {
		return url("category");
	}

	public static String getCategoryDetailURL(Context context, String fid) {
		return url("categoryDetail", "fid", fid);
	}

	public static String getSearchDetailURL(Context context, String text) {
		return url("search", "text", text);
	}

	public static String getFavorURL(Context context, String aids) {
		return url("favor", "aids", aids);
	}

	public static String getUpNumRingURL(Context context, String aid) {
		return url("upNum", "aid", aid);
	}

	// op: 0 下载，1 设置铃声
	public static String getReportUrl(Context context, String aid, String op) {
		return url("report", "aid", aid, "op", op);
	}

	// flag: 1 推荐，0 取消推荐
	public static String getRecommendURL(Context context, String aid, String flag) {
		return url("recommend", "aid", aid, "flag", flag);
	}

	public static String getHideURL(Context context, String aid) {
		return url("hide", "aid", aid);
	}
}
