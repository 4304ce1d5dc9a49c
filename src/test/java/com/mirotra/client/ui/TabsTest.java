/*
 * Tests the tabs and the screens reached from them through the shared header, tab buttons and back
 * button. These cover collections, categories kept in the local database, search, the personal
 * page with its VIP state, current ringtones, downloads, favourites and the back key. The small
 * helpers click or open a screen and then let posted work run, so each assertion sees the settled
 * UI.
 */
package com.mirotra.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotra.client.R;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.util.DB;
import com.mirotra.client.util.FunctionUtil;
import com.mirotra.client.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class TabsTest extends AppTest {

	static String head() {
		return MainTabActivity.headText.getText().toString();
	}

	static void tab(int id) {
		// The tab buttons are found from the home button's root view, so any tab id in the bar can
		// be clicked.
		MainTabActivity.homeButton.getRootView().findViewById(id).performClick();
		idle();
	}

	static void back() {
		MainTabActivity.backButton.performClick();
		idle();
	}

	static void open(int screen) {
		MainTabActivity.setNewCurrentTab(screen, null);
		idle();
	}

	static View tapCell(GridView grid, int position) {
		// Waits because grid cells exist only after the adapter has data and the grid has been
		// laid out.
		waitUntil(() -> grid.getChildAt(position) != null);
		View cell = grid.getChildAt(position);
		grid.performItemClick(cell, position, position);
		idle();
		return cell;
	}

	@Test
	public void collectionsListThenOpenTheDetailAndReportTheView() throws Exception {
		launch();
		tab(R.id.m_t_combine);
		CombineFragment combine = (CombineFragment) MainTabActivity.combineFragment;
		waitUntil(() -> combine.adapter.getCount() == 4);
		footer(combine.combineListView).performClick();
		waitUntil(() -> footer(combine.combineListView).getText().toString().equals("没有更多"));
		List<?> before = combine.adapter.getList();
		pullDown(combine.combineListView);
		// Compares list identity, so a refresh that builds a new list passes even when its
		// contents are equal.
		waitUntil(() -> combine.adapter.getList() != before);

		String tid = combine.adapter.getList().get(0).getTid();
		int views = Integer.parseInt(combine.adapter.getList().get(0).getPageView());
		tapRow(combine.combineListView, 1);
		CombineDetailFragment detail = (CombineDetailFragment) MainTabActivity.combineDetailFragment;
		assertEquals(tid, detail.tid);
		waitUntil(() -> detail.adapter.getCount() > 0);
		assertEquals(View.VISIBLE, detail.image.getVisibility());
		assertFalse(detail.text.getText().toString().isEmpty());
		JSONArray list = new JSONArray(HttpUtil.httpGet("http://api.ringshop.example/Api/combine?"));
		// Opening the detail must have raised the collection's view count on the server by exactly
		// one.
		assertEquals(views + 1, list.getJSONObject(0).getInt("page_view"));

		answer("{\"list\":[]}");
		Bundle b = new Bundle();
		b.putString("tid", tid);
		MainTabActivity.setNewCurrentTab(102, b);
		CombineDetailFragment headless = (CombineDetailFragment) MainTabActivity.combineDetailFragment;
		// With an empty list answered, the detail must stop its progress indicator and show the
		// network toast.
		waitUntil(() -> headless.progress.getVisibility() == View.GONE);
		assertEquals("网络信号不好", ShadowToast.getTextOfLatestToast());

		other.stop(0);
		back();
		TextView state = header(combine.combineListView);
		pullDown(combine.combineListView);
		// The refresh is still running when the activity is destroyed, and once the pending tasks
		// finish the header must go back to its idle text.
		assertEquals("正在刷新...", state.getText().toString());
		controller.pause().stop().destroy();
		finishTasks();
		assertEquals("下拉刷新", state.getText().toString());
	}

	@Test
	public void categoriesComeFromTheServerAreKeptAndOpenTheirListsOrCollections() throws Exception {
		launch();
		tab(R.id.m_t_cate);
		CateFragment cate = (CateFragment) MainTabActivity.cateFragment;
		waitUntil(() -> cate.adapter.getCount() == 8);
		assertEquals(8, new DB(activity).queryCategory().size());
		// Detach and attach reloads the categories, and the database still holds 8, so a reload
		// does not add rows twice.
		MainTabActivity.fragmentManager.beginTransaction().detach(cate).attach(cate).commit();
		finishTasks();
		assertEquals(8, cate.adapter.getCount());
		assertEquals(8, new DB(activity).queryCategory().size());
		tapCell(cate.gridView, 0);
		CategoryDetailFragment detail = (CategoryDetailFragment) MainTabActivity.categoryDetailFragment;
		assertEquals(cate.adapter.getList().get(0).getText(), head());
		waitUntil(() -> detail.adapter.getCount() > 0);

		back();
		// Cell 7 opens collection 3 instead of a category list.
		tapCell(cate.gridView, 7);
		CombineDetailFragment collection = (CombineDetailFragment) MainTabActivity.combineDetailFragment;
		assertEquals("3", collection.tid);
		waitUntil(() -> collection.adapter.getCount() > 0);

		server.stop();
		controller.pause().stop().destroy();
		// With the server down, the relaunch shows the 8 categories kept in the database together
		// with the network toast.
		launch();
		tab(R.id.m_t_cate);
		CateFragment kept = (CateFragment) MainTabActivity.cateFragment;
		assertEquals(8, kept.adapter.getCount());
		assertEquals(View.VISIBLE, kept.gridView.getVisibility());
		waitUntil(() -> "网络信号不好".equals(ShadowToast.getTextOfLatestToast()));

		// A reply with a single category holding only text leads to the network toast, and the
		// stored 8 stay.
		answer("[{\"text\":\"彩铃\"}]");
		ShadowToast.reset();
		MainTabActivity.fragmentManager.beginTransaction().detach(kept).attach(kept).commit();
		finishTasks();
		assertEquals("网络信号不好", ShadowToast.getTextOfLatestToast());
		assertEquals(8, new DB(activity).queryCategory().size());
	}

	@Test
	public void searchShowsResultsAndSearchesAgainFromThem() {
		launch();
		tab(R.id.m_t_search);
		View search = MainTabActivity.searchFragment.getView();
		search.findViewById(R.id.search_submit).performClick();
		assertEquals("对不起!你没有输入", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_edit)).setText("欢乐");
		search.findViewById(R.id.search_submit).performClick();
		SearchDetailFragment results = (SearchDetailFragment) MainTabActivity.searchDetailFragment;
		waitUntil(() -> results.adapter.getCount() == 2);
		for (ListModel ring : results.adapter.getList()) {
			assertEquals("欢乐豆", ring.getAuthor());
		}
		((EditText) results.getView().findViewById(R.id.search_edit)).setText("起床");
		((Button) results.getView().findViewById(R.id.search_submit)).performClick();
		SearchDetailFragment again = (SearchDetailFragment) MainTabActivity.searchDetailFragment;
		waitUntil(() -> again.adapter.getCount() == 1);
		assertEquals("起床号", again.adapter.getList().get(0).getTitle());
		// After resetFragment a new launch must show the home tab again.
		MainTabActivity.resetFragment(); // as a push click does before it opens the app again
		launch();
		assertEquals("首页", head());
	}

	@Test
	public void myPageRowsLeadToTheirScreensAndShowTheVipState() {
		launch();
		waitUntil(() -> MainTabActivity.telphone != null);
		tab(R.id.m_t_center);
		ListView rows = (ListView) MainTabActivity.center1Fragment.getView().findViewById(R.id.center1_listview);
		assertEquals(List.of("当前铃声", "我的下载", "我的收藏", "普通版", "关于我们", "检查更新"), texts(rows));
		String[] heads = { "当前铃声", "我的下载", "我的收藏" };
		for (int i = 0; i < 3; i++) {
			tapRow(rows, i);
			assertEquals(heads[i], head());
			back();
		}
		tapRow(rows, 4);
		assertEquals("关于我们", head());
		TextView version = (TextView) MainTabActivity.aboutFragment.getView().findViewById(R.id.about_version);
		assertEquals("版本 1.0", version.getText().toString());
		// Opening about a second time must reuse the same fragment instance.
		Object about = MainTabActivity.aboutFragment;
		back();
		tapRow(rows, 4);
		assertSame(about, MainTabActivity.aboutFragment);
		back();

		ShadowLog.clear();
		tapRow(rows, 5);
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());

		activity.getSharedPreferences("mirotra", Context.MODE_PRIVATE).edit().putString("vip", "1").commit();
		// Going to home and back makes the personal page reread the vip flag, changing rows 3 and
		// 4.
		tab(R.id.m_t_home);
		tab(R.id.m_t_center);
		assertEquals(List.of("当前铃声", "我的下载", "我的收藏", "VIP版本", "软件遇到问题", "检查更新"), texts(rows));
		tapRow(rows, 4);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4006681234", dial.getDataString());
	}

	@Test
	public void currentRingtonesShowTheirTitlesAndLeadToTheirLists() throws Exception {
		launch();
		String file = HttpUtil.getFilePath("http://api.ringshop.example/att/9.mp3", "星光小夜曲");
		new FileOutputStream(file).close();
		// The ring saved with type 1 is what the second pair of rows shows, while the other two
		// pairs stay unset.
		FunctionUtil.setDefaultRingtone(activity, file, 1);
		tab(R.id.m_t_center);
		open(103);
		ListView rows = (ListView) MainTabActivity.currentRingFragment.getView().findViewById(R.id.current_listview);
		assertEquals(List.of("来电铃声", "未设置", "通知铃声", "星光小夜曲", "闹钟铃声", "未设置"), texts(rows));
		// Row 1 opens category 165, row 2 opens category 65 and row 0 returns to home.
		tapRow(rows, 1);
		assertEquals("短信铃声", head());
		assertEquals("165", MainTabActivity.categoryDetailFragment.getArguments().getString("fid"));
		back();
		tab(R.id.m_t_center);
		open(103);
		tapRow((ListView) MainTabActivity.currentRingFragment.getView().findViewById(R.id.current_listview), 2);
		assertEquals("65", MainTabActivity.categoryDetailFragment.getArguments().getString("fid"));
		open(103);
		tapRow((ListView) MainTabActivity.currentRingFragment.getView().findViewById(R.id.current_listview), 0);
		assertEquals("首页", head());
	}

	@Test
	public void downloadsPlayFromTheFileAndDeleteRemovesFileAndRow() {
		// Reuses RingOpsTest to download a ring, sharing this test's server and then taking its
		// activity for the helpers here.
		RingOpsTest ops = new RingOpsTest();
		ops.server = server;
		View row = ops.tapRing(0);
		activity = ops.activity;
		ListModel ring = ops.featured.adapter.getList().get(0);
		RingOpsTest.tapOp(row, R.id.ring_op_download);
		RingOpsTest.waitForToast("下载成功 \n铃声存储于：手机内存/mirotra_download/");
		String file = HttpUtil.getFilePath(ring.getAtt(), ring.getTitle());

		open(104);
		DownloadFragment downloads = (DownloadFragment) MainTabActivity.downLoadFragment;
		waitUntil(() -> downloads.adapter.getCount() == 1);
		View mine = tapRow(downloads.listView, 0);
		// Playback from the downloads list must use the saved file as the player's data source.
		assertEquals(DataSource.toDataSource(file), shadowOf(MyMediaplyer.getMediaPlayer()).getDataSource());
		mine.findViewById(R.id.ring_op_del).performClick();
		assertEquals(0, downloads.adapter.getCount());
		assertFalse(new File(file).exists());
		assertFalse(new DB(activity).isDownLoad(ring.getAid()));
	}

	@Test
	public void favouritesAreFetchedByTheirAidsAndDeleteRemovesOne() throws Exception {
		RingOpsTest ops = new RingOpsTest();
		ops.server = server;
		RingOpsTest.tapOp(ops.tapRing(3), R.id.ring_op_favor);
		RingOpsTest.tapOp(ops.tapRing(1), R.id.ring_op_favor);
		activity = ops.activity;
		open(105);
		FavorFragment favourites = (FavorFragment) MainTabActivity.favFragment;
		waitUntil(() -> favourites.adapter.getCount() == 2);
		// Favourites come back in the order they were added, so the ring at index 3 is listed
		// first.
		assertEquals(ops.featured.adapter.getList().get(3).getTitle(), favourites.adapter.getList().get(0).getTitle());
		View first = tapRow(favourites.xListView, 1);
		first.findViewById(R.id.ring_op_del).performClick();
		assertEquals(1, favourites.adapter.getCount());
		assertEquals(1, new DB(activity).queryFavor().size());

		answer("[]");
		pullDown(favourites.xListView);
		// An empty reply to the favourites refresh must empty the list.
		waitUntil(() -> favourites.adapter.getCount() == 0);
	}

	@Test
	public void backReturnsToTheTabAndOnATabAsksForASecondPress() throws Exception {
		launch();
		tab(R.id.m_t_combine);
		CombineFragment combine = (CombineFragment) MainTabActivity.combineFragment;
		waitUntil(() -> combine.adapter.getCount() > 0);
		tapRow(combine.combineListView, 1);
		assertEquals(View.VISIBLE, MainTabActivity.backButton.getVisibility());
		back();
		assertEquals("合集", head());
		assertEquals(View.GONE, MainTabActivity.backButton.getVisibility());

		tab(R.id.m_t_search);
		((EditText) MainTabActivity.searchFragment.getView().findViewById(R.id.search_edit)).setText("雨");
		MainTabActivity.searchFragment.getView().findViewById(R.id.search_submit).performClick();
		// A back press from search results returns to the search tab without a toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("搜索", head());
		assertEquals(View.GONE, MainTabActivity.backButton.getVisibility());
		assertEquals(0, ShadowToast.shownToastCount());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// Waits 2.1 seconds so the next press falls outside the confirm window; it only toasts
		// again, so the count is 2 and the activity keeps running.
		Thread.sleep(2100);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}
}
