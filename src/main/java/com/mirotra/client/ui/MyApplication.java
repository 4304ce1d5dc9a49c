/*
 * Sets up push handling when the application process starts. Custom messages are tracked and shown
 * as a toast on the main thread. Tapping a notification resets MainTabActivity's fragments, then
 * either opens the app normally or, for a custom action, starts MainTabActivity with the page,
 * args1 and args2 fields read from the message's JSON.
 */
package com.mirotra.client.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application{
	
	// 推送代理
	private PushAgent mPushAgent;
	
	@Override
	public void onCreate() {
		
		// 获取推送实例
		mPushAgent = PushAgent.getInstance(this);
		
		//消息回调客户端
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posted to the main looper so the toast is shown from the UI thread whichever
				// thread delivers the message.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						//统计推送消息
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();  

					}
				});
			}
		};
		
		mPushAgent.setMessageHandler(messageHandler);
		
		// 通知点击的处理：msg.custom 为包含 page、args1、args2 的 json 字符串
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void launchApp(Context context, UMessage msg) {
				// Fragments are reset before the default launch runs.
				MainTabActivity.resetFragment();
				super.launchApp(context, msg);
			}

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// 对自定义消息的处理方式
				ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
			    // The top activity of the running task, where there is one, is only logged.
			    List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
			    // Guards get(0) against an empty task list.
			    if (!tasks.isEmpty()) {
			    	ComponentName cn = tasks.get(0).topActivity;  
			    	String currentPackageName = cn.getPackageName();  
			    	Log.e("MyApplication", ">>>>>" + currentPackageName);
			    }
				Intent intent = new Intent(context, MainTabActivity.class);
				String msgStr = msg.custom;
				Log.e("push", msgStr);
				JSONObject jsonObject;
				Bundle b = new Bundle();
				// If msg.custom is not JSON or lacks any of the three keys, the exception is
				// printed and no extras are attached; MainTabActivity still starts.
				try {
					jsonObject = new JSONObject(msgStr);
				    b.putString("page", jsonObject.getString("page"));
					b.putString("args1", jsonObject.getString("args1"));
					b.putString("args2", jsonObject.getString("args2"));
					intent.putExtras(b);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MainTabActivity.resetFragment();
				// NEW_TASK is needed because the context passed here is not necessarily an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				context.startActivity(intent);
			}
		};
		//使用自定义的NotificationHandler， 来结合友盟统计处理消息通知
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
}
