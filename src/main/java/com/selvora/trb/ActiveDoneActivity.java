/*
 * Success screen shown after activation: it clears the cached login state, real-name status and ID
 * number, then opens login or real-name entry, finishing itself either way.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvora.resource.CacheData;

/**
 * 注册成功
 */
public class ActiveDoneActivity extends BTitleActivity {
	private static final String TAG = "ACTIVE_DONE_ACTIVITY";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_done);
		findViewsInit();
	}

	private void findViewsInit() {
		titleView.setText("验证成功");
	}

	public void activeDoneClick(View v) {
		// These are cleared on every click, even one that matches no case.
		CacheData.REAL_NAME_STATUS = "";
		CacheData.LOGIN_STATUS = false;
		CacheData.CERT_NUM = "";
		switch (v.getId()) {
		case R.id.btn_active_done_login:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.btn_active_done_real_info:
			initIntent(this, RealInfoActivity.class,"TAG",TAG);
			finish();
			break;
		default:
			break;
		}
	}
}
