// Stand-in for Umeng share's service: openShare hands the share text to Android's share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	// the chooser carries text only, so the image and the per-platform contents are not used
	public void setShareImage(UMImage image) {
	}

	public void setShareMedia(BaseShareContent content) {
	}

	/** Opens the share chooser with the text set last (it ends in its link). */
	public void openShare(Activity activity, boolean forceShowPanel) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
