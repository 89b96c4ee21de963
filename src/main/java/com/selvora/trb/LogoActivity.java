/*
 * Picks the launch screen from a stored counter. The first launch shows a three-page guide pager
 * and sets the counter. Later launches show a splash layout and, after one second, open
 * ForceLoginActivity if the "userInfo" LOGIN_STATUS flag written by LoginActivity is "true", or
 * MainTabActivity otherwise.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.selvora.adapter.LogoViewPagerAdapger;
import com.selvora.resource.CacheData;
import com.selvora.utils.SharedPreferecesUtils;
import com.zvezda.data.utils.DataSP;

import java.util.ArrayList;
import java.util.List;

public class LogoActivity extends FragmentActivity {

	private ViewPager viewPager;
	private LogoViewPagerAdapger adapter;
	private DataSP dataSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		dataSP = new DataSP(this, "XML");
		// FIRST defaults to 0 when it is missing. Any value other than 0 or 1 matches neither
		// branch, so no layout is set.
		int isFirst = dataSP.getIValue("FIRST", 0);
		if (isFirst == 0) {
			setContentView(R.layout.logo_layout);
			viewPager = (ViewPager) findViewById(R.id.logo_layout_view_pager);
			List<LogoFragment> data = new ArrayList<LogoFragment>();
			LogoFragment itemFragment0 = new LogoFragment();
			itemFragment0.setRes(R.drawable.logo0);
			data.add(itemFragment0);
			LogoFragment itemFragment1 = new LogoFragment();
			itemFragment1.setRes(R.drawable.logo1);
			data.add(itemFragment1);
			LogoFragment itemFragment2 = new LogoFragment();
			itemFragment2.setRes(R.drawable.logo2);
			itemFragment2.setContext(this);
			itemFragment2.setIndex(1);
			data.add(itemFragment2);
			adapter = new LogoViewPagerAdapger(getSupportFragmentManager(),
					data);
			viewPager.setAdapter(adapter);
			// Writing 1 here means the guide is shown only once; the next launch takes the splash
			// path.
			dataSP.setValue("FIRST", 1);
		} else if (isFirst == 1) {
			setContentView(R.layout.logo_layout0);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if ("true".equals(SharedPreferecesUtils.getString(
							getApplicationContext(),
							"userInfo",
							"LOGIN_STATUS"))) {
						// The stored account name is placed in CacheData.USER_NAME before
						// ForceLoginActivity starts.
						CacheData.USER_NAME = SharedPreferecesUtils.getString(
								getApplicationContext(),
								"userInfo",
								"accountName");
						Intent intent = new Intent(LogoActivity.this,
								ForceLoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(LogoActivity.this,
								MainTabActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		// Any pause finishes this activity, including the pause caused by starting the next
		// screen, so Back never returns to the guide or splash.
		super.onPause();
		JPushInterface.onPause(this);
		finish();
	}
}
