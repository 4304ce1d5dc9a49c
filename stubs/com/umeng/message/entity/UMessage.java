// Stand-in for Umeng push's message.
package com.umeng.message.entity;

public class UMessage {
	public String custom;
	// "custom" for a custom message, otherwise a notification
	public String display_type;
	// "go_custom" for a custom action on click
	public String after_open;
}
