/*
 * Extends WebView to remember its latest vertical scroll offset and to measure finger movement
 * between consecutive move events. While the page is at its top and the summed drag has not
 * dropped below -height, each move's delta goes to the registered callback and WebView does not
 * handle that move; other events pass through to WebView.
 */
package com.jcodecraeer.app4android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

	public interface OnScrollChangedCallback {
		public void onScroll(int dx, int dy);
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;

	private int mScrollY;
	private float height = 200;// 自动隐藏topBar和TabBar的偏移临界值
	private float fakescroll = 0;
	private MotionEvent mPrevMoveEvent;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl,
			final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the vertical offset is kept, and getCurrentScrollY returns it for the top-of-page
		// test.
		mScrollY = t;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture measures its moves from its own first move.
			mPrevMoveEvent = null;
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_MOVE:

			// On the first move of a gesture the live event is its own previous one, so diffY is 0.
			if (mPrevMoveEvent == null) {
				mPrevMoveEvent = event;
			}

			// snap float currentYPosition
			float Y = event.getY();
			float prevY = mPrevMoveEvent.getY();
			float diffY = Y - prevY;
			Log.i("", "" + diffY);
			// fakescroll changes only here and is not reset per gesture, so it sums drags across
			// gestures; with height 200, upward drags totalling more than 200px end the callback
			// path.
			fakescroll += diffY;

			// remember this touch position for the next move event
			mPrevMoveEvent = MotionEvent.obtainNoHistory(event);

			if (getCurrentScrollY() - diffY <= 0 && diffY > 0) {

			}
			if (getCurrentScrollY() == 0 && fakescroll > -height) {
				if (mOnScrollChangedCallback != null)
					mOnScrollChangedCallback.onScroll(0, (int) diffY);
				// Returning false keeps this move out of WebView's own handling; when the
				// condition fails, control falls through to the default case.
				return false;
			}
		default:
			return super.onTouchEvent(event);
		}

	}

	public int getCurrentScrollY() {
		return mScrollY;
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	public void setOnScrollChangedCallback(
			OnScrollChangedCallback onScrollChangedCallback) {
		this.mOnScrollChangedCallback = onScrollChangedCallback;
	}
}
