/*
 * Wraps an HTML fragment in a full page with a viewport and mobile styles on an io thread, then
 * loads it on the main thread with network images blocked. Only the latest call counts: a new
 * loadDataAsync or destroy disposes the pending build.
 */
package com.jcodecraeer.app4android.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * 显示文章正文的WebView：页面在后台线程拼好，图片等页面加载完成（onPageFinished）再放开
 */
public class JWebView extends ObservableWebView {

	/**
	 * Holds the pending build and its delivery; it is replaced on every loadDataAsync call.
	 */
	private Disposable mDisposable;

	public JWebView(Context context) {
		super(context);
	}

	public JWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadDataAsync(final String html) {
		// Disposing the earlier build keeps an older, slower page from being loaded over a newer
		// one.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
		mDisposable = Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() {
				return buildPage(html);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String page) {
						// Images are blocked again on every load, so the new page's images wait as
						// well.
						getSettings().setBlockNetworkImage(true);
						// With a null base URL, relative links and image paths in the fragment
						// have nothing to resolve against.
						loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
					}
				});
	}

	/**
	 * A null fragment gives a page with an empty body.
	 */
	private static String buildPage(String html) {
		StringBuilder page = new StringBuilder();
		page.append("<html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
				.append("<style>body{word-wrap:break-word;} img{max-width:100%;height:auto;} pre{white-space:pre-wrap;}</style>")
				.append("</head><body>")
				.append(html == null ? "" : html)
				.append("</body></html>");
		return page.toString();
	}

	@Override
	public void destroy() {
		// Disposed before super.destroy, so the subscriber cannot load a page into a destroyed
		// WebView.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
		super.destroy();
	}
}
