/*
 * Wraps any URL in an intent for BrowserActivity and starts it from whatever context the caller
 * has.
 */
package com.jcodecraeer.app4android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jcodecraeer.app4android.BrowserActivity;

/**
 * Opens links in the in-app browser.
 */
public class URLUtils {

    public static void parseUrl(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // The URL is passed on as given; nothing here checks it or rejects null.
        intent.putExtra("url", url);
        // A context that is not an activity has no task to start the browser in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
