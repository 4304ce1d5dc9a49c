/*
 * Tests the action bar shown under a tapped ring on the home list. The actions covered are
 * download, paid membership past the free downloads, favourite, recommend and hide on the test
 * channel, setting a ringtone or contact ringtone, and share. tapRing launches once per test,
 * waits for the server's parameters and taps a ring. tapOp clicks an action and lets posted work
 * run. Results are checked in toasts, dialogs, files, the local database and the server's lists.
 */
package com.mirotra.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mirotra.client.R;
import com.mirotra.client.adapter.HomeListAdapter;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.URLUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RingOpsTest extends AppTest {
	HomeListFragment featured;

	/** Launches, waits for the server's parameters and taps the ring at the 精选 row. */
	View tapRing(int index) {
		// Launches only on the first call, so later calls in one test reuse the same activity and
		// page.
		if (activity == null) {
			launch();
			waitUntil(() -> MainTabActivity.initDianle != null);
			featured = page(0);
		}
		// Ring i sits at list position i + 2.
		return tapRow(featured.xListView, index + 2);
	}

	static void tapOp(View row, int op) {
		row.findViewById(op).performClick();
		idle();
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	SharedPreferences prefs() {
		return activity.getSharedPreferences("mirotra", Context.MODE_PRIVATE);
	}

	@Test
	public void downloadStoresTheFileAndTheRowOnce() {
		View row = tapRing(0);
		ListModel ring = featured.adapter.getList().get(0);
		tapOp(row, R.id.ring_op_download);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitForToast("下载成功 \n铃声存储于：手机内存/mirotra_download/");
		// The file is looked up under the path derived from the ring's attachment and title, and
		// must be non-empty.
		assertTrue(new File(HttpUtil.getFilePath(ring.getAtt(), ring.getTitle())).length() > 0);
		assertTrue(HomeListAdapter.db.isDownLoad(ring.getAid()));
		tapOp(row, R.id.ring_op_download);
		assertEquals("已经下载过", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pastTheFreeDownloadsOnlyMembersDownloadAndPaymentStaysUnpaid() {
		View row = tapRing(0);
		// A free count of 3 is expected to use up the free downloads, so the next download asks
		// for membership.
		prefs().edit().putInt("free", 3).commit();
		tapOp(row, R.id.ring_op_download);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("开通会员提示", shadowOf(prompt).getTitle().toString());
		// The price in the prompt is expected to match the payprice parameter of 6 from the
		// server.
		assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("6元"));
		prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitForToast("支付失败");
		// A failed payment still records pay_status "1" but leaves vip at "0".
		assertEquals("1", prefs().getString("pay_status", ""));
		assertEquals("0", prefs().getString("vip", "0"));

		try {
			PayTask.setAnswer("9000");
			tapOp(row, R.id.ring_op_download);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			waitForToast("支付成功");
		} finally {
			// Restores the failing answer, so a failure in the block cannot make later payments
			// succeed.
			PayTask.setAnswer("6001");
		}
		tapOp(row, R.id.ring_op_download);
		// Once paid, the download starts at once with its progress dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void favouriteIsStoredOnce() {
		View row = tapRing(1);
		tapOp(row, R.id.ring_op_favor);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(HomeListAdapter.db.isFavor(featured.adapter.getList().get(1).getAid()));
		tapOp(row, R.id.ring_op_favor);
		assertEquals("已经收藏过", ShadowToast.getTextOfLatestToast());
		// Outside the test channel the hide action stays hidden.
		assertEquals(View.GONE, row.findViewById(R.id.ring_op_hide).getVisibility());
	}

	@Test
	public void onTheTestChannelRecommendAndHideReachTheServer() {
		// Setting the channel before tapRing launches the app shows recommend and hide on the
		// action bar.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.mirotra.client")
				.applicationInfo.metaData.putString("UMENG_CHANNEL", "test_channel");
		View row = tapRing(0);
		String first = featured.adapter.getList().get(0).getAid(), second = featured.adapter.getList().get(1).getAid();
		assertEquals(View.GONE, row.findViewById(R.id.ring_op_addrecommed).getVisibility());
		tapOp(row, R.id.ring_op_removerecommed);
		waitForToast("成功");
		// Clears the last toast, so the next wait needs a new "成功" rather than matching the
		// previous one.
		ShadowToast.reset();
		tapOp(tapRing(1), R.id.ring_op_hide);
		waitForToast("成功");
		String featuredList = HttpUtil.httpGet(URLUtil.getHomeListURL(activity, 0));
		assertFalse(featuredList.contains("\"aid\":\"" + first + "\""));
		assertFalse(featuredList.contains("\"aid\":\"" + second + "\""));
		// The hidden ring must also be gone from category 1's list, while the ring removed from
		// recommendation needs only to leave the featured list.
		assertFalse(HttpUtil.httpGet(URLUtil.getHomeListURL(activity, 1)).contains("\"aid\":\"" + second + "\""));

		ShadowToast.reset();
		MainTabActivity.homeFragment.viewPager.setCurrentItem(2);
		HomeListFragment hottest = page(2);
		// The ring at index 6 of the hottest page (list row 7) is not in the featured list, which
		// is why its remove action is hidden.
		String notRecommended = "\"aid\":\"" + hottest.adapter.getList().get(6).getAid() + "\"";
		assertFalse(featuredList.contains(notRecommended));
		View hot = tapRow(hottest.xListView, 7);
		assertEquals(View.GONE, hot.findViewById(R.id.ring_op_removerecommed).getVisibility());
		tapOp(hot, R.id.ring_op_addrecommed);
		waitForToast("成功");
		// A newly recommended ring is expected on the featured list's second page.
		assertTrue(HttpUtil.httpGet(URLUtil.getHomeListURL(activity, 0) + "&page=2").contains(notRecommended));
	}

	@Test
	public void setAsRingtoneDownloadsThenSetsOrOpensTheContacts() {
		View row = tapRing(0);
		tapOp(row, R.id.ring_op_apply);
		// Dialog item 0 sets the phone ringtone, item 2 the alarm, and item 3 opens the contact
		// screen with the ring's media URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("设置铃声成功");
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
		tapOp(row, R.id.ring_op_apply);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
		tapOp(row, R.id.ring_op_apply);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent contacts = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConcatsActivity.class.getName(), contacts.getComponent().getClassName());
		assertTrue(contacts.getStringExtra("uri").startsWith("content://media/"));
	}

	@Test
	public void shareHandsTheTextWithItsLinkToTheSharePanel() {
		View row = tapRing(0);
		tapOp(row, R.id.ring_op_forward);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The share chooser wraps the send intent, whose text ends with the ring's share link
		// built from its aid.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(">>http://m.ringshare.example/Share/Index/aid/"
				+ featured.adapter.getList().get(0).getAid()));

		Bundle b = new Bundle();
		b.putString("tid", "2");
		// Screen 102 is the collection detail for the tid given in the bundle, and its share link
		// ends with that tid.
		MainTabActivity.setNewCurrentTab(102, b);
		CombineDetailFragment detail = (CombineDetailFragment) MainTabActivity.combineDetailFragment;
		waitUntil(() -> detail.adapter.getCount() > 0);
		detail.share.performClick();
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(">>http://m.ringshare.example/Share/Index/tid/2"));
	}
}
