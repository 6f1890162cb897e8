/*
 * Fetches one video by the "contentid" extra on a background AsyncTask, then on the main thread
 * shows its title and plays its URL in the VideoView, or shows a network-failure toast when the
 * fetch failed.
 */
package com.drabetro.android;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.exception.ApiException;
import com.drabetro.exception.ResponseException;
import com.drabetro.exception.ServerException;
import com.drabetro.model.VideoItem;
import com.drabetro.util.AppUtils;

/**
 * Loads the video of the "contentid" extra from the server, shows its title and plays it.
 */
public class DrabeTroVideosDetail extends Activity {
	private TextView titleView;
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail);
		titleView = (TextView) findViewById(R.id.title);
		videoView = (VideoView) findViewById(R.id.video);
		new AsyncTask<Integer, Void, VideoItem>() {
			@Override
			protected VideoItem doInBackground(Integer... ids) {
				try {
					return DrabeTro.getApi().getVideo(DrabeTroVideosDetail.this, ids[0]);
				} catch (ApiException | ResponseException | ServerException e) {
					e.printStackTrace();
					// Request, status and parse failures all become null here, which onPostExecute
					// reports as a network failure.
					return null;
				}
			}

			@Override
			protected void onPostExecute(VideoItem video) {
				if (video == null) {
					AppUtils.showToast(DrabeTroVideosDetail.this,
							getString(R.string.network_failed_message));
					return;
				}
				titleView.setText(video.getTitle());
				videoView.setVideoURI(Uri.parse(video.getUrl()));
				videoView.start();
			}
		}.execute(getIntent().getIntExtra("contentid", 0));
	}
}
