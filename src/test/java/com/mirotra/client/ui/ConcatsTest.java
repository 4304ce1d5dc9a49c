/*
 * Robolectric tests for the contact-ringtone screen, run against a fake contacts provider
 * registered under the contacts authority. Before each test, the provider's recorded updates are
 * cleared and the screen is opened with a ringtone URI extra. Checked contacts and resets must end
 * up as provider updates only after OK, and cancel must write nothing.
 */
package com.mirotra.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotra.client.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConcatsTest {

	/** The phone's contacts: four numbers, one with a ringtone that is gone; it records the ringtone updates. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance and the test can only reach
		 * the records through the class; open() clears it, so one test's updates never leak into
		 * the next.
		 */
		static List<String> updates = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each row has five values, so the activity's projection must have five columns;
			// MatrixCursor.addRow throws when the lengths differ.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "张三", "13800000001", 0, 11L, null });
			cursor.addRow(new Object[] { "8号", "13800000002", 0, 12L, "" });
			cursor.addRow(new Object[] { "Alice", "13800000003", 0, 13L, null });
			cursor.addRow(new Object[] { "李四", "13800000004", 0, 14L, "content://media/internal/audio/media/99" });
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Each record is the row id from the URI, the selection and the written ringtone. For
			// example, "14 null " is row 14 updated through its own URI with no selection.
			updates.add(uri.getLastPathSegment() + " " + selection + " " + values.getAsString("custom_ringtone"));
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	ActivityController<ConcatsActivity> controller;
	ListView list;

	@Before
	public void open() {
		Contacts.updates.clear();
		// Resolves the screen's queries and updates against the contacts authority to the fake
		// provider above.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConcatsActivity.class);
		// This URI is the ringtone that OK assigns, and it reappears in the expected update for
		// contact 11.
		intent.putExtra("uri", "content://media/external/audio/media/5");
		controller = Robolectric.buildActivity(ConcatsActivity.class, intent).setup();
		list = (ListView) controller.get().findViewById(R.id.concats_listview);
	}

	@Test
	public void contactsAreSortedByPinyinWithLetterHeadersAndOkSetsTheCheckedOnes() {
		// Each contact renders five texts: its letter header, its name, the two labels and an
		// empty field. Alice sorts under A, 李四 under L and 张三 under Z, while 8号 has no letter and
		// goes last under "#".
		assertEquals(List.of("A", "Alice", "默认铃声", "重置", "", "L", "李四", "默认铃声", "重置", "", "Z", "张三", "默认铃声", "重置", "",
				"#", "8号", "默认铃声", "重置", ""), AppTest.texts(list));
		SideBar sideBar = (SideBar) controller.get().findViewById(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		// With 27 equal bands on the bar, 25.5/27 of its height is the middle of the 26th band,
		// which is expected to select Z.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 25.5f / 27, 0));
		TextView letter = (TextView) controller.get().findViewById(R.id.dialog);
		assertEquals("Z", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());

		// One list child per contact: child 2 is 张三 (id 11), and child 1 is 李四 (id 14), whose
		// reset is written at once, before OK.
		list.getChildAt(2).findViewById(R.id.concats_checkbox).performClick();
		list.getChildAt(1).findViewById(R.id.concat_reset).performClick();
		controller.get().findViewById(R.id.concats_ok).performClick();
		assertEquals(List.of("14 null ", "contacts _id = 11 content://media/external/audio/media/5"), Contacts.updates);
		assertEquals("铃声设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		// After destroy, the static selection must be empty, or it would carry over into the next
		// opening of the screen.
		assertTrue(ConcatsActivity.checkedList.isEmpty());
	}

	@Test
	public void cancelLeavesAllContactsAsTheyAre() {
		// Checking a contact and then cancelling must leave the provider's update list empty.
		list.getChildAt(0).findViewById(R.id.concats_checkbox).performClick();
		controller.get().findViewById(R.id.concats_cancel).performClick();
		assertTrue(controller.get().isFinishing());
		assertTrue(Contacts.updates.isEmpty());
		controller.destroy();
	}
}
