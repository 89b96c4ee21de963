/*
 * Handles both setting and checking the gesture password through a LockPatternView.
 * onPatternDetected routes each finished pattern: with no saved pattern it goes to createPattern,
 * which needs two equal drawings before saving. Otherwise the pattern is checked and either opens
 * MainTabActivity or counts a failure. Five failures, or a tap on the forget link, call toLogin,
 * which wipes the pattern and the login flag and then opens LoginActivity.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvora.resource.CacheData;
import com.selvora.utils.SharedPreferecesUtils;
import com.selvora.view.LockPatternUtils;
import com.selvora.view.LockPatternView;
import com.selvora.view.LockPatternView.Cell;

import java.util.List;

/**
 * 手势密码解锁：未设置时绘制两次设置，已设置时验证，输错五次或忘记手势需重新登录
 */
public class UnlockGesturePasswordActivity extends BNotitleActivity implements
		LockPatternView.OnPatternListener, View.OnClickListener {

	/** 最多可输错次数 */
	private static final int MAX_FAILED_COUNT = 5;

	private LockPatternUtils lockPatternUtils;
	private LockPatternView lockPatternView;
	private TextView unlockText, failTip;
	/**
	 * Counts wrong attempts for this activity instance only; it starts again at 0 whenever the
	 * screen is recreated.
	 */
	private int failedCount = 0;
	/** 设置手势时第一次绘制的图案 */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		// Reuses the app-wide LockPatternUtils and creates and stores one only if none exists yet,
		// so all screens share the same instance.
		lockPatternUtils = app.getLockPatternUtils();
		if (lockPatternUtils == null) {
			lockPatternUtils = new LockPatternUtils(getApplicationContext());
			app.setLockPatternUtils(lockPatternUtils);
		}
		initWidget();
	}

	@Override
	protected void initWidget() {
		unlockText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		failTip = (TextView) findViewById(R.id.gesturepwd_unlock_failtip);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(this);
		findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(this);
		if (!lockPatternUtils.savedPatternExists()) {
			unlockText.setText("请绘制手势密码");
		}
	}

	@Override
	public void onPatternStart() {
		// Hides the previous error tip as soon as a new drawing begins.
		failTip.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		if (!lockPatternUtils.savedPatternExists()) {
			createPattern(pattern);
		} else if (lockPatternUtils.checkPattern(pattern)) {
			toMainTab();
		} else {
			failedCount++;
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// Trace: after the third wrong pattern failedCount is 3 and the tip says 2 tries
			// remain; the fifth wrong pattern logs the user out.
			if (failedCount >= MAX_FAILED_COUNT) {
				app.showMsg("手势密码已输错" + MAX_FAILED_COUNT + "次，请重新登录");
				toLogin();
			} else {
				showFailTip("密码错误，还可以再输入" + (MAX_FAILED_COUNT - failedCount) + "次");
			}
		}
	}

	/**
	 * 设置手势：两次绘制一致才保存
	 */
	private void createPattern(List<Cell> pattern) {
		// The first drawing is only remembered as a string; nothing is saved yet.
		if (firstPattern == null) {
			firstPattern = LockPatternUtils.patternToString(pattern);
			unlockText.setText("请再次绘制手势密码");
		} else if (firstPattern.equals(LockPatternUtils.patternToString(pattern))) {
			lockPatternUtils.saveLockPattern(pattern);
			app.showMsg("手势密码设置成功");
			toMainTab();
		} else {
			// A mismatch discards the first drawing, so the user starts over from the first step.
			firstPattern = null;
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			unlockText.setText("请绘制手势密码");
			showFailTip("两次绘制不一致，请重新绘制");
		}
	}

	private void showFailTip(String tip) {
		failTip.setText(tip);
		failTip.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesturepwd_unlock_forget:// 忘记手势密码
			toLogin();
			break;
		default:
			break;
		}
	}

	private void toMainTab() {
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}

	/**
	 * 清除手势和登录状态，重新登录
	 */
	private void toLogin() {
		// Clears the saved pattern and marks the user as logged out, both in CacheData and in the
		// userInfo preferences, before leaving.
		lockPatternUtils.clearLock();
		CacheData.LOGIN_STATUS = false;
		SharedPreferecesUtils.putString(getApplicationContext(), "userInfo",
				"LOGIN_STATUS", "false");
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
