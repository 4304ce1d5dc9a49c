/*
 * Tests the home tab's paged category lists and the banner at their top. The tests cover load-more
 * and pull-to-refresh, a refresh that returns nothing, shutting down the banner's timer on
 * destroy, and what tapping a banner entry opens. tap() sends a press and release to a view and
 * then lets posted work run.
 */
package com.mirotra.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirotra.client.R;

import java.io.File;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeListTest extends AppTest {

	@Test
	public void eachPageListsItsCategoryAndLoadsMoreUntilNoMore() {
		launch();
		// Page i is expected to load category categories[i]; pages 0 and 1 both start with the
		// same title.
		int[] categories = { 0, 4, 1, 2, 3 };
		String[] firsts = { "夏日晴空", "夏日晴空", "哈哈笑声", "音乐播放器", "电音节拍" };
		for (int i = 0; i < 5; i++) {
			MainTabActivity.homeFragment.viewPager.setCurrentItem(i);
			assertEquals(categories[i], page(i).categroyId);
			assertEquals(firsts[i], page(i).adapter.getList().get(0).getTitle());
		}
		MainTabActivity.homeFragment.viewPager.setCurrentItem(0);
		HomeListFragment featured = page(0);
		// The first load brings 10 rows. One footer click adds 2, and the second finds no more, so
		// the count stays at 12.
		waitUntil(() -> featured.adapter.getCount() == 10);
		footer(featured.xListView).performClick();
		waitUntil(() -> featured.adapter.getCount() == 12);
		footer(featured.xListView).performClick();
		waitUntil(() -> footer(featured.xListView).getText().toString().equals("没有更多"));
		assertEquals(12, featured.adapter.getCount());
		// A pull-down replaces the appended rows with a fresh first page of 10 instead of adding
		// to them.
		pullDown(featured.xListView);
		waitUntil(() -> featured.adapter.getCount() == 10);
	}

	@Test
	public void aRefreshThatFindsNothingStopsAndEmptiesTheList() throws Exception {
		launch();
		HomeListFragment featured = page(0);
		answer("[]");
		pullDown(featured.xListView);
		waitUntil(() -> featured.adapter.getCount() == 0);
		// The header going back to its idle text shows the refresh was stopped even though nothing
		// came back.
		assertEquals("下拉刷新", header(featured.xListView).getText().toString());
	}

	@Test
	public void closingTheAppStopsTheBannerTimer() {
		launch();
		HomeListFragment featured = page(0);
		controller.pause().stop().destroy();
		// Destroying the activity must shut down the executor that advances the banner.
		assertTrue(featured.scheduledExecutorService.isShutdown());
	}

	@Test
	public void bannerShowsTheFeaturedEntriesAdvancesAndOpensThem() {
		launch();
		HomeListFragment featured = page(0);
		// Four featured entries give four indicator dots; the later wait passes only once the
		// banner advances on its own.
		waitUntil(() -> featured.featuredAdapter.getCount() == 4);
		assertEquals(4, featured.featuredPointLayout.getChildCount());
		int first = featured.pager.getCurrentItem();
		waitUntil(() -> featured.pager.getCurrentItem() != first);

		featured.pager.setCurrentItem(0);
		// Entry 0 opens collection 1, and entry 2 downloads an APK and then starts the installer
		// on the saved file.
		tap(featured.pager);
		assertEquals("合集", MainTabActivity.headText.getText().toString());
		assertEquals("1", ((CombineDetailFragment) MainTabActivity.combineDetailFragment).tid);

		// Returns to the home tab so that the banner is shown again before the second tap.
		MainTabActivity.setCurrentTab(R.id.m_t_home);
		featured.pager.setCurrentItem(2);
		tap(featured.pager);
		assertEquals("正在下载，请稍等..", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).exists());
	}

	/**
	 * The down and up events share the down time t, and the up comes 50 ms later at the same
	 * point, so the view sees a tap.
	 */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}
}
