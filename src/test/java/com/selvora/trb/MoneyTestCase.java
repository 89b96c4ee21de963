/*
 * Shared steps for the money tests on top of GatewayTestCase: logging in through the real login
 * screen, starting activities, typing, clicking, and reading texts and the latest toast.
 */
package com.selvora.trb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 资金类测试的共用步骤：经登录页登录、启动页面、输入、点击、读文字和吐丝
 */
public abstract class MoneyTestCase extends GatewayTestCase {

	/** 经 LoginActivity 登录，会话和 CacheData 由登录流程填好 */
	protected static void login(String userName, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.account_number, userName);
		type(a, R.id.password, password);
		click(a, R.id.login);
		// Login is done once the screen is finishing; clearing its started activities keeps the
		// screen opened after login from being taken as the next one by a later check.
		waitFor(a::isFinishing);
		shadowOf(a).clearNextStartedActivities();
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 最近一次 App.showMsg 的文字 */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns null when no toast has been shown; otherwise it reads the toast's view as a
		// TextView.
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}
}
