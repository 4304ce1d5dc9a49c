/*
 * Holds one contact for the letter-indexed contact list: name, phone number, current ringtone,
 * contact id and sortLetters. sortLetters is the index letter that PinyinComparator orders by, and
 * it must be set before sorting because the comparator calls equals on it.
 */
package com.mirotra.client.model;

public class SortModel {
	private String name;
	private String phoneNumber;
	private String ringtone;
	private String concatId;
	private String sortLetters;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getRingtone() {
		return ringtone;
	}
	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}
	public String getConcatId() {
		return concatId;
	}
	public void setConcatId(String concatId) {
		this.concatId = concatId;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
