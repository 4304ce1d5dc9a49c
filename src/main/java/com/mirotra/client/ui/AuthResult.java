/*
 * Turns the result map of an authorization call into a status, a result code and an auth code. A
 * null map leaves all three null; a map without result leaves only the status set.
 */
package com.mirotra.client.ui;

import java.util.Map;

/**
 * 支付宝授权结果：result 形如 result_code=200&auth_code=xxx
 */
public class AuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		// Splits result on '&' and takes everything after the first '=' of each pair. For example,
		// result_code=200&auth_code="ab" with removeBrackets gives resultCode 200 and authCode ab.
		// Pairs with no '=' and unknown keys are skipped.
		for (String pair : result.split("&")) {
			int i = pair.indexOf('=');
			if (i == -1) {
				continue;
			}
			String value = pair.substring(i + 1);
			// The length check keeps a lone double quote from being cut with substring(1, 0),
			// which would throw.
			if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
				value = value.substring(1, value.length() - 1);
			}
			if (pair.startsWith("result_code=")) {
				resultCode = value;
			} else if (pair.startsWith("auth_code=")) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
