/*
 * Turns numbered messages from HomeVideoFragment, VideoLoadTask and VideoRefreshListener into
 * changes on the fragment's views. Every message first hides the progress bar.
 */
package com.drabetro.android.newhome;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drabetro.android.R;
import com.drabetro.util.AppUtils;

class VideoListHandler extends Handler {

	final HomeVideoFragment owner;

	VideoListHandler(HomeVideoFragment fragment) {
		this.owner = fragment;
	}

	public void handleMessage(Message msg) {
		this.owner.progressBar.setVisibility(View.GONE);
		switch (msg.what) {
		// Code 2 means the network was down during a pull: it shows a toast, ends both pull states
		// and refreshes the time label.
		case 2:
			AppUtils.showToast(this.owner.activity, this.owner.activity.getString(R.string.network_failed_message));
			this.owner.refreshList.onPullDownRefreshComplete();
			this.owner.refreshList.onPullUpRefreshComplete();
			this.owner.updateRefreshTime();
			break;
		case 3:
			// Code 3 shows the empty image only when no videos are loaded.
			if (this.owner.videos.size() > 0) {
				this.owner.progressBar.setVisibility(View.GONE);
				this.owner.emptyImage.setVisibility(View.GONE);
			} else {
				this.owner.progressBar.setVisibility(View.GONE);
				this.owner.emptyImage.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			AppUtils.showToast(this.owner.activity,
					this.owner.activity
							.getString(R.string.network_failed_message));
			// Code 4 chains into code 3, so the empty state is decided after the toast.
			AppUtils.sendMessage(this.owner.handler, 3);
			break;
		case 5:
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.emptyImage.setVisibility(View.GONE);
			this.owner.adapter.notifyDataSetChanged();
			break;
		case 6:
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.emptyImage.setVisibility(View.VISIBLE);
			break;
		// Code 11 starts a new pull-down refresh; any other code only hides the progress bar.
		case 11:
			this.owner.refreshList.doPullRefreshing(true, 50);
		}
	}
}
