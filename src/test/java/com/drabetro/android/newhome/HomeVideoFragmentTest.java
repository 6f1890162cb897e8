/*
 * Tests of the video page of the home against the stub news server, whose pages hold 3 videos.
 * scrollToEnd selects the last video and reports an idle scroll state to the refresh list, which
 * starts a load while more data is expected. writeVideos replaces the data file's video lines
 * between requests. The tests cover loading on scroll until the server reports no more, refreshes
 * that replace the list only when the first video changed, the empty image and its retry, and
 * opening a video's detail screen, including an id the server lacks.
 */
package com.drabetro.android.newhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.StubServerTestCase;
import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.android.R;
import com.drabetro.model.ContentItem;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class HomeVideoFragmentTest extends StubServerTestCase {

	private static HomeVideoFragment startVideos() {
		return (HomeVideoFragment) HomeGroupFragmentTest.startPage(0);
	}

	private static void scrollToEnd(HomeVideoFragment videos) {
		// The list holds the videos plus the footer, so 3 videos give a count of 4 and selecting
		// position 2 shows the last video.
		ListView list = videos.refreshList.getRefreshableView();
		list.setSelection(list.getCount() - 2); // the last video, above the footer
		idle();
		// Robolectric does not report scroll states by itself, so the idle state is passed in
		// directly. The second idle runs the load it starts.
		videos.refreshList.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	private static String title(HomeVideoFragment videos, int index) {
		return ((ContentItem) videos.videos.get(index)).getTitle();
	}

	/**
	 * Non-video lines are kept, so the groups and other data stay the same.
	 */
	private void writeVideos(String... lines) throws IOException {
		List<String> kept = Files.readAllLines(data);
		kept.removeIf(line -> line.startsWith("video"));
		kept.addAll(java.util.Arrays.asList(lines));
		Files.write(data, kept);
	}

	@Test
	public void videosShowFromServerLoadOnScrollAndCacheAndWarnWithoutNetwork() {
		HomeVideoFragment videos = startVideos();
		assertEquals(3, videos.videos.size());
		scrollToEnd(videos);
		// After two scrolls there are at least 8 videos. The third scroll leaves the size at 8
		// because the last page reported no more data.
		assertEquals(6, videos.videos.size());
		scrollToEnd(videos);
		assertEquals("Weekend weather outlook", title(videos, 7));
		scrollToEnd(videos);
		assertEquals(8, videos.videos.size());

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// Going back to the top first makes isReadyForPullDown hold, so the pull is taken as a
		// refresh.
		videos.refreshList.getRefreshableView().setSelection(0);
		idle();
		HomeGroupFragmentTest.pullDown(videos.refreshList);
		assertEquals(context.getString(R.string.network_failed_message), ShadowToast.getTextOfLatestToast());
		// The refresh list's first child is its header, which must no longer read as loading.
		assertFalse(((TextView) videos.refreshList.getChildAt(0)).getText()
				.equals(context.getString(R.string.loading)));

		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		assertEquals("Harbour bridge opens to traffic", title(startVideos(), 0));
	}

	@Test
	public void refreshReplacesTheVideosOnlyWhenTheFirstChanged() throws IOException {
		HomeVideoFragment videos = startVideos();
		// The first video keeps id 201, so the refresh leaves the shown list alone and index 1
		// still has its old title.
		writeVideos("video\t40001\t201\tRenamed second is not shown", "video\t40001\t202\tB");
		HomeGroupFragmentTest.pullDown(videos.refreshList);
		assertEquals("Night market returns downtown", title(videos, 1));
		// A new first id, 300, makes the refresh replace the list with the 2 videos now served.
		writeVideos("video\t40001\t300\tNew first", "video\t40001\t201\tA");
		HomeGroupFragmentTest.pullDown(videos.refreshList);
		assertEquals("New first", title(videos, 0));
		assertEquals(2, videos.videos.size());
	}

	@Test
	public void aFullPageWithNothingAfterItOffersNoMore() throws IOException {
		// Exactly 3 videos fill the first page with "more" false, so a fourth added later is not
		// loaded by scrolling.
		writeVideos("video\t40001\t201\tA", "video\t40001\t202\tB", "video\t40001\t203\tC");
		HomeVideoFragment videos = startVideos();
		writeVideos("video\t40001\t201\tA", "video\t40001\t202\tB", "video\t40001\t203\tC", "video\t40001\t204\tD");
		scrollToEnd(videos);
		assertEquals(3, videos.videos.size());
	}

	@Test
	public void noVideosShowTheEmptyImageAndTappingItRetries() throws IOException {
		// With no video lines the first load is empty and the empty image shows. Tapping it loads
		// again after one video is written.
		writeVideos();
		HomeVideoFragment videos = startVideos();
		assertEquals(View.VISIBLE, videos.emptyImage.getVisibility());
		writeVideos("video\t40001\t201\tA");
		videos.emptyImage.performClick();
		idle();
		assertEquals(View.GONE, videos.emptyImage.getVisibility());
		assertEquals("A", title(videos, 0));
	}

	@Test
	public void tappingAVideoOpensItsDetailAndGreysItsTitle() {
		HomeVideoFragment videos = startVideos();
		ListView list = videos.refreshList.getRefreshableView();
		// Child 1 is the row at position 1, whose content id the test expects to be 202.
		TextView row = (TextView) list.getChildAt(1);
		list.performItemClick(row, 1, 1);
		assertEquals(context.getResources().getColor(R.color.gray), row.getCurrentTextColor());
		Intent open = shadowOf(videos.activity).getNextStartedActivity();
		assertEquals(202, open.getIntExtra("contentid", 0));
		DrabeTroVideosDetail detail = Robolectric.buildActivity(DrabeTroVideosDetail.class, open).setup().get();
		idle();
		assertEquals("Night market returns downtown", ((TextView) detail.findViewById(R.id.title)).getText());
		assertTrue(shadowOf((VideoView) detail.findViewById(R.id.video)).getVideoURIString()
				.endsWith("/media/202.mp4"));

		// Id 999 is not in the data, so the server answers 404 and the detail screen shows the
		// network failure toast.
		Robolectric.buildActivity(DrabeTroVideosDetail.class, open.putExtra("contentid", 999)).setup();
		idle();
		assertEquals(context.getString(R.string.network_failed_message), ShadowToast.getTextOfLatestToast());
	}
}
