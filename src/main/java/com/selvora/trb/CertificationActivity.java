/*
 * Opens the address passed in the "url" extra inside a JavaScript-enabled WebView under the title
 * 实名认证.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 实名认证：在页面中打开认证合作方返回的地址
 */
public class CertificationActivity extends BTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification);
		titleView.setText("实名认证");
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 认证页内的跳转留在本页面
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
