// Stand-in for the common base of Umeng share's per-platform share contents.
package com.umeng.socialize.media;

/**
 * These fields are only stored and never read here, unlike Umeng's share contents, whose values
 * fill the share sent to that platform.
 */
public class BaseShareContent {

	private String shareContent;
	private String title;
	private UMImage shareImage;
	private String targetUrl;
	private UMusic shareMedia;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMusic shareMedia) {
		this.shareMedia = shareMedia;
	}
}
