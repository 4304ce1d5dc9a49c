/*
 * Holds one featured banner entry: a picture URL, an ad flag kept as text, and the URL that the
 * entry leads to.
 */
package com.mirotra.client.model;

public class FeaturedModel {
	private String picUrl;
	private String isAd;
	private String URL;
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getIsAd() {
		return isAd;
	}
	public void setIsAd(String isAd) {
		this.isAd = isAd;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String URL) {
		this.URL = URL;
	}
}
