/*
 * Holds one row of the collection list: a title, an author, a cover picture URL and a tid, the
 * parameter that the combineDetail and upView URLs are built with.
 */
package com.mirotra.client.model;

public class CombineModel {
	private String title;
	private String author;
	/**
	 * Kept as text and shown unchanged, so the client does no number formatting on it.
	 */
	private String pageView;
	private String tid;
	private String picurl;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPageView() {
		return pageView;
	}
	public void setPageView(String pageView) {
		this.pageView = pageView;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
