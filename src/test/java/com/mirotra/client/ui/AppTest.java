package com.mirotra.client.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.mirotra.client.util.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import ringshop.server.RingShopServer;

/**
 * Starts the backend stand-in for each test and points the JVM's HTTP at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected RingShopServer server;
	protected HttpServer other;
	protected MainTabActivity activity;
	protected ActivityController<MainTabActivity> controller;
	/** Every activity a test launched, a {@code new RingOpsTest()}'s too. */
	private static final List<ActivityController<MainTabActivity>> launched = new ArrayList<ActivityController<MainTabActivity>>();

	@Before
	public void startServer() {
		server = RingShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		MainTabActivity.resetFragment();
		MainTabActivity.telphone = null;
		RingPlayerStat.resetAllStat();
		RingPlayerStat.listAdIsDownload.clear();
		File[] downloads = new File(HttpUtil.downLoadDir).listFiles();
		for (int i = 0; downloads != null && i < downloads.length; i++) {
			downloads[i].delete();
		}
		MyMediaplyer.realseMediaPlayer();
		// the device's media: every ring plays for 3 s after 0.5 s of buffering
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 500));
	}

	@After
	public void stopServer() {
		// closes what the test left open, so no banner timer of its pages ticks into a later test
		for (ActivityController<MainTabActivity> launch : launched) {
			if (!launch.get().isDestroyed()) {
				launch.pause().stop().destroy();
			}
		}
		launched.clear();
		server.stop();
		if (other != null) {
			other.stop(0);
		}
	}

	/** Points the app's HTTP at a server that answers every request with the body. */
	protected void answer(String body) throws IOException {
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		other.start();
		System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
	}

	protected MainTabActivity launch() {
		controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		launched.add(controller);
		activity = controller.get();
		return activity;
	}

	/** Page i of the home tab, once its first list has loaded. */
	protected static HomeListFragment page(int i) {
		HomeListFragment page = HomeFragment.getList().get(i);
		waitUntil(() -> page.adapter != null && page.adapter.getCount() > 0);
		return page;
	}

	/** The row view of the list's adapter position (headers counted). */
	public static View row(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A tap on the row at the list position (headers counted). */
	public static View tapRow(ListView list, int position) {
		View row = row(list, position);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
		return row;
	}

	/** The footer text of a pull-to-refresh list (the footer itself takes no selection). */
	public static TextView footer(ListView list) {
		row(list, list.getCount() - 2);
		View view = list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition());
		while (!(view instanceof TextView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (TextView) view;
	}

	/** The refresh state text in the header of a pull-to-refresh list. */
	public static TextView header(ListView list) {
		View view = row(list, 0);
		while (!(view instanceof TextView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (TextView) view;
	}

	/** A finger pulling the list down from its top. */
	public static void pullDown(ListView list) {
		waitUntil(() -> {
			list.scrollListBy(-list.getHeight() / 2);
			return list.getFirstVisiblePosition() == 0;
		});
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Runs what the main looper holds. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, waits until the AsyncTasks it started have run, then runs what they posted. */
	public static void finishTasks() throws InterruptedException {
		idle();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue("timed out", done.await(10, TimeUnit.SECONDS));
		idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The texts of the TextViews under the view that show on the screen, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
