package com.drabetro.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.R;

/**
 * A header label above a refreshable view. The label shows the last update, or "Loading…" while a
 * pull-down refresh runs. A pull down while the view is at its top starts that refresh; with pull
 * load on, a pull up at its end loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int PULL_DISTANCE = 100;
	private final TextView header;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private CharSequence lastUpdatedLabel = "";
	private boolean pullLoadEnabled = true;
	private boolean refreshing;
	boolean loading;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setPadding(0, 20, 0, 20);
		header.setGravity(Gravity.CENTER);
		addView(header);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		showHeader();
	}

	/**
	 * Starts a pull-down refresh after the delay, as if the user had pulled.
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullDown();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		showHeader();
	}

	public void onPullUpRefreshComplete() {
		loading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - downY;
			if (dy > PULL_DISTANCE && isReadyForPullDown()) {
				startPullDown();
			} else if (-dy > PULL_DISTANCE && pullLoadEnabled && isReadyForPullUp()) {
				startPullUp();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private void startPullDown() {
		if (!refreshing && listener != null) {
			refreshing = true;
			showHeader();
			listener.onPullDownToRefresh(this);
		}
	}

	void startPullUp() {
		if (!loading && listener != null) {
			loading = true;
			listener.onPullUpToRefresh(this);
		}
	}

	private void showHeader() {
		header.setText(refreshing ? getContext().getString(R.string.loading) : lastUpdatedLabel);
	}
}
