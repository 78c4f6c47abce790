/*
 * Sorts AppBarLayout offsets into three states and remembers the last one, so onStateChanged fires
 * once per transition. For example, with a scroll range of 200, offsets 0, -50, -120 and -200 give
 * EXPANDED, IDLE, IDLE, COLLAPSED, which makes three callbacks.
 */
package com.jcodecraeer.app4android.widget;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout的展开/折叠状态监听，只在状态改变时回调
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

	public enum State {
		EXPANDED,
		COLLAPSED,
		IDLE
	}

	/**
	 * Starting at IDLE means an initial mid-scroll offset calls nothing, while an initially
	 * expanded bar reports at once.
	 */
	private State mCurrentState = State.IDLE;

	/**
	 * Final, so subclasses can react only through onStateChanged.
	 */
	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		State state;
		if (verticalOffset == 0) {
			state = State.EXPANDED;
		} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
			state = State.COLLAPSED;
		} else {
			state = State.IDLE;
		}
		if (state != mCurrentState) {
			mCurrentState = state;
			onStateChanged(appBarLayout, state, verticalOffset);
		}
	}

	public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);
}
