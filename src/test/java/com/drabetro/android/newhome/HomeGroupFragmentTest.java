/*
 * Tests of the groups page of the home against the stub news server, whose pages hold 3 entries.
 * The helpers find the page's fragment by its pager tag, pull its list down with two touch events,
 * and tap the list's footer through its adapter. The tests cover loading more, the toast shown
 * without a network, the cache read when background work never runs, skipping a redraw when the
 * first group is unchanged, cache parsing that stops at a bad entry, and an error answer.
 */
package com.drabetro.android.newhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.drabetro.StubServerTestCase;
import com.drabetro.android.DrabeTroActivity;
import com.drabetro.android.R;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class HomeGroupFragmentTest extends StubServerTestCase {

	/** Starts the home and returns the fragment of its page. */
	static Fragment startPage(int page) {
		DrabeTroActivity home = Robolectric.buildActivity(DrabeTroActivity.class).setup().get();
		idle();
		// The "android:switcher:<pager id>:<page>" tag is the one FragmentPagerAdapter gives the
		// fragments it adds.
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
	}

	private static HomeGroupFragment startGroups() {
		return (HomeGroupFragment) startPage(1);
	}

	/**
	 * Sends a down event at y 10 and an up event at y 300 100 ms later, a 290-pixel pull downward
	 * with no moves in between. It then runs the work the pull queued.
	 */
	static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 300, 0));
		idle();
	}

	/** Pulls the list down and returns its header label afterwards. */
	private static String refresh(HomeGroupFragment groups) {
		pullDown(groups.listView);
		// Position 0 of the adapter is the list's header, so after the pull its label shows
		// whether the refresh is still running.
		return ((TextView) groups.listView.getAdapter().getView(0, null, groups.listView)).getText()
				.toString();
	}

	private static void tapFooter(HomeGroupFragment groups) {
		// The adapter is wrapped because the list has a header and a footer, and the footer is the
		// last position.
		HeaderViewListAdapter list = (HeaderViewListAdapter) groups.listView.getAdapter();
		list.getView(list.getCount() - 1, null, groups.listView).performClick();
		idle();
	}

	@Test
	public void groupsShowFromServerLoadMoreAndCacheAndWarnWithoutNetwork() {
		HomeGroupFragment groups = startGroups();
		// The first page holds 3 groups, and each footer tap appends the next page of 3.
		assertEquals(3, groups.adapter.getCount());
		tapFooter(groups);
		assertEquals(6, groups.adapter.getCount());
		tapFooter(groups);
		// Index 7 is the second entry of the third page.
		assertEquals("Business", groups.adapter.getItem(7).getTitle());

		// With no active network, a refresh shows the failure toast and the header must leave its
		// loading state.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		String header = refresh(groups);
		assertEquals(context.getString(R.string.network_failed_message), ShadowToast.getTextOfLatestToast());
		assertEquals(false, header.equals(context.getString(R.string.loading)));

		// The executor now drops the background work, so the new page can show only what the
		// earlier loads cached.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		assertEquals("City council", startGroups().adapter.getItem(0).getTitle());
	}

	@Test
	public void refreshRedrawsOnlyWhenTheFirstGroupChanged() throws IOException {
		HomeGroupFragment groups = startGroups();
		// A one-element array lets the anonymous observer increment a count the test can read.
		final int[] redraws = { 0 };
		groups.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		refresh(groups);
		// A refresh that returns the same first group does not notify the adapter.
		assertEquals(0, redraws[0]);
		List<String> lines = Files.readAllLines(data);
		// Inserting at index 1 puts the new group ahead of the other lines after the file's first
		// line. The refresh must then replace the list with the first page, keeping 3 entries
		// rather than appending.
		lines.add(1, "group\t1\t100\tBreaking news");
		Files.write(data, lines);
		refresh(groups);
		assertEquals("Breaking news", groups.adapter.getItem(0).getTitle());
		assertEquals(3, groups.adapter.getCount());
	}

	@Test
	public void cacheKeepsTheGroupsReadBeforeBadJson() {
		HomeGroupFragment groups = startGroups();
		// The second cached entry has no title. readCachedGroups keeps only the entry read before
		// it, and unparsable JSON ("{") gives an empty list.
		context.getSharedPreferences("cache", 0).edit().putString("first_page_group_info1",
				"{\"time\":\"t\",\"data\":[{\"id\":1,\"title\":\"Kept\"},{\"id\":2}]}").commit();
		assertEquals("Kept", groups.readCachedGroups().get(0).getTitle());
		assertEquals(1, groups.readCachedGroups().size());
		context.getSharedPreferences("cache", 0).edit().putString("first_page_group_info1", "{").commit();
		assertEquals(0, groups.readCachedGroups().size());
	}

	@Test
	public void anErrorAnswerLeavesTheGroupsAndEndsTheRefresh() {
		HomeGroupFragment groups = startGroups();
		// Under the "gone/" prefix the server answers 404, and the refresh must end with the list
		// unchanged.
		context.getSharedPreferences("settings", 0).edit().putString("server", serverUrl + "gone/").commit();
		assertEquals(false, refresh(groups).equals(context.getString(R.string.loading)));
		assertEquals(3, groups.adapter.getCount());
		assertEquals("City council", groups.adapter.getItem(0).getTitle());
	}
}
