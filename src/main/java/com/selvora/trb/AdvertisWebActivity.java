/*
 * Shows a page in a WebView with JavaScript enabled, loading App.SITE_URL followed by the intent's
 * "link" extra; the plain WebViewClient keeps followed links inside this view instead of a
 * browser.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告页
 */
public class AdvertisWebActivity extends BTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertis_activity_layout);
		titleView.setText("详情");
		WebView mWebView = (WebView) findViewById(R.id.advertis_activity_layout_web_view);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.loadUrl(App.SITE_URL + getIntent().getStringExtra("link"));
		mWebView.setWebViewClient(new WebViewClient());
	}
}
