/*
 * Loads one page of groups off the main thread and puts it into the owning HomeGroupFragment's
 * list. fetchPage asks the API for the page number given as a string, using the fragment's catId.
 * deliverResult then works by mode: mode 1 (refresh) replaces the adapter's items, and mode 2
 * (load more) appends to them. The task reads and writes the fragment's package-visible fields
 * listView, adapter and page directly.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.os.AsyncTask;

import com.drabetro.android.DrabeTro;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.ResponseException;
import com.drabetro.exception.ServerException;
import com.drabetro.model.GroupItem;
import com.drabetro.util.AppUtils;
import com.drabetro.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

class GroupPageTask extends AsyncTask<String, Void, List<GroupItem>> {
	private Activity activity;
	final HomeGroupFragment owner;

	public GroupPageTask(HomeGroupFragment fragment, Activity activity, int mode) {
		this.owner = fragment;
		this.activity = activity;
		this.mode = mode;
	}

	public List<GroupItem> fetchPage(String pageNum) {
		List<GroupItem> page = new ArrayList<GroupItem>();

		try {
			List<GroupItem> currentCache = this.owner.readCachedGroups();
			int ipageNum = Integer.valueOf(pageNum).intValue();
			List<GroupItem> items = DrabeTro.getApi().getGroupList(activity, ipageNum, "",
					this.owner.catId);
			// On page 1 the API result is kept only when there is no cache, or when its first key
			// differs from the cached first key. An equal first key yields an empty page, so
			// deliverResult leaves the list as it is.
			if (ipageNum == 1) {
				if (currentCache.size() > 0) {
					// 判断是否有缓存

					if (!AppUtils.isNull(items) && items.size() > 0) {
						if (!items.get(0).getKey()
								.equals(currentCache.get(0).getKey())) {
							page.addAll(items);
						}
					}
				} else {
					page.addAll(items);
				}

			} else {
				page.addAll(items);
			}
		} catch (ResponseException e1) {
			e1.printStackTrace();
		} catch (ApiException e1) {
			e1.printStackTrace();
		} catch (ServerException e1) {
			e1.printStackTrace();
		}
		// A caught API error leaves page empty, which deliverResult handles like "no new data"
		// while still stopping the refresh or load-more indicator.
		return page;
	}

	private int mode = 1;

	@Override
	protected List<GroupItem> doInBackground(String... params) {
		return fetchPage(params[0]);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(List<GroupItem> result) {
		deliverResult(result);
	}

	protected void deliverResult(List<GroupItem> result) {
		if (mode == 1) {

			this.owner.listView
					.setRefreshTime(DateUtils.formatTime(System
							.currentTimeMillis()));

			if (!AppUtils.isNull(result) && result.size() > 0) {
				this.owner.page = 1;
				owner.adapter.clearItems();
				owner.adapter.addItems(result);
				this.owner.adapter.notifyDataSetChanged();
			}
			this.owner.listView.stopRefresh();

		} else if (mode == 2) {
			if (!AppUtils.isNull(result) && result.size() > 0) {
				this.owner.adapter.addItems(result);
				this.owner.adapter.notifyDataSetChanged();
			}
			this.owner.listView.stopLoadMore();
		}
	}
}
