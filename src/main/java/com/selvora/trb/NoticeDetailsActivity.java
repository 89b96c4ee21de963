/*
 * Shows the notice detail screen, which sets only its title to "通知" on the inflated layout; its
 * network callbacks defer to BTitleActivity.
 */
package com.selvora.trb;

import android.os.Bundle;

import com.selvora.network.Request;

public class NoticeDetailsActivity extends BTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_details);
		findViewsInit();
	}

	/**
	 * 实例化控件
	 */
	private void findViewsInit() {
		titleView.setText("通知");
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}
}
