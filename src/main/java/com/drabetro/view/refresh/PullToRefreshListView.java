/*
 * Wraps a ListView in the pull-to-refresh base and adds loading on scroll. The list reports its
 * scroll state back to this class, and when it comes to rest with its last row on screen, scroll
 * load is on and more data is expected, a pull-up load starts. A text footer is added once, on the
 * first enable, and showFooter relabels it when a load starts, when a pull-up ends and when the
 * more-data flag changes. The two readiness checks tell the base whether the list sits at its top
 * or at its end.
 */
package com.drabetro.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.android.R;

/**
 * A pull-to-refresh ListView. With scroll load on, the list coming to rest at its end loads more
 * while there is more data; its footer tells whether it is loading or has no more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {
	/**
	 * Stays null until scroll load is first enabled, and showFooter does nothing while it is null.
	 */
	private TextView footer;
	private boolean scrollLoadEnabled;
	private boolean hasMoreData = true;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
		// The footer is built only once, and disabling leaves it in the list; turning scroll load
		// off only stops loads from starting.
		if (enabled && footer == null) {
			footer = new TextView(getContext());
			footer.setPadding(0, 20, 0, 20);
			footer.setGravity(Gravity.CENTER);
			// It is added as a non-selectable footer, so it counts in getCount, which
			// isReadyForPullUp compares against.
			getRefreshableView().addFooterView(footer, null, false);
			showFooter();
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		showFooter();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// Relabels the footer now that the base has ended the pull-up.
		showFooter();
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// The list is at its top only when position 0 is the first visible row and that row's top
		// edge has not scrolled above the list. An empty list also counts as at its top.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		// The footer is the last position, so with 3 rows the count is 4 and the check holds once
		// position 3, the footer, is visible.
		return listView.getLastVisiblePosition() >= listView.getCount() - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reacting only to the idle state starts one load per scroll, rather than one on every
		// onScroll callback.
		if (scrollState == SCROLL_STATE_IDLE && scrollLoadEnabled && hasMoreData
				&& isReadyForPullUp()) {
			startPullUp();
			showFooter();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	private void showFooter() {
		if (footer != null) {
			footer.setText(loading ? R.string.loading : hasMoreData ? R.string.load_more
					: R.string.no_more);
		}
	}
}
