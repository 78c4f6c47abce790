/*
 * Sends debug messages to logcat, all under one fixed tag.
 */
package com.jcodecraeer.app4android.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class TLog {
    private static final String TAG = "app4android";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
