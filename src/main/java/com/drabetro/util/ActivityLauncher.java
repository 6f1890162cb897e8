package com.drabetro.util;

import android.content.Context;
import android.content.Intent;

import com.drabetro.android.DrabeTroVideosDetail;

public class ActivityLauncher {

	/**
	 * Opens a pushed content with the intent's extras. The video detail is the app's one content
	 * screen, so each model opens there.
	 */
	public static void openContent(Context context, Intent intent, int modelId) {
		intent.setClass(context, DrabeTroVideosDetail.class);
		context.startActivity(intent);
	}
}
