package com.mirotra.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirotra.client.R;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

	@Test
	public void startShowsTheHomeTabAndTakesTheServersParameters() {
		System.out.println("clock " + System.currentTimeMillis());
		launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("首页", MainTabActivity.headText.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.green), MainTabActivity.homeText.getCurrentTextColor());
		assertEquals(View.GONE, MainTabActivity.backButton.getVisibility());
		waitUntil(() -> MainTabActivity.telphone != null);
		assertEquals("6", MainTabActivity.payprice);
		assertEquals("1", MainTabActivity.dianleAd);
		assertEquals("3", MainTabActivity.initDianle);
		assertTrue(PushAgent.getInstance(activity).isRegistered());
	}

	@Test
	public void startWithTheServerDownSaysTheNetworkIsBad() {
		server.stop();
		launch();
		waitUntil(() -> "网络信号不好".equals(ShadowToast.getTextOfLatestToast()));
	}
}
