/*
 * Adds up scroll distance only in the direction that would change the controls' state. Once the
 * sum passes 20 pixels, it calls onHide or onShow and resets the sum to zero.
 */
package com.jcodecraeer.app4android.widget;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView版的HidingScrollListener：同一方向滚动超过阈值时隐藏或显示
 */
public abstract class RecyHidingScrollListener extends RecyclerView.OnScrollListener {

	private static final int HIDE_THRESHOLD = 20;

	private int mScrolledDistance = 0;
	private boolean mControlsVisible = true;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		// The sum is checked before this event's dy is added, so the callback comes one event
		// later. Example: while visible, dy 15 then dy 10 bring the sum to 25, and the third event
		// hides the controls.
		if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
			onHide();
			mControlsVisible = false;
			mScrolledDistance = 0;
		} else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
			onShow();
			mControlsVisible = true;
			mScrolledDistance = 0;
		}

		// Scrolling against the pending direction is ignored, not subtracted, so the sum only
		// grows until the next switch.
		if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
			mScrolledDistance += dy;
		}
	}

	public abstract void onHide();

	public abstract void onShow();

}
