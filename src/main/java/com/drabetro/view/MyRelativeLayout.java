/*
 * Sees each touch before its children do. When a touch ends more than 150 pixels right of where it
 * began, and moved farther across than up or down, it finishes the activity with the closing
 * slide. Events still pass on to the children.
 */
package com.drabetro.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.drabetro.util.ActivityJumper;

/**
 * Once given its activity, a rightward swipe across this layout closes that activity, as the
 * back icon does.
 */
public class MyRelativeLayout extends RelativeLayout {
	private static final int SWIPE_DISTANCE = 150;
	private Activity activity;
	private float downX;
	private float downY;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && activity != null) {
			float dx = event.getX() - downX;
			// dx 200 with dy 80 closes the screen; dx 200 with dy 250 does not, since the move is
			// more vertical than across.
			if (dx > SWIPE_DISTANCE && dx > Math.abs(event.getY() - downY)) {
				ActivityJumper.overrideTransition(activity, 1);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
