// Stand-in for Umeng's push SDK: registration makes one id kept in the SharedPreferences file
// "umeng_push"; deliver(UMessage) stands for the push channel delivering a message.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

	private static final String PREFS = "umeng_push";
	private static final String KEY_ID = "registration_id";

	private static PushAgent sInstance;

	private Context context;
	private boolean enabled;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	// one for the process; it keeps the application context that it is asked with
	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		sInstance.context = context.getApplicationContext();
		return sInstance;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	// the real one counts the app start; nothing to count here
	public void onAppStart() {
	}

	/** Registers: makes the registration id once, then calls back with it. */
	public void enable(IUmengRegisterCallback callback) {
		SharedPreferences prefs = prefs();
		String id = prefs.getString(KEY_ID, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_ID, id).commit();
		}
		enabled = true;
		if (callback != null) {
			callback.onRegistered(id);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		return getRegistrationId().length() > 0;
	}

	public String getRegistrationId() {
		return prefs().getString(KEY_ID, "");
	}

	/**
	 * The push channel delivering a message: a "custom" display_type goes to the message handler,
	 * anything else is a notification the user clicked and goes to the click handler.
	 */
	public void deliver(UMessage msg) {
		if ("custom".equals(msg.display_type)) {
			messageHandler.dealWithCustomMessage(context, msg);
		} else {
			clickHandler.handleMessage(context, msg);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
