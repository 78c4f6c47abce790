/*
 * Static helpers: density conversions that read densityDpi from the context's DisplayMetrics, a
 * text share chooser, a short toast, and an update check that configures UpdateManager with a JSON
 * parser and then starts it.
 */
package com.jcodecraeer.app4android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.Toast;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import org.json.JSONObject;

public class Utils {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm;
	}

	public static float convertDpToPixel(float dp, Context context) {
		int densityDpi = getDisplayMetrics(context).densityDpi;
		// Scales by densityDpi relative to the 160dpi baseline: 50dp at 480dpi gives 150px.
		float px = dp * (densityDpi / 160f);
		return px;
	}

	public static int convertDpToPixelSize(float dp, Context context) {
		float f = convertDpToPixel(dp, context);
		// Adding 0.5 and then truncating rounds positive values to the nearest int; negative
		// values truncate toward zero, so -1.7 becomes -1.
		int res = (int) (f + 0.5f);
		// Keeps a nonzero size from vanishing: 0.2px rounds to 0 and is bumped to 1, and -0.2px
		// becomes -1; only an exact zero stays 0.
		if (res == 0) {
			if (f == 0)
				res = 0;
			else if (f > 0)
				res = 1;
			else
				res = -1;
		}
		return res;
	}

	public static void shareText(Context context, String title, String content) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The body gets the title as a prefix, while EXTRA_SUBJECT carries the title alone.
		content = title + " ：" + content + " - 分享自泡网Android客户端";
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		context.startActivity(Intent.createChooser(intent, "分享一下"));

	}

	public static void showToast(Context context, String title) {
		Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void check(String url, final Context context,
			boolean isManual, boolean hasUpdate, final boolean isForce,
			final boolean isSilent, final boolean isIgnorable, int notifyId) {

		UpdateManager.create(context).setUrl(url).setManual(isManual)
				.setNotifyId(notifyId).setWifiOnly(false)
				.setParser(new IUpdateParser() {
					@Override
					public UpdateInfo parse(String source) throws Exception {
						UpdateInfo info = new UpdateInfo();
						// A missing key makes getString or getInt throw, so parse fails instead of
						// returning partial info.
						JSONObject obj = new JSONObject(source);
						info.updateContent = obj.getString("updateMessage");
						info.url = obj.getString("url");
						info.versionCode = obj.getInt("versionCode");
						info.md5 = obj.getString("md5");

						int localVersionCode = context
								.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0).versionCode;

						// The server versionCode is compared with the installed one, and an equal
						// or lower number means no update.
						if (info.versionCode > localVersionCode) {
							info.hasUpdate = true;
						} else {
							info.hasUpdate = false;
						}
						info.versionName = obj.getString("versionName");
						info.size = obj.getInt("size");
						info.isForce = isForce;
						info.isIgnorable = isIgnorable;
						info.isSilent = isSilent;

						return info;
					}
				}).check();

	}

}
