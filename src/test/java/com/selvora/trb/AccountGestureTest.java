/*
 * Drives the gesture-password flow on Robolectric: a login stored in shared preferences, then
 * setting a pattern on the unlock screen by drawing it twice, then unlocking with it, plus the
 * wrong-pattern and forget paths. Setup writes the preferences before each test. draw feeds touch
 * events to the nine-cell pattern view. Each step reads the next started activity to follow where
 * the app went, and the gesture saved for the user is read back through DBManager.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvora.resource.CacheData;
import com.selvora.utils.SharedPreferecesUtils;
import com.selvora.utils.db.DBManager;
import com.selvora.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 自动登录与手势密码 */
public class AccountGestureTest extends GatewayTestCase {

	private Context app;

	@Before
	public void storedLogin() {
		app = RuntimeEnvironment.getApplication();
		// CacheData fields are static and outlive a test, so they are cleared here; the first test
		// then proves that ForceLoginActivity filled USER_NAME from these preferences.
		CacheData.USER_NAME = "";
		CacheData.LOGIN_STATUS = false;
		SharedPreferecesUtils.putString(app, "userInfo", "accountName", "touzi001");
		SharedPreferecesUtils.putString(app, "userInfo", "loginPassword", "Touzi123");
		SharedPreferecesUtils.putString(app, "userInfo", "LOGIN_STATUS", "true");
	}

	/** 依次划过九宫格的点（0~8，相邻的点） */
	static void draw(Activity a, int... cells) {
		View v = a.findViewById(R.id.gesturepwd_unlock_lockview);
		// Cell c sits at column c % 3 and row c / 3, so its centre is ((col + .5) * s, (row + .5)
		// * s); for a 300-pixel view s is 100 and cell 5 is touched at (250, 150).
		float s = v.getWidth() / 3f;
		int action = MotionEvent.ACTION_DOWN;
		// The loop runs one step past the last cell and repeats that cell's point as ACTION_UP, so
		// cells 0,1,2,5 send DOWN, three MOVEs and UP.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == cells.length ? MotionEvent.ACTION_UP : action,
					(c % 3 + .5f) * s, (c / 3 + .5f) * s, 0));
			action = MotionEvent.ACTION_MOVE;
		}
	}

	static String started(Activity a) {
		// Consumes the intent; when nothing was started getComponent is called on null and the
		// test fails.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static UnlockGesturePasswordActivity unlock() {
		return Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
	}

	@Test
	public void storedLoginThenGestureSetTwiceThenUnlocks() {
		ForceLoginActivity f = Robolectric.buildActivity(ForceLoginActivity.class).setup().get();
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		UnlockGesturePasswordActivity u = next(f, UnlockGesturePasswordActivity.class);
		waitForTasks();
		assertEquals("touzi001", CacheData.USER_NAME);
		draw(u, 0, 1, 2, 5);
		// The first drawing only records the pattern; drawing the same pattern again confirms it
		// and opens the main screen.
		assertNull(shadowOf(u).getNextStartedActivity());
		draw(u, 0, 1, 2, 5);
		assertEquals(MainTabActivity.class.getName(), started(u));
		assertEquals("0,1,2,5", new DBManager(app).queryUserByName("touzi001").getGesture());

		u = unlock();
		draw(u, 0, 1, 2, 5);
		assertEquals(MainTabActivity.class.getName(), started(u));
	}

	@Test
	public void wrongGestureRefusedFifthOrForgetGoesToLogin() {
		CacheData.USER_NAME = "touzi001";
		UnlockGesturePasswordActivity u = unlock();
		draw(u, 3, 4, 5, 8);
		draw(u, 3, 4, 5, 8);
		// Sets 3,4,5,8 as the pattern and drops the main screen that this started.
		started(u);

		u = unlock();
		draw(u, 0, 1, 2, 5);
		TextView tip = (TextView) u.findViewById(R.id.gesturepwd_unlock_failtip);
		assertEquals("密码错误，还可以再输入4次", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertNull(shadowOf(u).getNextStartedActivity());
		u.findViewById(R.id.gesturepwd_unlock_forget).performClick();
		assertEquals(LoginActivity.class.getName(), started(u));
		assertEquals("false", SharedPreferecesUtils.getString(app, "userInfo", "LOGIN_STATUS"));
		assertNull(new DBManager(app).queryUserByName("touzi001").getGesture());

		u = unlock();
		draw(u, 3, 4, 5, 8);
		draw(u, 3, 4, 5, 8);
		started(u);
		u = unlock();
		// Four wrong tries keep the user on the screen; the fifth sends them to login and finishes
		// the unlock screen.
		for (int i = 0; i < 4; i++) {
			draw(u, 0, 1, 2, 5);
		}
		assertNull(shadowOf(u).getNextStartedActivity());
		draw(u, 0, 1, 2, 5);
		assertEquals(LoginActivity.class.getName(), started(u));
		assertTrue(u.isFinishing());
	}
}
