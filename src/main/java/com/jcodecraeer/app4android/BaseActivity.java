/*
 * Base activity that applies the chosen theme and starts Crashlytics crash reporting through
 * Fabric for every screen that extends it.
 */
package com.jcodecraeer.app4android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.jcodecraeer.app4android.utils.ThemeHelper;

import io.fabric.sdk.android.Fabric;

/**
 * 项目中的Activity基类
 */

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views created during creation use
        // it.
        setTheme(ThemeHelper.getTheme(this));
        super.onCreate(savedInstanceState);


        Fabric.with(this, new Crashlytics());
    }

}
