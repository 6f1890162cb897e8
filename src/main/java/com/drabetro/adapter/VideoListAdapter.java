package com.drabetro.adapter;

import android.app.Activity;

import com.drabetro.android.DrabeTro;
import com.drabetro.db.PageDao;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.ResponseException;
import com.drabetro.exception.ServerException;
import com.drabetro.model.ContentItem;
import com.drabetro.model.ListPage;
import com.drabetro.model.VideoItem;
import com.drabetro.util.AppUtils;
import com.drabetro.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the videos of one category and loads their pages from the server. Each load writes the
 * page record (id catIdNum - 40000); page 1 is also cached.
 */
public class VideoListAdapter extends TitleListAdapter<ContentItem> {
	private String catId;
	private int catIdNum;
	/**
	 * 1 while the rows may be the cached first page; 2 once the server's newest page replaced
	 * them.
	 */
	private int mode = 1;

	public VideoListAdapter(Activity activity, List<ContentItem> videos) {
		super(activity, videos);
	}

	/**
	 * catIdNum is 0 when catId is not an integer, as in the fragment.
	 */
	public void setCatId(String catId) {
		this.catId = catId;
		try {
			catIdNum = Integer.valueOf(catId);
		} catch (NumberFormatException e) {
			catIdNum = 0;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public List<ContentItem> loadNewest(ContentItem newest) throws ApiException {
		return load(1);
	}

	/**
	 * Loads the page after the one recorded.
	 */
	public List<ContentItem> loadMore(ContentItem last) throws ApiException {
		return load(PageDao.getPage(activity, catIdNum - 40000).getPage() + 1);
	}

	private List<ContentItem> load(int page) throws ApiException {
		String time = DateUtils.formatTime(System.currentTimeMillis());
		List<ContentItem> videos = new ArrayList<ContentItem>();
		try {
			JSONObject root = DrabeTro.getApi().getVideoList(activity, page, catId);
			JSONArray data = root.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				videos.add(new VideoItem(data.getJSONObject(i), time));
			}
			if (page == 1) {
				AppUtils.saveCache(activity, "first_page_video_info" + catIdNum, time, data);
			}
			PageDao.savePage(activity, catIdNum - 40000, new ListPage(page, root.getBoolean("more")));
		} catch (JSONException | ResponseException | ServerException e) {
			throw new ApiException(e);
		}
		return videos;
	}
}
