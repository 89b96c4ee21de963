/*
 * Collects a new login password, payment password and SMS code to activate an account whose real
 * name, mobile number and md5Id arrive as intent extras. Clicks enter through registTwoClick. The
 * resend path and the activation path each build a query string, encrypt it with encryptBase and
 * hand a typed Request to netManager while a progress dialog shows. Replies come back
 * asynchronously to getResult or notifyError, which switch on the ActionType that was put on the
 * Request.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.BaseResponse;

/**
 * 激活账号
 */
public class ActiveActivity extends BTitleActivity {

	private EditText pwdEditText, payPwdEditText, codeEditText,
			pwdAgainEditText, payPwdAgainEditText;

	private Button sendCode;

	/**
	 * Inputs are read once in doRegistAction and reused by requestActivate, so the request sends
	 * exactly what was validated; phoneStr comes from the intent, not from a field.
	 */
	private String pwdStr, payPwdStr, codeStr, phoneStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		initWidget();

	}

	@Override
	protected void initWidget() {
		titleView.setText("激活账户");
		TextView realNameTextView = (TextView) findViewById(R.id.tv_regist_two_name);
		pwdEditText = (EditText) findViewById(R.id.et_regist_two_pwd);
		pwdAgainEditText = (EditText) findViewById(R.id.et_regist_two_pwd_again);
		payPwdEditText = (EditText) findViewById(R.id.et_regist_two_pay_pwd);
		payPwdAgainEditText = (EditText) findViewById(R.id.et_regist_two_pay_pwd_again);
		codeEditText = (EditText) findViewById(R.id.et_regist_two_code);
		sendCode = (Button) findViewById(R.id.btn_regist_two_send_again);
		Intent intent = getIntent();
		realNameTextView.setText(intent.getStringExtra("realNmaeStr"));
		phoneStr = intent.getStringExtra("mobileStr");
	}

	/**
	 * 激活点击
	 */
	private void doRegistAction() {
		// The checks below form one else-if chain, so only the first failing rule is shown and a
		// request goes out only when every rule passes; for example, a 5-character login password
		// gets the 6 to 16 format message and nothing after it is checked.
		pwdStr = pwdEditText.getText().toString();
		String pwdAgainStr = pwdAgainEditText.getText().toString();
		payPwdStr = payPwdEditText.getText().toString();
		String payPwdAgainStr = payPwdAgainEditText.getText().toString();
		codeStr = codeEditText.getText().toString();

		// 若为空 提示密码不为空
		if (StringUtils.isNull(pwdStr)) {
			app.showMsg("请输入登录密码");

		} else if (!StringUtils.checkHasLetNum(pwdAgainStr)
				|| !StringUtils.checkHasLetNum(pwdStr)
				|| pwdAgainStr.length() < 6 || pwdAgainStr.length() > 16
				|| pwdStr.length() < 6 || pwdStr.length() > 16) {
			app.showMsg("密码应该为6~16位字符，至少包含数字、字母（区分大小写）");
			
		} else if (StringUtils.isNull(pwdAgainStr)) {
			app.showMsg("请再次输入登录密码");

		} else if (!pwdStr.equals(pwdAgainStr)) {
			app.showMsg("两次输入的登录密码不一样");

		} else if (StringUtils.isNull(payPwdStr)) {
			app.showMsg("请输入支付密码");

		} else if (!StringUtils.checkHasLetNum(payPwdStr)
				|| !StringUtils.checkHasLetNum(payPwdAgainStr)) {
			app.showMsg("支付密码应该为字母和数字的组合");

		} else if (payPwdStr.length() < 6 || payPwdStr.length() > 16
				|| payPwdAgainStr.length() < 6 || payPwdAgainStr.length() > 16) {
			app.showMsg("支付密码长度应该为6~16位");
		
		} else if (StringUtils.isNull(payPwdAgainStr)) {
			app.showMsg("请再次输入支付密码");
		} else if (!payPwdStr.equals(payPwdAgainStr)) {
			app.showMsg("两次输入的登录密码不一样");
		}
		else if (!StringUtils.isPhoneNumberValid(phoneStr)) {
			// The phone number from the intent is checked only after both passwords, so a bad
			// number surfaces late in the chain.
			app.showMsg("请输入有效的手机号码");

		} else if (StringUtils.isNull(codeStr)) {
			app.showMsg("请输入验证码");

		} else {
			this.requestActivate();
		}
	}

	/**
	 * Dispatches on the clicked view's id: the resend button asks for a new code and the activate
	 * button runs validation.
	 */
	public void registTwoClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist_two_send_again:
			doSendAgainDataCheck();
			break;
		case R.id.btn_regist_two_active:
			doRegistAction();
			break;
		default:
			break;
		}
	}

	/**
	 * 再次发送验证码
	 */
	private void doSendAgainDataCheck() {
		// Asks for a fresh code for the intent's number with business ACTIVATE; the send button's
		// countdown starts only after success, in getResult.
		String inputStr = "service=appMobileService&mobile=" + phoneStr
				+ "&business=ACTIVATE";
		// encryptBase fills encodedData and encriptData, which BaseAction reads on the next line,
		// so these calls must stay in this order.
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction baseAction = new BaseAction(encodedData, encriptData);
		BaseResponse baseResponse = new BaseResponse();
		Request r = new Request(baseAction, baseResponse, ActionType.SEND_AGAIN);
		netManager.excute(r, this, this);
		showProgress("正在发送验证码，请稍候！");
	}

	/**
	 * 激活
	 */
	private void requestActivate() {
		// Both passwords pass through StringUtils.encode, while the code, phone and md5Id extra
		// are concatenated raw; md5Id is read from the intent at request time.
		String inputStr = "service=appUserActive" + "&MD5UserBaseId="
				+ getIntent().getStringExtra("md5Id") 
				+ "&verifyCode=" + codeStr + "&logPassword=" + StringUtils.encode(pwdStr)
				+ "&payPassword=" + StringUtils.encode(payPwdStr) + "&mobile=" + phoneStr;
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData);
		BaseResponse baseResponse = new BaseResponse();
		Request r = new Request(action, baseResponse, ActionType.ACTIVE_CODE);
		netManager.excute(r, this, this);
		showProgress("正在激活，请稍候！");
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.ACTIVE_CODE:
			app.showMsg("激活成功！");
			BaseResponse baseResponse = (BaseResponse) r.getResponse();
			// The appKey from the activation reply goes into CacheData.APP_KEY before this screen
			// closes and ActiveDoneActivity opens.
			CacheData.APP_KEY = baseResponse.field.appKey;
			initIntent(this, ActiveDoneActivity.class);
			finish();
			break;
		case ActionType.SEND_AGAIN:
			app.showMsg("发送验证码成功！");
			// 发送验证码按钮开始计时
			timerCount(sendCode);
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.ACTIVE_CODE:
		// Both request types share one branch that shows the server's error text.
		case ActionType.SEND_AGAIN:
			app.showMsg(errorMsg);
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}
}
