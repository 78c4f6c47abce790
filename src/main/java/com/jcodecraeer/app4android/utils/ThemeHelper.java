/*
 * Persists the chosen theme as one of the four int constants in a private preferences file and
 * maps it back to a style resource id; setTheme writes the value and getTheme reads it.
 */
package com.jcodecraeer.app4android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jcodecraeer.app4android.R;

public class ThemeHelper {

	public static final int JCODE = 1;
	public static final int GREEN = 2;
	public static final int RED = 3;
	public static final int BLUE = 4;

	private static final String CURRENT_THEME = "theme_current";

	public static SharedPreferences getSharePreference(Context context) {
		return context.getSharedPreferences("multiple_theme",
				Context.MODE_PRIVATE);
	}

	public static void setTheme(Context ctx, int theme) {
		getSharePreference(ctx).edit().putInt(CURRENT_THEME, theme).commit();
	}

	public static int getTheme(Context ctx) {
		int themeStyle = R.style.JcodeTheme;
		// With nothing stored yet, the default JCODE yields JcodeTheme; an unknown stored number
		// such as 7 hits the default branch and also keeps JcodeTheme.
		int theme = getSharePreference(ctx).getInt(CURRENT_THEME, JCODE);

		switch (theme) {
		case JCODE:
			themeStyle = R.style.JcodeTheme;
			break;
		case GREEN:
			themeStyle = R.style.GreenTheme;
			break;
		case RED:
			themeStyle = R.style.RedTheme;
			break;
		case BLUE:
			themeStyle = R.style.BlueTheme;
			break;
		default:
			break;
		}

		return themeStyle;
	}
}
