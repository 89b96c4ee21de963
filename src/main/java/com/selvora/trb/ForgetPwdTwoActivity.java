/*
 * Second step of password recovery, shared by login and pay passwords; a "flag" extra of "pay"
 * switches the type strings sent to the server and the field hints. The mobile from the first step
 * is shown read-only. The user can request a verification code for it, then enter the new password
 * twice along with the code. forgetPwdTwoClick routes the two buttons to doSendAgainDataCheck and
 * doDataCheck. getResult reports success and, for a login password, opens LoginActivity.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.response.BaseResponse;
import com.selvora.utils.SharedPreferecesUtils;

public class ForgetPwdTwoActivity extends BTitleActivity {


	private EditText phoneEditText, newPwdEditText, newPwdAgainEditText, codeEditText;
	private Button sendCode;


	/**
	 * Defaults for the login-password case; initWidget replaces both with their pay counterparts
	 * when flag is "pay". They are sent as the pwdType and business fields.
	 */
	private String forgetPwdType = "logPassword";
	private String flagServer = "ForgetLoginPassWord";
	
	/**
	 * Arrives as the "mobile" extra from ForgetPwdActivity and is sent with both the code request
	 * and the reset request.
	 */
	private String mobile;//手机号码
	private String phoneStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_two_layout);
		mobile = getIntent().getStringExtra("mobile");
		initWidget();
	}

	@Override
	protected void initWidget() {
		titleView.setText("忘记密码");

		phoneEditText = (EditText) findViewById(R.id.et_forget_pwd_two_phone_num);
		phoneEditText.setText(mobile);
		// Not focusable, so the field cannot be edited and a code is always requested for the
		// number the server returned.
		phoneEditText.setFocusable(false);
		
		newPwdEditText = (EditText) findViewById(R.id.et_forget_pwd_two_new_pwd);
		newPwdAgainEditText = (EditText) findViewById(R.id.et_forget_pwd_two_new_pwd_again);
		codeEditText = (EditText) findViewById(R.id.et_forget_pwd_two_code);
		sendCode = (Button) findViewById(R.id.btn_forget_pwd_two_code_send);

		// 如果是支付密码
		if ("pay".equals(getIntent().getStringExtra("flag"))) {
			forgetPwdType = "payPassword";
			flagServer = "ForgetPayPassWord";
			newPwdEditText.setHint("请输入新支付密码");
			newPwdAgainEditText.setHint("请再次输入新支付密码");
		}
	}
	
	
	/**
	 * 提交的数据验证
	 */
	private void doDataCheck() {
		String newPwdStr = newPwdEditText.getText().toString();
		String newPwdAgainStr = newPwdAgainEditText.getText().toString();
		String codeStr = codeEditText.getText().toString();

		if (StringUtils.isNull(newPwdStr)) {
			app.showMsg("请输入新密码");
		} else if (StringUtils.isNull(newPwdAgainStr)) {
			app.showMsg("请再次输入新密码");
		} else if (!newPwdAgainStr.equals(newPwdStr)) {
			app.showMsg("两次输入的密码不一样");
		} else if (newPwdStr.length() < 6 || newPwdStr.length() > 16 || !StringUtils.checkHasLetNum(newPwdStr) 
				|| !StringUtils.checkHasLetNum(newPwdAgainStr)) {
			app.showMsg("密码应该为6~16位字符，至少包含数字、字母（区分大小写）");
		} else if (StringUtils.isNull(codeStr)) {
			app.showMsg("请输入验证码");

		} else {
			// The new password and the user name are encoded, while pwdType, verifyCode, mobile
			// and business go in as they are. The user name is read from the extra set by the
			// first step.
			String inputStr = "service=forgotPasswordService&newPassword="
					+ StringUtils.encode(newPwdAgainStr) + "&userName=" + StringUtils.encode(getIntent().getStringExtra("userName")) + "&pwdType="
					+ forgetPwdType + "&verifyCode=" + codeStr + "&mobile=" + mobile + "&business=" + flagServer;
			ForgetPwdTwoActivity.this.encryptBase(inputStr, C.PRIVATE_KEY);
			// Attaches the appKey stored in the "userInfo" preferences at login.
			BaseAction baseAction = new BaseAction(ForgetPwdTwoActivity.this.encodedData, ForgetPwdTwoActivity.this.encriptData, SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));
			BaseResponse baseResponse = new BaseResponse();
			Request request = new Request(baseAction, baseResponse, ActionType.FORGET_PASSWORD);
			netManager.excute(request, ForgetPwdTwoActivity.this,ForgetPwdTwoActivity.this);
			showProgress("正在找回密码，请稍候！");
			
		}
	}
	
	/**
	 * 如果重新发送验证码的数据验证
	 */
	private void doSendAgainDataCheck() {
		phoneStr = phoneEditText.getText().toString();
		if (StringUtils.isNull(phoneStr)) {
			app.showMsg("请输入手机号码");
		} else if (!StringUtils.isPhoneNumberValid(phoneStr) || phoneStr.length() != 11) {
			app.showMsg("请输入有效的手机号码");
		} else {
			// timerCount is called on the send button before the request goes out, so it runs
			// whether or not the reply succeeds.
			timerCount(sendCode);
			// phoneStr is read from the unfocusable field, so it holds the mobile set in
			// initWidget.
			String inputStr = "service=appMobileService&mobile=" + phoneStr + "&business=" + flagServer;
			ForgetPwdTwoActivity.this.encryptBase(inputStr, C.PRIVATE_KEY);
			BaseAction baseAction = new BaseAction(ForgetPwdTwoActivity.this.encodedData, ForgetPwdTwoActivity.this.encriptData);
			BaseResponse baseResponse = new BaseResponse();
			Request request = new Request(baseAction, baseResponse, ActionType.SEND_AGAIN);
			netManager.excute(request, ForgetPwdTwoActivity.this,ForgetPwdTwoActivity.this);
			showProgress("正在发送验证码，请稍候！");
		}
	}

	@Override
	public void getResult(Request request) {
		super.getResult(request);
		switch (request.getType()) {
		case ActionType.FORGET_PASSWORD:
			getIntent().getStringExtra("flag");
			// A pay-password reset only closes this screen; a login-password reset also opens
			// LoginActivity through initIntent. The finish below runs in both cases.
			if ("pay".equals(getIntent().getStringExtra("flag"))) {
				app.showMsg("您的新支付密码已设置成功！");
				finish();
			} else {
				app.showMsg("您的新登录密码已设置成功！");
				initIntent(ForgetPwdTwoActivity.this, LoginActivity.class);
			}
			finish();
			break;
		case ActionType.SEND_AGAIN:
			app.showMsg("发送验证码成功！");
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.FORGET_PASSWORD:
			app.showMsg(errorMsg);
			break;
		case ActionType.SEND_AGAIN:
			app.showMsg(errorMsg);
			break;
		}
	}

	@Override
	public void rePost(Request request) {
		super.rePost(request);
	}

	/**
	 * 事件监听
	 * 
	 * @param v
	 */
	public void forgetPwdTwoClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_pwd_two_submit: // 提交
			doDataCheck();
			break;
		case R.id.btn_forget_pwd_two_code_send: // 重新发送验证码
			doSendAgainDataCheck();
			break;

		default:
			break;
		}
	}

}
