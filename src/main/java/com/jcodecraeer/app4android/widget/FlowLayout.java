/*
 * Lays children left to right in rows and starts a new row when the next child, margins included,
 * would pass the width inside the padding. onMeasure and onLayout apply the same wrap rule, so the
 * measured size matches the positions given. Children must carry MarginLayoutParams, which the
 * four layout-param overrides guarantee. setOneUrls appends a fixed-size circular avatar and loads
 * it with Glide.
 */
package com.jcodecraeer.app4android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 流式布局：子View按行排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

	private static final float AVATAR_SIZE_DP = 32f;
	private static final float AVATAR_MARGIN_DP = 4f;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加一个小圆形头像
	 */
	public void setOneUrls(String url) {
		// With 32 dp and 4 dp, each avatar takes 40 dp of row width and height once its margins
		// are counted.
		int size = Utils.convertDpToPixelSize(AVATAR_SIZE_DP, getContext());
		int margin = Utils.convertDpToPixelSize(AVATAR_MARGIN_DP, getContext());
		CircleImageView avatar = new CircleImageView(getContext());
		MarginLayoutParams lp = new MarginLayoutParams(size, size);
		lp.setMargins(margin, margin, margin, margin);
		addView(avatar, lp);
		// The view is added before its image arrives; Glide fills it in asynchronously.
		Glide.with(getContext()).load(url).into(avatar);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width imposes no limit, so every child stays on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// With 0 used on both axes, the child's available space is the full spec minus this
			// view's padding and the child's own margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test keeps a child wider than the limit on its own row instead of
			// opening an empty row before it. Example with a limit of 100 and children 40, 40, 40:
			// the third would make 120, so the first row closes at 80 wide and the third starts
			// the second row.
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The last row is never closed inside the loop, so it is counted here together with the
		// padding; with no visible children the result is padding only.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();

		// resolveSize keeps an EXACTLY size as given and caps the content size under AT_MOST.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// l and r are in the parent's coordinates, so the right edge is rebuilt in this view's own
		// coordinates.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Mirrors the lineWidth > 0 test in onMeasure, so both passes break rows at the same
			// children.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// x and y mark the outer corner of the child's margin box; the child itself is placed
			// inside its left and top margins.
			child.layout(x + lp.leftMargin, y + lp.topMargin,
					x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// The MarginLayoutParams casts in measure and layout depend on this; ViewGroup converts
		// any other params through generateLayoutParams(p).
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Used when a child is added without params, for example addView(child).
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
