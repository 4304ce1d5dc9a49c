/*
 * Holds the aid of one favorite, the only column of DB's favor table.
 */
package com.mirotra.client.model;

public class FavorModel {
	private String aid;
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
}
