/*
 * Tests push handling by delivering messages straight to the push agent. A custom message shows
 * its text as a toast. A clicked notification of type go_custom starts the main screen, which
 * opens the page named in its JSON with the given arguments, and go_app starts the main screen.
 */
package com.mirotra.client.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTest {

	static UMessage message(String displayType, String afterOpen, String custom) {
		UMessage msg = new UMessage();
		msg.display_type = displayType;
		msg.after_open = afterOpen;
		msg.custom = custom;
		return msg;
	}

	/** A clicked notification with the page JSON: the intent that it starts. */
	static Intent click(String custom) {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent.getInstance(app).deliver(message("notification", "go_custom", custom));
		// Returns the activity that the delivery started, or null if none was started.
		return shadowOf(app).getNextStartedActivity();
	}

	static void open(Intent intent) {
		Robolectric.buildActivity(MainTabActivity.class, intent).setup();
		idle();
	}

	@Test
	public void aCustomMessageToastsItsText() {
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(message("custom", null, "新铃声上架啦"));
		waitUntil(() -> "新铃声上架啦".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNotificationClickOpensThePageItsJsonNames() {
		// page picks the screen and args1 and args2 fill it. For the collection page, args1
		// becomes the tid.
		Intent intent = click("{\"page\":\"合集\",\"args1\":\"2\",\"args2\":\"\"}");
		assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
		open(intent);
		assertEquals("合集", MainTabActivity.headText.getText().toString());
		assertEquals("2", ((CombineDetailFragment) MainTabActivity.combineDetailFragment).tid);

		// For a category, args2 becomes the header and args1 the fid argument.
		open(click("{\"page\":\"分类\",\"args1\":\"65\",\"args2\":\"闹钟铃声\"}"));
		assertEquals("闹钟铃声", MainTabActivity.headText.getText().toString());
		assertEquals("65", MainTabActivity.categoryDetailFragment.getArguments().getString("fid"));

		open(click("{\"page\":\"搜索\",\"args1\":\"雨\",\"args2\":\"\"}"));
		assertEquals("雨", MainTabActivity.searchDetailFragment.getArguments().getString("text"));

		open(click("{\"page\":\"首页\",\"args1\":\"\",\"args2\":\"\"}"));
		assertEquals("首页", MainTabActivity.headText.getText().toString());

		Application app = RuntimeEnvironment.getApplication();
		// A go_app notification needs no JSON and starts the main screen.
		PushAgent.getInstance(app).deliver(message("notification", "go_app", ""));
		assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
