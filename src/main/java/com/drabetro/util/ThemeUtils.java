package com.drabetro.util;

import android.app.Activity;
import android.widget.TextView;

public class ThemeUtils {

	/**
	 * Applies the app's theme, the one that its manifest names, to the activity.
	 */
	public static void applyTheme(Activity activity) {
		activity.setTheme(activity.getApplicationInfo().theme);
	}

	/**
	 * Title bar icons are words: the icon's string resource.
	 */
	public static void setIconText(Activity activity, TextView view, int resId) {
		view.setText(activity.getString(resId));
	}
}
