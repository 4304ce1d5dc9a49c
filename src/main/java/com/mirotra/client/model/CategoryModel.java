/*
 * Holds one category cell: a picture URL, a label, an fid and a combine URI. These are the four
 * columns of DB's category table, which DB writes and reads back in this order.
 */
package com.mirotra.client.model;

public class CategoryModel {
	private String img;
	private String text;
	private String fid;
	private String combineUri;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getCombineUri() {
		return combineUri;
	}
	public void setCombineUri(String combineUri) {
		this.combineUri = combineUri;
	}
}
