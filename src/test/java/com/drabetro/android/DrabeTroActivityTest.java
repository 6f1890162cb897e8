/*
 * Robolectric tests of the home screen against the stub news server. Each test launches the home,
 * runs the main thread's queued work so the lists hold server data, and then reads both pager
 * pages. The tests then drive the left and right menus, the shade, the back key and the title-bar
 * icons. A second screen is built from the intent the right menu starts, and it is closed once by
 * its back icon and once by a swipe.
 */
package com.drabetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.StubServerTestCase;
import com.drabetro.model.ContentItem;
import com.drabetro.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrabeTroActivityTest extends StubServerTestCase {

	/**
	 * Uses the package's launch intent so the home starts as it would from the launcher. Idling
	 * afterwards delivers the loads' results before any assertion reads the lists.
	 */
	private DrabeTroActivity startHome() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		DrabeTroActivity home = Robolectric.buildActivity(DrabeTroActivity.class, launch).setup().get();
		idle();
		return home;
	}

	/**
	 * Takes the pager's child at that index as that page's view.
	 */
	private static View page(DrabeTroActivity home, int index) {
		return ((ViewPager) home.findViewById(R.id.pager)).getChildAt(index);
	}

	private static String title(ListView list, int position) {
		return ((ContentItem) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void homeShowsBothListsFromServerAndItsMenus() {
		DrabeTroActivity home = startHome();
		// The home registers itself statically, and the test checks that it is the very activity
		// just built.
		assertSame(home, DrabeTro.getHome());
		ListView videos = ((PullToRefreshListView) page(home, 0).findViewById(R.id.listView))
				.getRefreshableView();
		assertEquals("Harbour bridge opens to traffic", title(videos, 0));
		ListView groups = (ListView) page(home, 1).findViewById(R.id.listView);
		assertEquals("City council", title(groups, 1)); // after the list's header

		View shade = home.findViewById(R.id.shade);
		ListView left = (ListView) home.findViewById(R.id.left_menu);
		home.showLeftMenu();
		assertEquals(View.VISIBLE, left.getVisibility());
		// Clicking item 1 of the left menu switches the pager to page 1 and hides the menu.
		left.performItemClick(null, 1, 1);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.GONE, left.getVisibility());

		ListView right = (ListView) home.findViewById(R.id.right_menu);
		home.showRightMenu();
		// Both a click on the shade and the back key close an open right menu. The back key does
		// so without finishing the home.
		shade.performClick();
		assertEquals(View.GONE, right.getVisibility());
		home.showRightMenu();
		home.onBackPressed();
		assertEquals(View.GONE, right.getVisibility());
		assertFalse(home.isFinishing());
		home.showRightMenu();
		// Item 0 of the right menu starts a list screen with list 0 and the title "Latest videos".
		right.performItemClick(null, 0, 0);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(0, list.getIntExtra("list", -1));
		assertEquals("Latest videos", list.getStringExtra("titleName"));
	}

	@Test
	public void titleBarOpensMenusInTheHomeAndClosesAListOfItsOwn() {
		DrabeTroActivity home = startHome();
		View videoPage = page(home, 0);
		assertEquals("Video", ((TextView) videoPage.findViewById(R.id.channel_headline_title)).getText());
		assertEquals("Groups", ((TextView) page(home, 1).findViewById(R.id.channel_headline_title)).getText());
		videoPage.findViewById(R.id.back_icon).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.left_menu).getVisibility());
		home.onBackPressed();
		page(home, 1).findViewById(R.id.right_icon).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.right_menu).getVisibility());

		((ListView) home.findViewById(R.id.right_menu)).performItemClick(null, 1, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		for (int close = 0; close < 2; close++) {
			// A copy of the intent is used so each new screen gets its own instance.
			DrabeTroActivity screen = Robolectric.buildActivity(DrabeTroActivity.class,
					new Intent(open)).setup().get();
			idle();
			assertEquals("All groups", ((TextView) screen.findViewById(R.id.channel_headline_title)).getText());
			// On a list screen opened this way, the right icon is hidden and the back icon reads
			// "Back".
			assertEquals(View.GONE, screen.findViewById(R.id.right_icon).getVisibility());
			TextView back = (TextView) screen.findViewById(R.id.back_icon);
			assertEquals("Back", back.getText());
			if (close == 0) {
				back.performClick();
			} else {
				View main = screen.findViewById(R.id.main);
				long now = SystemClock.uptimeMillis();
				// A horizontal drag, from x 10 to x 300 with y moving only 10 pixels in 100 ms,
				// has to finish the screen just as the back icon does.
				main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
				main.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 310, 0));
			}
			assertTrue(screen.isFinishing());
		}
	}
}
