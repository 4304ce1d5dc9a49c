/*
 * Launch tests for the main tab screen. They check the home tab's initial look, the parameters
 * fetched from the server, push registration and the update check. Other tests cover the bottom
 * ad, driven by online-config flags stored in shared preferences, and the toast shown when the
 * server is unreachable.
 */
package com.mirotra.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.mirotra.client.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

	@Test
	public void startShowsTheHomeTabAndTakesTheServersParameters() {
		launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("首页", MainTabActivity.headText.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.green), MainTabActivity.homeText.getCurrentTextColor());
		assertEquals(View.GONE, MainTabActivity.backButton.getVisibility());
		// telphone turning non-null marks the server's parameters as arrived; only then are the
		// other fields checked.
		waitUntil(() -> MainTabActivity.telphone != null);
		assertEquals("6", MainTabActivity.payprice);
		assertEquals("1", MainTabActivity.dianleAd);
		assertEquals("3", MainTabActivity.initDianle);
		assertTrue(PushAgent.getInstance(activity).isRegistered());
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
	}

	@Test
	public void onlineParametersShowTheBottomAdWhereTheirFlagIsOne() {
		// Written before launch so that the flags are already present when the screen starts.
		SharedPreferences online = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
		online.edit().putString("ad_home_bottom", "1").commit();
		launch();
		assertEquals(View.VISIBLE, MainTabActivity.mAdBootomContainer.getVisibility());
		MainTabActivity.combineButton.performClick();
		// The home flag alone must not show the ad on the combine tab.
		assertEquals(View.GONE, MainTabActivity.mAdBootomContainer.getVisibility());

		online.edit().putString("ad_combine_bottom", "1").commit();
		MobclickAgent.updateOnlineConfig(activity);
		idle();
		// Leaving the combine tab and returning to it after the config update makes the new
		// combine flag show the ad.
		MainTabActivity.homeButton.performClick();
		MainTabActivity.combineButton.performClick();
		assertEquals(View.VISIBLE, MainTabActivity.mAdBootomContainer.getVisibility());
	}

	@Test
	public void startWithTheServerDownSaysTheNetworkIsBad() {
		// With the server stopped before launch, the startup requests fail and the network toast
		// is expected.
		server.stop();
		launch();
		waitUntil(() -> "网络信号不好".equals(ShadowToast.getTextOfLatestToast()));
	}
}
