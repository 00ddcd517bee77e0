package com.eldaren.prints.news.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.eldaren.prints.news.R;

/**
 * Holds a WebView (id webview) with JavaScript and DOM storage on. Links open inside it, and the
 * page title goes to the listener.
 */
public class MyWebView extends FrameLayout {
	private WebView webView;
	private WebViewListener listener;

	public interface WebViewListener {
		void onReceivedTitle(String title);
	}

	public MyWebView(Context context) {
		this(context, null);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_my_webview, this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (listener != null) {
					listener.onReceivedTitle(title);
				}
			}
		});
	}

	public void setMyWebViewListener(WebViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Null or empty URLs are ignored.
	 */
	public void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}
}
