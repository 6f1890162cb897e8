/*
 * Shows a pull-to-refresh list of videos for one category, with loading, empty and error states
 * driven by numbered messages to VideoListHandler. onCreate parses the category id, and
 * onCreateView inflates the layout; initViews then builds the title bar, list and adapter over the
 * shared videos list. onActivityCreated fills videos from the JSON cache and then starts a
 * pull-down refresh, whose listener runs VideoLoadTask. That task, the handler and
 * VideoItemClickListener all read and write this fragment's package-visible fields. pauseTime,
 * recorded on pause and when hidden, triggers a refresh if the fragment is shown again after more
 * than 300 seconds.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.VideoListAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.R;
import com.drabetro.model.ContentItem;
import com.drabetro.model.VideoItem;
import com.drabetro.util.ActivityJumper;
import com.drabetro.util.ActivityUtils;
import com.drabetro.util.AppUtils;
import com.drabetro.util.DateUtils;
import com.drabetro.util.ThemeUtils;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeVideoFragment extends Fragment
		implements
		android.view.View.OnClickListener {
	List<ContentItem> videos;
	private String catName;
	VideoListAdapter adapter;
	ProgressBar progressBar;
	ImageView emptyImage;
	Activity activity;
	PullToRefreshListView refreshList;
	private String catId;
	/**
	 * Chooses VideoLoadTask's branch: true reloads the newest page, false appends the next one.
	 * VideoRefreshListener sets it before each task.
	 */
	boolean isRefresh = true;
	/**
	 * Set by VideoLoadTask from the page record and passed to the list, so scroll loading stops
	 * when no more data exists.
	 */
	boolean hasMore = true;
	boolean isTab = false;
	/**
	 * Numeric form of catId, 0 when it cannot be parsed; it keys the video cache and, offset by
	 * 40000, the page record.
	 */
	int catIdNum = 0;
	Handler handler = new VideoListHandler(this);
	private View rootView;
	private ListView listView;

	private void initViews(View view) {
		ActivityUtils.init(getActivity());
		activity = getActivity();
		ThemeUtils.applyTheme(activity);

		View tabView = view
				.findViewById(R.id.channel_headline_tabs);
		tabView.setVisibility(View.GONE);

		TextView titleView = (TextView) view
				.findViewById(R.id.channel_headline_title);
		String title = activity.getIntent().getStringExtra("titleName");
		if (AppUtils.isEmpty(title)) {
			titleView.setText(getString(R.string.video));
		} else {
			titleView.setText(title + "");
		}

		TextView rightView = (TextView) view.findViewById(R.id.right_icon);
		TextView backView = (TextView) view.findViewById(R.id.back_icon);
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		/**
		 * 非标签页进入时,左上角为返回按钮
		 */
		isTab = activity.getIntent().getBooleanExtra("isTab", false);
		if (isTab) {
			rightView.setVisibility(View.VISIBLE);
			ThemeUtils.setIconText(activity, backView, R.string.drabetro_v9_list_title);
			ThemeUtils.setIconText(activity, rightView,
					R.string.home_menu_title);
		} else {
			MyRelativeLayout mainLayout = (MyRelativeLayout) view
					.findViewById(R.id.main);
			mainLayout.setActivity(activity);
			rightView.setVisibility(View.GONE);
			ThemeUtils.setIconText(activity, backView,
					R.string.back);
		}

		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);
		emptyImage = (ImageView) view.findViewById(R.id.empty);
		emptyImage.setOnClickListener(this);

		refreshList = (PullToRefreshListView) view.findViewById(R.id.listView);
		// More items load only by scrolling to the bottom; pulling up does not load them.
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		listView = refreshList.getRefreshableView();
		listView.setDivider(getResources()
				.getDrawable(R.drawable.ic_line_drabetro));
		refreshList.setOnRefreshListener(new VideoRefreshListener(this));
		updateRefreshTime();
		listView.setOnItemClickListener(new VideoItemClickListener(this));

		// The adapter and the fragment share this one list, so changing videos and then calling
		// notifyDataSetChanged is how the shown rows change.
		videos = new ArrayList<ContentItem>();

		adapter = new VideoListAdapter(activity, videos);
		adapter.setCatId(catId);
		listView.setAdapter(adapter);
	}

	final void updateRefreshTime() {
		String time = DateUtils.formatTime(System.currentTimeMillis());
		refreshList.setLastUpdatedLabel(time);
	}

	public List<ContentItem> readCachedVideos() {
		List<ContentItem> items = new ArrayList<ContentItem>();
		VideoItem item;
		try {
			String apiJsonStr = AppUtils.readCache(activity,
					"first_page_video_info" + catIdNum);
			if (!AppUtils.isEmpty(apiJsonStr)) {
				JSONObject json = new JSONObject(apiJsonStr);
				String updateTime = json.getString("time");
				JSONArray arr = json.getJSONArray("data");
				for (int i = 0, len = arr.length(); i < len; i++) {
					item = new VideoItem(arr.getJSONObject(i), updateTime);
					items.add(item);
				}
			}
		} catch (Exception e) {
			AppUtils.sendMessage(handler, 3);
		}
		return items;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			List<ContentItem> cached = readCachedVideos();
			if (cached.size() > 0) {
				this.videos.clear();
				this.videos.addAll(cached);
				// Message 5 hides the progress bar and empty image and redraws the list from the
				// cached items.
				AppUtils.sendMessage(handler, 5);
			}
		} catch (Exception e) {
		}
		if (AppUtils.isNetworkAvailable(activity)) {
			progressBar.setVisibility(View.VISIBLE);
			refreshList.doPullRefreshing(true, 500);
		} else {
			// Offline, message 4 shows a toast and then chains to message 3, which shows the empty
			// image while videos is still empty.
			AppUtils.sendMessage(handler, 4);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			if (isTab) {
				DrabeTro.getHome().showLeftMenu();
			} else {
				ActivityJumper.overrideTransition(activity, 1);
			}
			break;
		case R.id.right_icon:
			DrabeTro.getHome().showRightMenu();
			break;
		// The empty image also works as a retry button when the network is available.
		case R.id.empty:
			if (AppUtils.isNetworkAvailable(activity)) {
				progressBar.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.GONE);
				refreshList.doPullRefreshing(true, 50);
			} else {
				AppUtils.sendMessage(this.handler, 4);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		catId = this.getArguments() != null ? this.getArguments().getString(
				"catID") : "0";
		catName = this.getArguments() != null ? this.getArguments().getString(
				"catName") : "";
		try {
			// A missing "catID" argument gives null, which makes the parse throw; the exception is
			// caught and catIdNum stays 0.
			catIdNum = Integer.valueOf(catId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.channel_videos, null);
		initViews(rootView);
		return rootView;
	}

	private long pauseTime = 0;

	@Override
	public void onPause() {
		super.onPause();
		pauseTime = System.currentTimeMillis() / 1000;
		AppUtils.saveLong(activity, "refresh_video", "time", pauseTime);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			long elapsed = System.currentTimeMillis() / 1000 - pauseTime;
			if (pauseTime != 0 && elapsed > 300) {
				// For example, hidden at 1000 and shown at 1400 gives 400 > 300, so a pull-down
				// refresh starts; otherwise pauseTime is cleared.
				refreshList.doPullRefreshing(true, 50);
			} else {
				pauseTime = 0;
			}
		} else {
			pauseTime = System.currentTimeMillis() / 1000;
		}
	}

}
