/*
 * Shows the in-app browser screen. On first creation it reads the intent's "url" extra and adds a
 * BrowserFragment for that url to R.id.container.
 */
package com.jcodecraeer.app4android;

import android.os.Bundle;

/**
 * Hosts BrowserFragment for the url passed in the "url" extra.
 */
public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // A missing extra yields null, which is passed on unchanged to newInstance.
            String url = getIntent().getStringExtra("url");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BrowserFragment.newInstance(url))
                    .commit();
        }
    }
}
