// Stand-in for Umeng share's service factory: one service per process.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	private static UMSocialService sService;

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		if (sService == null) {
			sService = new UMSocialService();
		}
		return sService;
	}
}
