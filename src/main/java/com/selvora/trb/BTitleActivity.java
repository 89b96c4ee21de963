/*
 * Wraps each screen's content in a shared title bar. Every setContentView call inflates
 * screen_layout, binds the title text and the left and right buttons, and places the given content
 * inside its content_view container. The left button finishes the activity and the right one
 * returns to MainTabActivity, and subclasses may override either. Two countdown helpers disable a
 * button and tick it down once a second on the UI thread until it is enabled again. The latest
 * Timer is kept so that onDestroy can cancel it.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.response.RequestPersonalInfoResponse;

import java.util.Timer;
import java.util.TimerTask;

public class BTitleActivity extends BNotitleActivity {
	protected TextView titleView;

	protected TextView leftButton;

	protected ImageView rightButton;

	/**
	 * Created in onCreate, so setContentView only works after super.onCreate has run.
	 */
	private RelativeLayout.LayoutParams relativeLp;

	/**
	 * Seconds left in a countdown; both countdown methods share this field, and it is reset to 60
	 * when a countdown ends.
	 */
	private int sec = 60;

	/** The last countdown's timer, cancelled when the screen is destroyed. */
	private Timer countdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 relativeLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

	}
	/**
	 * Sends the fixed service string, encrypted through encryptBase, together with the token. The
	 * reply arrives in getResult, where the base class dismisses the progress shown here.
	 */
	private void requestPersonInfo(String token) {
		String inputStr = "service=personalInfoService";
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction baseaction = new BaseAction(encodedData, encriptData, token);
		RequestPersonalInfoResponse response = new RequestPersonalInfoResponse();
		Request request = new Request(baseaction, response, ActionType.REQUEST_PERSONAL_INFO);
		netManager.excute(request, this, this);
		showProgress("正在获取个人信息");
	}

	@Override
	public void getResult(Request request) {
		super.getResult(request);
		request.getType();
	}

	@Override
	public void notifyError(int type, int errorcode, String error) {
		super.notifyError(type, errorcode, error);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each call inflates a fresh frame and rebinds titleView and the buttons, so references
		// kept from an earlier call no longer point at the visible views.
		LinearLayout screenView = getScreenView();
		RelativeLayout contentView = (RelativeLayout) screenView
				.findViewById(R.id.content_view);

		contentView.addView(inflater.inflate(layoutResID, null), relativeLp);

		super.setContentView(screenView);
	}

	@Override
	public void setContentView(View view) {
		LinearLayout screenView = getScreenView();
		RelativeLayout contentView = (RelativeLayout) screenView
				.findViewById(R.id.content_view);

		contentView.addView(view, relativeLp);
		super.setContentView(screenView);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

		// The content container is a RelativeLayout, so any other LayoutParams type is rejected
		// before anything is inflated.
		if (!(params instanceof RelativeLayout.LayoutParams)) {
			throw new RuntimeException("You must put the RelativeParams");
		}

		LinearLayout screenView = getScreenView();
		RelativeLayout contentView = (RelativeLayout) screenView
				.findViewById(R.id.content_view);

		contentView.addView(view, params);
		super.setContentView(screenView);
	}

	private LinearLayout getScreenView() {

		LinearLayout screenView = (LinearLayout) inflater.inflate(
				R.layout.screen_layout, null);

		titleView = (TextView) screenView.findViewById(R.id.title_view);
		titleView.getPaint().setFakeBoldText(true);
		leftButton = (TextView) screenView.findViewById(R.id.left_btn);
		rightButton = (ImageView) screenView.findViewById(R.id.right_btn);

		leftButton.setOnClickListener(titleButtonClickListener);
		rightButton.setOnClickListener(titleButtonClickListener);

		return screenView;
	}

	/**
	 * As a field initializer this runs before onCreate, so the listener already exists when
	 * getScreenView attaches it.
	 */
	private View.OnClickListener titleButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				leftButtonClick();
				break;
			case R.id.right_btn:
				rightButtonClick();
				break;
			}

		}
	};

	protected void leftButtonClick() {
		finish();
	}

	protected void rightButtonClick() {
		Intent intent = new Intent(this, MainTabActivity.class);
		// CLEAR_TOP removes the activities above an existing MainTabActivity in the task instead
		// of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	
	/**
	 * Example: with sec at 60, the first tick after one second shows 59 and the 60th shows 0. The
	 * 61st tick drops sec to -1, which resets it to 60, restores the button and cancels the timer,
	 * so the button stays disabled for about 61 seconds.
	 */
	public void timerCount(final TextView button) {
		button.setBackgroundResource(R.drawable.btn_login_bg_false);
		button.setEnabled(false);
		button.setText("60秒后重新获取");
		// 使用Timer类实现倒计时
		final Timer timer = new Timer();
		// Only the newest timer is tracked, and onDestroy cancels just this one.
		countdown = timer;

		// 任务交给TimerTask执行,并且每隔一秒执行一次
		TimerTask task = new TimerTask() {
			public void run() {
				// Timer threads cannot touch views, so each tick posts its work to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sec--;
						if (sec < 0) {
							sec = 60;
							button.setBackgroundResource(R.drawable.login_background);
							button.setEnabled(true);
							button.setText("获取验证码");

							timer.cancel();
						} else {
							button.setText(sec + "秒后重新获取");
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	
	/**
	 * Runs the same countdown as timerCount but leaves the button's background unchanged.
	 */
	public void timerCountWithOutbg(final TextView button) {

		button.setEnabled(false);
		button.setText("60秒后重新获取");
		// 使用Timer类实现倒计时
		final Timer timer = new Timer();
		countdown = timer;

		// 任务交给TimerTask执行,并且每隔一秒执行一次
		TimerTask task = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sec--;
						if (sec < 0) {
							sec = 60;
							button.setEnabled(true);
							button.setText("获取验证码");

							timer.cancel();
						} else {
							button.setText(sec + "秒后重新获取");
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so that later ticks do not update the views of a destroyed
		// screen. Cancelling a Timer that has already finished has no effect.
		if (countdown != null) {
			countdown.cancel();
		}
	}
}
