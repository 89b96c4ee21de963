/*
 * Shows the help centre in a WebView that loads a fixed page with JavaScript enabled. The plain
 * WebViewClient keeps link navigation inside the view instead of handing it to an outside browser.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 描述：帮助中心
 */
public class HelperActivity extends BTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helper_activity_layout);

		// 标题
		titleView.setText("帮助中心");

		WebView webView;
		webView = (WebView) findViewById(R.id.helper_activity_layout_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://www.help-portal.example/help/center");
		webView.setWebViewClient(new WebViewClient());
	}

}
