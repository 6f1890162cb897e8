/*
 * Shows a pull-to-refresh list of groups for one category, filled first from a JSON cache and then
 * from the network through GroupPageTask. onCreate reads catId from the arguments, and
 * onCreateView inflates the layout; initViews then wires the title bar, adapter and list and
 * requests page 1 in refresh mode. Pull-down reloads page 1, pull-up increments page and appends,
 * and the task resets page to 1 when a refresh returns items. pauseTime is recorded on pause and
 * whenever the fragment is hidden; it triggers a refresh when the fragment becomes visible again
 * after more than 300 seconds.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.GroupListAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.R;
import com.drabetro.model.GroupItem;
import com.drabetro.picture.view.XListView;
import com.drabetro.picture.view.XListViewListener;
import com.drabetro.util.ActivityJumper;
import com.drabetro.util.AppUtils;
import com.drabetro.util.ThemeUtils;
import com.drabetro.view.MyRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeGroupFragment extends Fragment implements
		XListViewListener, OnClickListener {
	private ProgressBar progressBar;
	private ImageView emptyImage;
	private Activity activity;
	private long lastTime = 0;
	boolean isTab = false;
	String catId;
	private String catName;
	XListView listView = null;
	GroupListAdapter adapter = null;
	/**
	 * Page last requested for load-more. onLoadMore pre-increments it, so the first pull-up asks
	 * for page 2, and GroupPageTask sets it back to 1 after a refresh that returns items.
	 */
	int page = 1;
	GroupPageTask loadTask = new GroupPageTask(this, getActivity(), 1);

	private void loadPage(int page, int mode) {
		if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			new GroupPageTask(this, getActivity(), mode)
					.execute(String.valueOf(page));
		}
	}

	private void initViews(View view) {
		// initTitleBar must run first because it assigns activity, which readCachedGroups below
		// needs to read the cache.
		initTitleBar(view);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		emptyImage = (ImageView) view.findViewById(R.id.empty);
		progressBar.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new GroupListAdapter(getActivity(), listView);
		// The cached first page is shown at once, before the network request on the next line
		// returns.
		adapter.addItems(readCachedGroups());
		listView.setAdapter(adapter);
		loadPage(page, 1);
	}

	private void initTitleBar(View view) {

		activity = getActivity();

		TextView titleView = (TextView) view
				.findViewById(R.id.channel_headline_title);
		TextView rightView = (TextView) view.findViewById(R.id.right_icon);
		TextView backView = (TextView) view.findViewById(R.id.back_icon);

		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		ThemeUtils.applyTheme(activity);

		// isTab switches the title bar between menu icons that open the left and right menus and a
		// single back button.
		isTab = activity.getIntent().getBooleanExtra("isTab", false);
		String title = activity.getIntent().getStringExtra("titleName");
		if (AppUtils.isEmpty(title)) {
			titleView.setText(getString(R.string.group));
		} else {
			titleView.setText(title + "");
		}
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
	}

	/**
	 * 读取缓存列表数据
	 */
	public List<GroupItem> readCachedGroups() {
		List<GroupItem> items = new ArrayList<GroupItem>();
		GroupItem item;
		try {
			// The cache key is the fixed prefix plus catId, e.g. catId "7" reads
			// "first_page_group_info7". Any parse failure, such as a missing "time" or "data"
			// field, is caught, and the items built before it are still returned.
			String apiJsonStr = AppUtils.readCache(activity,
					"first_page_group_info" + catId);
			if (!AppUtils.isEmpty(apiJsonStr)) {
				JSONObject json = new JSONObject(apiJsonStr);
				String updateTime = json.getString("time");
				JSONArray arr = json.getJSONArray("data");
				for (int i = 0, len = arr.length(); i < len; i++) {
					item = new GroupItem(arr.getJSONObject(i), updateTime);
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	public void onRefresh() {
		if (AppUtils.isNetworkAvailable(activity)) {
			loadPage(1, 1);
		} else {
			AppUtils.showToast(activity, activity.getString(R.string.network_failed_message));
			// Without network no task runs, so the refresh indicator is stopped here instead of in
			// GroupPageTask.
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		loadPage(++page, 2);
	}

	private long pauseTime = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A -1 from readLong means nothing was saved, which leaves pauseTime at 0.
		long savedTime = AppUtils.readLong(activity, "refresh_pic", "time");
		if (savedTime != -1) {
			pauseTime = savedTime;
		}

		if (pauseTime != 0) {
			// Times are whole seconds. For example, saved 1000 and now 1400 gives 400, over the
			// 300 limit, which here only writes a log line; the stored value is then reset to 0.
			long time = System.currentTimeMillis() / 1000 - pauseTime;
			if (time > 300) {
				AppUtils.log("测试服务器");
			}
			pauseTime = 0;
			AppUtils.saveLong(activity, "refresh_pic", "time", pauseTime);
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
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		catId = this.getArguments() != null ? this.getArguments().getString(
				"catID") : "-1";
		catName = this.getArguments() != null ? this.getArguments().getString(
				"catName") : "";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_layout, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseTime = System.currentTimeMillis() / 1000;
		AppUtils.saveLong(activity, "refresh_pic", "time", pauseTime);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// For example, hidden at 1000 and shown at 1400 gives 400 > 300, so onRefresh reloads
			// page 1; a shorter absence just clears pauseTime.
			long elapsed = System.currentTimeMillis() / 1000 - pauseTime;
			if (pauseTime != 0 && elapsed > 300) {
				onRefresh();
			} else {
				pauseTime = 0;
			}
		} else {
			pauseTime = System.currentTimeMillis() / 1000;
		}
	}

}
