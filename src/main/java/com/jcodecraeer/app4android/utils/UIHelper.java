/*
 * Builds full-width rows 50dp tall for a LinearLayout, either by inflating the item layout and
 * filling its title view, or by creating a padded TextView; both get their size from
 * Utils.convertDpToPixel, so heights scale with screen density.
 */
package com.jcodecraeer.app4android.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.app4android.R;

public class UIHelper {

	public static LinearLayout creatTextViewItem(Context context, String title) {

		// Inflated with a null parent, so the layout's own root params are dropped and must be set
		// explicitly below.
		LinearLayout item = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_relative, null, false);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils
						.convertDpToPixel(50, context));

		item.setLayoutParams(params);

		TextView itemTitle = (TextView) item.findViewById(R.id.item_title);
		itemTitle.setTextColor(ContextCompat.getColor(context, R.color.textcolor));
		itemTitle.setText(title);
		
		return item;
	}

	public static TextView creatTextViewTitle(Context context, String title) {

		TextView tv = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils
						.convertDpToPixel(50, context));
		tv.setLayoutParams(params);
		tv.setText(title);
		tv.setBackgroundResource(R.drawable.item_selector);
		tv.setTextColor(ContextCompat.getColor(context, R.color.textcolor));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		// Truncated to int, so 10dp at densityDpi 240 gives 15px of padding on every side.
		int p = (int) Utils.convertDpToPixel(10, context);
		tv.setPadding(p, p, p, p);
		return tv;

	}
}
