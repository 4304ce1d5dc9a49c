/*
 * Builds a UUID-form id from hashes of fixed Build fields. The joined board, brand, device,
 * manufacturer, model and product make the high half, and the fingerprint makes the low half.
 */
package com.mirotra.client.util;

import android.os.Build;

import java.util.UUID;

public class OrderInfoUtil2_0 {

	// 由设备的固定信息得出的id，同一台设备总是相同
	public static String getUniquePsuedoID() {
		String devId = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		return new UUID(devId.hashCode(), Build.FINGERPRINT.hashCode()).toString();
	}
}
