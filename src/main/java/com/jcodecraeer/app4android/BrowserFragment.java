/*
 * In-app browser page. Its url arrives as a fragment argument, is read in onCreate and is loaded
 * into the WebView once the view is built. The image buttons all go through buttonClicks, which
 * acts on the WebView's own history. The ButterKnife binding made in onCreateView is released in
 * onDestroyView, so the view fields are usable only between those two calls.
 */
package com.jcodecraeer.app4android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * In-app browser: loads the url from its arguments, with back, forward, refresh and open in the
 * system browser.
 */
public class BrowserFragment extends Fragment {
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String URL = "url";

    WebView mWebView;
    ImageView mImgBack;
    ImageView mImgForward;
    ImageView mImgRefresh;
    ImageView mImgSystemBrowser;

    private String mUrl;
    private Unbinder mUnbinder;

    public BrowserFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the url in the argument bundle rather than a field, so the framework can restore it
     * when it recreates the fragment through the empty constructor.
     */
    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mUrl stays null.
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links tapped in the page open here instead of in another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mUrl);
        return view;
    }

    /**
     * Each branch matches one button id, and any other id does nothing. Back and forward are
     * checked first, so at either end of the history a tap has no effect.
     */
    public void buttonClicks(View v) {
        switch (v.getId()) {
            case R.id.browser_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.browser_forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case R.id.browser_refresh:
                mWebView.reload();
                break;
            case R.id.browser_system_browser:
                // The page shown now, or the first url before anything has loaded.
                String url = mWebView.getUrl() != null ? mWebView.getUrl() : mUrl;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding before the superclass call drops the view references while the fragment itself
        // may live on.
        mUnbinder.unbind();
        super.onDestroyView();
    }
}
