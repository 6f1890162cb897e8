/*
 * Sends GET requests to the server address stored in the "settings" preferences and turns the
 * answers into JSON or model items. Each public method builds a relative path with URL-encoded
 * query values and goes through get. get opens the connection, rejects any status but 200 with
 * ServerException, reads the whole body and parses it. Transport failures become ApiException and
 * unreadable JSON becomes ResponseException.
 */
package com.drabetro.api;

import android.content.Context;

import com.drabetro.exception.ApiException;
import com.drabetro.exception.ResponseException;
import com.drabetro.exception.ServerException;
import com.drabetro.model.GroupItem;
import com.drabetro.model.VideoItem;
import com.drabetro.util.AppUtils;
import com.drabetro.util.DateUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news server's client. The server's address is the setting "server" in the preferences
 * "settings". A list page answers {"data": [...], "more": ...}; an item {"data": {...}}.
 */
public class DrabeTroApi {
	/**
	 * Used when the preferences hold no "server" value; paths are appended to it directly, so the
	 * address ends with a slash.
	 */
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

	/**
	 * A page of a category's groups whose titles hold the keyword. Page 1 is also cached.
	 */
	public List<GroupItem> getGroupList(Context context, int page, String keyword, String catId)
			throws ApiException, ResponseException, ServerException {
		// One timestamp for the whole page, given to every item and to the cache entry.
		String time = DateUtils.formatTime(System.currentTimeMillis());
		List<GroupItem> items = new ArrayList<GroupItem>();
		try {
			// The only IOException thrown here comes from URLEncoder, since get reports its own
			// I/O failures as ApiException.
			JSONArray data = get(context, "groups?cat=" + URLEncoder.encode(catId, "UTF-8")
					+ "&page=" + page + "&q=" + URLEncoder.encode(keyword, "UTF-8")).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				items.add(new GroupItem(data.getJSONObject(i), time));
			}
			if (page == 1) {
				// The key joins the prefix with catId, so category "1" is cached under
				// "first_page_group_info1".
				AppUtils.saveCache(context, "first_page_group_info" + catId, time, data);
			}
		} catch (JSONException e) {
			throw new ResponseException(e);
		} catch (IOException e) {
			throw new ApiException(e);
		}
		return items;
	}

	public JSONObject getVideoList(Context context, int page, String catId)
			throws ApiException, ResponseException, ServerException {
		try {
			return get(context, "videos?cat=" + URLEncoder.encode(catId, "UTF-8") + "&page=" + page);
		} catch (IOException e) {
			throw new ApiException(e);
		}
	}

	public VideoItem getVideo(Context context, int contentId)
			throws ApiException, ResponseException, ServerException {
		try {
			return new VideoItem(get(context, "item?id=" + contentId).getJSONObject("data"),
					DateUtils.formatTime(System.currentTimeMillis()));
		} catch (JSONException e) {
			throw new ResponseException(e);
		}
	}

	private JSONObject get(Context context, String path)
			throws ApiException, ResponseException, ServerException {
		// The address is read on every call, so a change of the setting applies to the next
		// request.
		String server = context.getSharedPreferences("settings", 0).getString("server", DEFAULT_SERVER);
		String body;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
			// getResponseCode sends the request; a 404 for page 1 of category 40001 becomes
			// ServerException "videos?cat=40001&page=1: status 404".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ServerException(path + ": status " + connection.getResponseCode());
			}
			// The \A delimiter matches only the start of the input, so next() returns the whole
			// body as one token; an empty body gives "", which then fails to parse as
			// ResponseException.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			body = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
		} catch (IOException e) {
			throw new ApiException(e);
		}
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new ResponseException(e);
		}
	}
}
