/*
 * Connects the pull-to-refresh list to VideoLoadTask: pull-down sets isRefresh to true and pull-up
 * sets it to false before starting a new task. When the network is down, both send message 2
 * instead.
 */
package com.drabetro.android.newhome;

import android.widget.ListView;

import com.drabetro.util.AppUtils;
import com.drabetro.view.refresh.OnRefreshListener;
import com.drabetro.view.refresh.PullToRefreshBase;

class VideoRefreshListener implements OnRefreshListener<ListView> {
	final HomeVideoFragment owner;

	VideoRefreshListener(HomeVideoFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (AppUtils.isNetworkAvailable(owner.activity)) {
			// The flag must be set before execute because the task's doInBackground reads it to
			// pick its branch.
			owner.isRefresh = true;
			new VideoLoadTask(owner).execute();
		} else {
			AppUtils.sendMessage(owner.handler, 2);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (AppUtils.isNetworkAvailable(owner.activity)) {
			owner.isRefresh = false;
			new VideoLoadTask(owner).execute();
		} else {
			AppUtils.sendMessage(this.owner.handler, 2);
		}
	}
}
