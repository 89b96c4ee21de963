/*
 * Picks the screen to open next: the requested activity when CacheData.LOGIN_STATUS is true,
 * otherwise LoginActivity; the caller starts the returned Intent.
 */
package com.selvora.utils;

import android.app.Activity;
import android.content.Intent;

import com.selvora.resource.CacheData;
import com.selvora.trb.LoginActivity;

/**
 * 需要登录的界面入口：已登录去目标界面，未登录去登录界面
 */
public class CheckLoginStatus {

	private Activity activity;

	public CheckLoginStatus(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 返回要启动的Intent：已登录(CacheData.LOGIN_STATUS)指向cls，否则指向LoginActivity
	 */
	public Intent checkLoginToInitIntent(Class<?> cls) {
		if (CacheData.LOGIN_STATUS) {
			return new Intent(activity, cls);
		}
		return new Intent(activity, LoginActivity.class);
	}
}
