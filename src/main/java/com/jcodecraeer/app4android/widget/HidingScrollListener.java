/*
 * Turns NestedScrollView scroll changes into onHide and onShow calls, summing vertical movement
 * only in the direction that would flip the current state and resetting the sum on each flip.
 */
package com.jcodecraeer.app4android.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;

import com.jcodecraeer.app4android.R;

public abstract class HidingScrollListener implements
		NestedScrollView.OnScrollChangeListener {

	private static final int HIDE_THRESHOLD = 20;

	private int mScrolledDistance = 0;
	private boolean mControlsVisible = true;

	private int topBarHeight;

	public HidingScrollListener(Context ctx) {
		topBarHeight = (int) ctx.getResources().getDimension(
				R.dimen.top_bar_height);
	}

	@Override
	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
			int oldScrollX, int oldScrollY) {
		// The test uses the sum from earlier events: while visible, moves of 15 then 10 reach 25,
		// so onHide fires on the following event, and only once scrollY is past the top bar
		// height.
		if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible
				&& scrollY > topBarHeight) {
			onHide();
			mControlsVisible = false;
			mScrolledDistance = 0;
		} else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
			onShow();
			mControlsVisible = true;
			mScrolledDistance = 0;
		}

		int dx = scrollX - oldScrollX, dy = scrollY - oldScrollY;

		if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
			mScrolledDistance += dy;
		}

	}

	public abstract void onHide();

	public abstract void onShow();

}
