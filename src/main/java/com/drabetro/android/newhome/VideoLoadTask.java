/*
 * Loads videos in the background for HomeVideoFragment, either appending the next page or
 * replacing the list with the newest one, depending on the fragment's isRefresh flag. Results go
 * straight into the shared videos list and hasMore. onPostExecute then redraws the adapter, ends
 * both pull indicators and tells the list whether more data exists.
 */
package com.drabetro.android.newhome;

import android.os.AsyncTask;

import com.drabetro.db.PageDao;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ContentItem;
import com.drabetro.model.ListPage;
import com.drabetro.util.AppUtils;

import java.util.List;

class VideoLoadTask extends AsyncTask<Void, Void, String[]> {
	final HomeVideoFragment owner;

	VideoLoadTask(HomeVideoFragment fragment) {
		this.owner = fragment;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String[] doInBackground(Void... params) {
		// In the load-more branch, appended items take hasMore from the page record, while a null
		// or empty result sets hasMore to false.
		if (!this.owner.isRefresh)
			try {
				List<ContentItem> contentItems = this.owner.adapter.loadMore(null);
				if (!AppUtils.isNull(contentItems) && contentItems.size() > 0) {
					this.owner.videos.addAll(contentItems);
					ListPage p = PageDao.getPage(this.owner.activity,
							this.owner.catIdNum - 40000);

					this.owner.hasMore = p.hasNext();
				} else {
					this.owner.hasMore = false;
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
		else {
			try {
				List<ContentItem> localVideos = this.owner.readCachedVideos();

				List<ContentItem> contentItems = this.owner.adapter.loadNewest(null);
				ListPage p = PageDao.getPage(this.owner.activity,
						this.owner.catIdNum - 40000);
				int num = contentItems.size();
				if (!AppUtils.isNull(contentItems) && num > 0) {

					// The list is replaced only when there is no cache or the first key differs
					// from the cached first key. An equal key leaves videos and hasMore untouched,
					// and an empty result or API error sends message 3.
					if (localVideos.size() > 0) {
						if (!contentItems.get(0).getKey().equals(localVideos.get(0).getKey())) {
							this.owner.videos.clear();
							this.owner.videos.addAll(0, contentItems);
							this.owner.hasMore = p.hasMore();

							this.owner.adapter.setMode(2);
						}
					} else {
						this.owner.videos.clear();
						this.owner.videos.addAll(0, contentItems);
						this.owner.hasMore = p.hasMore();
						this.owner.adapter.setMode(2);
					}
				} else {
					AppUtils.sendMessage(this.owner.handler, 3);
				}
			} catch (ApiException e) {
				AppUtils.sendMessage(this.owner.handler, 3);
			}
		}

		return null;
	}

	protected void onPostExecute(String[] result) {
		this.owner.adapter.notifyDataSetChanged();
		// Message 3 decides whether the empty image shows, based on the final size of videos.
		AppUtils.sendMessage(this.owner.handler, 3);

		this.owner.refreshList.onPullDownRefreshComplete();
		this.owner.refreshList.onPullUpRefreshComplete();

		this.owner.refreshList.setHasMoreData(this.owner.hasMore);

		this.owner.updateRefreshTime();

		super.onPostExecute(result);
	}
}
