package com.drabetro.util;

import android.app.Activity;

public class ActivityJumper {

	/**
	 * Type 0 follows the opening of a screen with its transition; type 1 closes the screen with
	 * the closing transition.
	 */
	public static void overrideTransition(Activity activity, int type) {
		if (type == 1) {
			activity.finish();
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
