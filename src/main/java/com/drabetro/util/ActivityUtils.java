package com.drabetro.util;

import android.app.Activity;
import android.media.AudioManager;

public class ActivityUtils {

	/**
	 * Sets up a screen that plays videos: its volume keys set the media volume.
	 */
	public static void init(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
