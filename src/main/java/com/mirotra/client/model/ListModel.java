/*
 * Holds one list entry as plain fields with getters and setters and no logic. Every field is a
 * String except isPlay, a Boolean that starts as false rather than null, so getIsPlay returns
 * false until it is set.
 */
package com.mirotra.client.model;

public class ListModel {
	private String adImg;
	/**
	 * Kept as text, so callers compare string values here rather than booleans.
	 */
	private String isAd;
	private String flagStr ;
	private String filename;
	private String aid;
	private Boolean isPlay=false;//是否再播放中
	private String att;
	private String title;
	private String author;
	private String duration;
	private String playNum;
	public String getAdImg() {
		return adImg;
	}
	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}
	public String getIsAd() {
		return isAd;
	}
	public void setIsAd(String isAd) {
		this.isAd = isAd;
	}
	public String getFlagStr() {
		return flagStr;
	}
	public void setFlagStr(String flagStr) {
		this.flagStr = flagStr;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public Boolean getIsPlay() {
		return isPlay;
	}
	public void setIsPlay(Boolean isPlay) {
		this.isPlay = isPlay;
	}
	public String getAtt() {
		return att;
	}
	public void setAtt(String att) {
		this.att = att;
	}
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
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getPlayNum() {
		return playNum;
	}
	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}

	
}
