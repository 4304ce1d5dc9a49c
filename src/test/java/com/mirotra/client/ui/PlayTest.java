/*
 * Tests ring playback on the home list and the play state shown by the detail adapters. A row tap
 * shows buffering, counts the play on the server, plays, pauses and plays to the end; tapping
 * another row resets the first, and a player error shows an error icon. Ad rows download their APK
 * once and reopen the installer. Shared static player state decides which row's icon shows pause.
 */
package com.mirotra.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.client.R;
import com.mirotra.client.adapter.CategoryDetailListAdapter;
import com.mirotra.client.adapter.CombineDetailListAdapter;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.URLUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends AppTest {

	static int icon(View row) {
		// Returns the resource id that the play button's drawable was made from, so icons can be
		// compared by id.
		return shadowOf(((ImageView) row.findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId();
	}

	static void idleFor(int millis) {
		// Moves the main looper clock forward so that delayed player callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aTapBuffersPlaysCountsPausesAndAnotherRowResetsIt() {
		launch();
		HomeListFragment featured = page(0);
		View row = tapRow(featured.xListView, 2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_loading).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ring_op).getVisibility());
		// The play count shown in the row must also be in the server's list, so the play was
		// reported.
		waitUntil(() -> ((TextView) row.findViewById(R.id.play_num)).getText().toString().equals("15821"));
		assertTrue(HttpUtil.httpGet(URLUtil.getHomeListURL(activity, 0)).contains("\"play_num\":\"15821\""));

		idleFor(600);
		assertTrue(MyMediaplyer.getMediaPlayer().isPlaying());
		assertEquals(R.drawable.btn_pause, icon(row));
		assertEquals(View.GONE, row.findViewById(R.id.play_loading).getVisibility());
		// A second tap pauses, putting the play icon back and the shared status to finished; a
		// third tap plays again.
		tapRow(featured.xListView, 2);
		assertEquals(R.drawable.btn_play, icon(row));
		assertEquals(RingPlayerStat.MUSIC_PLAY_FINISHED, RingPlayerStat.getPlyerStatus());
		tapRow(featured.xListView, 2);
		assertTrue(MyMediaplyer.getMediaPlayer().isPlaying());
		// After 3.5 seconds the play icon is back, so the ring has played to the end.
		idleFor(3500);
		assertEquals(R.drawable.btn_play, icon(row));

		// A tap on another row hides the first row's actions, shows its plain play button and
		// buffers the new one.
		View other = tapRow(featured.xListView, 3);
		assertEquals(View.GONE, row.findViewById(R.id.ring_op).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_t_button).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.play_loading).getVisibility());
		shadowOf(MyMediaplyer.getMediaPlayer()).invokeErrorListener(1, 0);
		assertEquals(R.drawable.btn_player_error, icon(other));
	}

	@Test
	public void anAdRowDownloadsItsApkOnceThenOpensTheInstaller() {
		launch();
		HomeListFragment featured = page(0);
		View ad = row(featured.xListView, 6);
		featured.xListView.performItemClick(ad, 6, 6);
		// The second click comes while the download runs, and the single toast and single
		// installer intent show it is ignored.
		featured.xListView.performItemClick(ad, 6, 6); // while it loads
		idle();
		assertEquals("正在下载，请稍等..", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Once downloaded, tapping again opens the installer on the same file without a new
		// download.
		tapRow(featured.xListView, 6);
		assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void theDetailAdaptersShowThePlayStateOfTheFirstRow() {
		launch();
		List<ListModel> rings = new ArrayList<ListModel>();
		rings.add(new ListModel());
		// The shared state says row 0 of category 100 is playing, so both adapters, built for
		// category 100, must draw its pause icon.
		RingPlayerStat.setClickCategroy(100);
		RingPlayerStat.setClickPosition(0);
		RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_START);
		CategoryDetailListAdapter category = new CategoryDetailListAdapter(activity, 100);
		category.setList(rings);
		assertEquals(R.drawable.btn_pause, icon(category.getView(0, null, null)));
		CombineDetailListAdapter combine = new CombineDetailListAdapter(activity, 100);
		combine.setList(rings);
		View row = combine.getView(0, null, null);
		// Passing the first view back in covers the recycled-view path as well.
		assertEquals(R.drawable.btn_pause, icon(combine.getView(0, row, null)));
	}
}
