/*
 * Groups stateless helpers over Android services and SharedPreferences. The "cache" preferences
 * hold each list's first page as JSON text with its load time. The "pending" preferences hold one
 * pushed content for the next home launch. readLong and saveLong use whichever preferences file
 * the caller names. Writes use commit, which finishes before returning.
 */
package com.drabetro.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.drabetro.model.PendingContent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	public static boolean isNull(Object object) {
		return object == null;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * The cached JSON text under the key, or null.
	 */
	public static String readCache(Context context, String key) {
		return context.getSharedPreferences("cache", 0).getString(key, null);
	}

	/**
	 * Caches a loaded first page as {"time": ..., "data": [...]}.
	 */
	public static void saveCache(Context context, String key, String time, JSONArray data) {
		try {
			// Replaces any earlier value under the key, so each list keeps only its latest first
			// page.
			context.getSharedPreferences("cache", 0).edit()
					.putString(key, new JSONObject().put("time", time).put("data", data).toString())
					.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void log(String message) {
		Log.d("DrabeTro", message);
	}

	/**
	 * The long stored under the key in the named preferences, or -1 when nothing is stored.
	 */
	public static long readLong(Context context, String name, String key) {
		// -1 doubles as the marker for nothing stored, so a stored -1 cannot be told from none.
		return context.getSharedPreferences(name, 0).getLong(key, -1);
	}

	public static void saveLong(Context context, String name, String key, long value) {
		context.getSharedPreferences(name, 0).edit().putLong(key, value).commit();
	}

	public static void sendMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * Whether the host reports a running process of this app (it reports null for none).
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The null check in the loop condition turns a null process list into false without
		// entering the loop.
		for (int i = 0; processes != null && i < processes.size(); i++) {
			// Only a process named exactly like the package counts; a separate process whose name
			// adds a suffix does not match.
			if (context.getPackageName().equals(processes.get(i).processName)) {
				return true;
			}
		}
		return false;
	}

	public static void savePendingContent(Context context, PendingContent content) {
		// One slot holds the pending content, so a second save before takePendingContent replaces
		// the first.
		context.getSharedPreferences("pending", 0).edit()
				.putInt("contentid", content.getContentId())
				.putInt("modelid", content.getModelId())
				.putBoolean("openable", content.isOpenable()).commit();
	}

	/**
	 * Reads and clears the saved pending content. With nothing saved it is not openable.
	 */
	public static PendingContent takePendingContent(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pending", 0);
		PendingContent content = new PendingContent(prefs.getInt("contentid", 0),
				prefs.getInt("modelid", 0), prefs.getBoolean("openable", false));
		// Clearing after reading hands out each saved content once; a second call returns ids 0
		// and 0, not openable.
		prefs.edit().clear().commit();
		return content;
	}
}
