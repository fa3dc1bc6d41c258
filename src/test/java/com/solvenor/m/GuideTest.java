/*
 * Builds the first-run guide as the splash starts it and checks that it has five pages. A tap on
 * the first page starts nothing. The last page's view opens HomeActivity and finishes the guide.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run guide, started as the splash starts it. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void lastPageOpensHome() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// Tapping a page that is not the last must start no activity.
		pager.getChildAt(0).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		// Jumps to the last page without animation so it is laid out at once. It is then found as
		// the only TextView among the pager's children, and if none is found, last stays null and
		// the click throws.
		pager.setCurrentItem(4, false);
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof TextView) {
				last = pager.getChildAt(i);
			}
		}
		assertFalse(guide.isFinishing());
		last.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
