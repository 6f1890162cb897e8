/*
 * Opens the detail screen for a tapped video and greys the tapped row's title. It reuses the host
 * activity's own Intent, adds the item's content id under "contentid", and points the Intent at
 * DrabeTroVideosDetail before starting it with transition 0.
 */
package com.drabetro.android.newhome;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.android.R;
import com.drabetro.model.VideoItem;
import com.drabetro.util.ActivityJumper;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
	final HomeVideoFragment owner;

	VideoItemClickListener(HomeVideoFragment fragment) {
		this.owner = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = this.owner.activity.getIntent();

		// position indexes videos directly and the item is cast to VideoItem, so the entry at
		// every clickable position must be a VideoItem.
		intent.putExtra("contentid", ((VideoItem) this.owner.videos.get(position)).getContentId());
		intent.setClass(this.owner.activity, DrabeTroVideosDetail.class);

		ColorStateList color = this.owner.activity.getBaseContext()
				.getResources().getColorStateList(R.color.gray);

		((TextView) view.findViewById(R.id.title)).setTextColor(color);

		this.owner.activity.startActivity(intent);
		ActivityJumper.overrideTransition(this.owner.activity, 0);
	}
}
