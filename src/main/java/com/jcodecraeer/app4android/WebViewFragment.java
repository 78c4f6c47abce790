/*
 * Renders an HTML string from its arguments in a JWebView. Every link the page tries to open goes
 * to URLUtils.parseUrl with the hosting activity, so the WebView itself never navigates away. Once
 * the page finishes, image loading is switched on.
 */
package com.jcodecraeer.app4android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jcodecraeer.app4android.utils.URLUtils;
import com.jcodecraeer.app4android.widget.JWebView;

/**
 * Shows a piece of HTML (a code's readme) in a JWebView.
 */
public class WebViewFragment extends Fragment {
    /**
     * Key under which newInstance stores the HTML and onCreate reads it back.
     */
    private static final String HTML = "html";

    private String mHtml;

    public WebViewFragment() {
        // Required empty public constructor
    }

    public static WebViewFragment newInstance(String html) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mHtml stays null, which the load below turns into an empty string.
            mHtml = getArguments().getString(HTML);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        final JWebView webView = (JWebView) view.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                URLUtils.parseUrl(getActivity(), url);
                // Returning true tells the WebView the url is handled, so the current page stays
                // put.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // loadDataAsync holds the images until the page has finished.
                webView.getSettings().setBlockNetworkImage(false);
                // Only flipped when still off, so the same value is not set again on every
                // finished page.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
        webView.loadDataAsync(mHtml == null ? "" : mHtml);
        return view;
    }
}
