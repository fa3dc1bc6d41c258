/*
 * Tests the search screen reached from the home header. open() starts it through HomeActivity so
 * it gets the app's own intent, and keeps the controller so a test can pause and resume it as
 * returning from the result list would. A search through the button or the Enter key must start
 * MenuGridItemActivity with the word. The history lives in the "key" preference of file "tc" as a
 * colon-joined list, and the FlowLayout chips are built from it.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.solvenor.m.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search (RemoveHistoryActivity with TitleSearchFragment), started by the home header's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ShopTest {

	private ActivityController<RemoveHistoryActivity> controller;
	private RemoveHistoryActivity search;

	/**
	 * The preference file the screen reads and writes; tests seed it before open() to start with a
	 * history.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tc", Context.MODE_PRIVATE);
	}

	/** The home screen's header search button, then the screen it starts. */
	private void open() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.search).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(RemoveHistoryActivity.class.getName(), i.getComponent().getClassName());
		controller = Robolectric.buildActivity(RemoveHistoryActivity.class, i).setup();
		search = controller.get();
	}

	/**
	 * With enter, sends a full key press, down then up, on the keyword field; otherwise taps the
	 * search button. Either way the started intent must target the list screen.
	 */
	private Intent searchFor(String word, boolean enter) {
		EditText keyword = (EditText) search.findViewById(R.id.keyword);
		keyword.setText(word);
		if (enter) {
			keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		} else {
			search.findViewById(R.id.search).performClick();
		}
		Intent i = shadowOf(search).getNextStartedActivity();
		assertEquals(MenuGridItemActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Joins the chips' texts with commas so a whole row compares as one string; no chips gives "".
	 */
	private String chips() {
		FlowLayout textLine = (FlowLayout) search.findViewById(R.id.textLine);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < textLine.getChildCount(); i++) {
			s.append(i > 0 ? "," : "").append(((TextView) textLine.getChildAt(i)).getText());
		}
		return s.toString();
	}

	@Test
	public void aKeywordOrEnterOpensItsListAndJoinsTheHistory() {
		open();
		Intent i = searchFor("裙", false);
		assertEquals("裙", i.getStringExtra("keyword"));
		assertEquals("裙", i.getStringExtra("title"));
		i = searchFor("坚果", true);
		assertEquals("坚果", i.getStringExtra("keyword"));
		// Both words are stored in search order, joined by a colon.
		assertEquals("裙:坚果", prefs().getString("key", null));
		// back from the list, the history shows both
		controller.pause().resume();
		assertEquals("裙,坚果", chips());
	}

	@Test
	public void aHistoryChipOpensItsList() {
		prefs().edit().putString("key", "裙:坚果").commit();
		open();
		assertEquals("裙,坚果", chips());
		((FlowLayout) search.findViewById(R.id.textLine)).getChildAt(1).performClick();
		Intent i = shadowOf(search).getNextStartedActivity();
		assertEquals(MenuGridItemActivity.class.getName(), i.getComponent().getClassName());
		// A chip passes its word as keywordsearch, not keyword.
		assertEquals("坚果", i.getStringExtra("keywordsearch"));
		assertEquals("坚果", i.getStringExtra("title"));
	}

	@Test
	public void clearEmptiesTheHistory() {
		prefs().edit().putString("key", "裙:坚果").commit();
		open();
		search.findViewById(R.id.removehistory).performClick();
		// Clearing removes the preference entirely rather than storing an empty string.
		assertNull(prefs().getString("key", null));
		assertEquals("", chips());
		assertEquals("清除历史记录成功!", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertEquals("", chips());
	}

	@Test
	public void anEmptyKeywordIsSearchedAndStoredEmpty() {
		prefs().edit().putString("key", "裙").commit();
		open();
		Intent i = searchFor("", false);
		assertEquals("", i.getStringExtra("keyword"));
		// The empty search is appended, leaving a trailing empty entry, yet the chips still show
		// only 裙, so that entry yields no chip.
		assertEquals("裙:", prefs().getString("key", null));
		controller.pause().resume();
		assertEquals("裙", chips());
	}
}
