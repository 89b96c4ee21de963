/*
 * Signs a user in and then loads their profile and account data through three encrypted requests
 * that always run in the same order. A click on the login view validates both fields and sends the
 * login request. getResult receives each response by its ActionType and starts the next request:
 * login, then personal info, then account info. Results go into static CacheData fields and into
 * the "userInfo" preferences, which LogoActivity and MainTabActivity read later. The last response
 * marks the user as logged in, opens MainTabActivity and closes this screen.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.LoginResponse;
import com.selvora.response.RequestAccountInfoResponse;
import com.selvora.response.RequestPersonalInfoResponse;
import com.selvora.utils.SharedPreferecesUtils;

public class LoginActivity extends BTitleActivity implements OnClickListener {

	private String Tag = null;
	/**
	 * Starts empty and is set from the login response. If the key is empty, the chain stops after
	 * login, because both follow-up requests are sent only when it is non-empty.
	 */
	private String appKey = "";

	private TextView loginButton, registerButton, forgetPasswordTextView,
			accountNameEditText, passwordEditText;
	/**
	 * Kept between requestLogin and the login response so that getResult can store exactly the
	 * values that were sent.
	 */
	private String accountName, loginPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.login_layout);
		initWidget();
		Tag = getIntent().getStringExtra("TAG");
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		titleView.setText("登录");
		loginButton = (TextView) findViewById(R.id.login);
		registerButton = (TextView) findViewById(R.id.register);
		forgetPasswordTextView = (TextView) findViewById(R.id.forget_password);
		accountNameEditText = (TextView) findViewById(R.id.account_number);
		passwordEditText = (TextView) findViewById(R.id.password);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPasswordTextView.setOnClickListener(this);
	}

	/**
	 * Reads both fields and shows a message if either is empty, as decided by StringUtils.isNull.
	 * Otherwise it sends the login request.
	 */
	private void requestLogin() {
		accountName = accountNameEditText.getText().toString();
		loginPassword = passwordEditText.getText().toString();
		if (StringUtils.isNull(accountName)) {
			app.showMsg("帐户名不能为空");
		} else if (StringUtils.isNull(loginPassword)) {
			app.showMsg("登录密码不能为空");
		} else {
			// Both values pass through StringUtils.encode before they are joined into the
			// key=value string that encryptBase receives.
			String inputStr = "service=doLogin&userName=" + StringUtils.encode(accountName)
					+ "&password=" + StringUtils.encode(loginPassword);
			// Call order matters here: the BaseAction on the next line is built from the inherited
			// encodedData and encriptData fields right after encryptBase gets this input, so these
			// two lines must stay together.
			encryptBase(inputStr, C.PRIVATE_KEY);
			BaseAction action = new BaseAction(encodedData, encriptData);
			LoginResponse loginResponse = new LoginResponse();
			// The ActionType code given here comes back as r.getType() in getResult and
			// notifyError, and that is how each callback picks its branch.
			Request request = new Request(action, loginResponse, ActionType.LOGIN_CODE);
			netManager.excute(request, this, this);
			showProgress("正在登录，请稍候");
		}
	}

	private void requestPersonInfo(String appKey) {
		String inputStr = "service=personalInfoService";
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestPersonalInfoResponse requestPersonalInfo = new RequestPersonalInfoResponse();
		Request request = new Request(action, requestPersonalInfo, ActionType.REQUEST_PERSONAL_INFO);
		netManager.excute(request, this, this);
		showProgress("正在获取个人信息");
	}

	private void requestAccountInfo(String appKey) {
		String inputStr = "service=queryAcountInfo";
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestAccountInfoResponse requestAccountInfoResponse = new RequestAccountInfoResponse();
		Request request = new Request(action, requestAccountInfoResponse, ActionType.REQUEST_ACCOUNT_INFO);
		netManager.excute(request, this, this);
		showProgress("正在获取账户信息");
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.LOGIN_CODE:
			LoginResponse loginResponse = (LoginResponse) r.getResponse();
			// The same key is written to preferences and to CacheData.APP_KEY, where other screens
			// read it.
			appKey = loginResponse.field.appKey;
			// 保存登录信息
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "accountName", accountName);
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "loginPassword", loginPassword);
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "appKey", loginResponse.field.appKey);
			CacheData.APP_KEY = appKey;
			if (appKey.equals(""))
				appKey = loginResponse.field.appKey;
			// Personal info is requested only when the key is non-empty. Otherwise the screen
			// stays open and nothing more is sent.
			if (!appKey.equals("")) {
				requestPersonInfo(appKey);
			}
			break;
		case ActionType.REQUEST_PERSONAL_INFO:
			RequestPersonalInfoResponse requestPersonalInfoResponse = (RequestPersonalInfoResponse) r
					.getResponse();
			// Every field is copied into CacheData, but only realName, mobile, role and
			// realNameStatus are also written to preferences, so the other fields are held only in
			// memory.
			CacheData.USER_NAME = requestPersonalInfoResponse.field.userName;
			CacheData.REAL_NAME = requestPersonalInfoResponse.field.realName;
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "REAL_NAME",
					requestPersonalInfoResponse.field.realName);
			CacheData.MOBILE_NUMBER = requestPersonalInfoResponse.field.mobile;
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "MOBILE_NUMBER",
					requestPersonalInfoResponse.field.mobile);
			CacheData.EMAIL = requestPersonalInfoResponse.field.email;
			CacheData.BANK_ICON_URL = requestPersonalInfoResponse.field.banklog;
			CacheData.BANK_PEOPLE_NAME = requestPersonalInfoResponse.field.bankOpenName;
			CacheData.BANK_CARD_NUMBER = requestPersonalInfoResponse.field.bankCardNo;
			CacheData.BANK_CARD_NAME = requestPersonalInfoResponse.field.bankName;
			CacheData.ROLE = String.valueOf(requestPersonalInfoResponse.field.role);
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "ROLE",
					String.valueOf(requestPersonalInfoResponse.field.role));
			CacheData.REAL_NAME_STATUS = requestPersonalInfoResponse.field.realNameStatus;
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "REAL_NAME_STATUS",
					requestPersonalInfoResponse.field.realNameStatus);
			CacheData.CERT_NUM = requestPersonalInfoResponse.field.certNo;
			CacheData.CARD_OFF = requestPersonalInfoResponse.field.cardOff;
			CacheData.MEMBER_NO = requestPersonalInfoResponse.field.memberNo;
			CacheData.HOST = requestPersonalInfoResponse.field.host;
			CacheData.CERT_FRONT_PATH = requestPersonalInfoResponse.field.certFrontPath;
			CacheData.CERT_BACK_PATH = requestPersonalInfoResponse.field.certBackPath;

			// The appKey field still holds the value set in the login branch, which lets this
			// later callback continue the chain.
			if (!appKey.equals("")) {
				requestAccountInfo(appKey);
			}
			break;
		case ActionType.REQUEST_ACCOUNT_INFO:
			RequestAccountInfoResponse requestAccountInfoResponse = (RequestAccountInfoResponse) r
					.getResponse();
			CacheData.AVAILABLE_BALANCE = requestAccountInfoResponse.field.availableBalance
					.toString();
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "AVAILABLE_BALANCE",
					requestAccountInfoResponse.field.availableBalance
							.toString());
			CacheData.CERTIFY_STATUS = requestAccountInfoResponse.field.certifyStatus;
			// LOGIN_STATUS "true" in preferences is the value LogoActivity and
			// MainTabActivity.checkIsLogin check to treat the user as signed in.
			CacheData.LOGIN_STATUS = true;
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "LOGIN_STATUS", "true");
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.LOGIN_CODE:
			app.showMsg(errorMsg);
			CacheData.LOGIN_STATUS = false;
			break;
		case ActionType.REQUEST_PERSONAL_INFO:
			app.showMsg("获取个人信息失败！");
			break;
		case ActionType.REQUEST_ACCOUNT_INFO:
			app.showMsg("获取账户信息失败！");
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			requestLogin();
			break;
		case R.id.forget_password:
			initIntent(this, ForgetPwdActivity.class);
			break;
		case R.id.register:
			initIntent(this, RegistActivity.class);
			break;
		}
	}

	private long exitTime = 0;

	/**
	 * A first Back press shows a toast and records the time; a second press within 2000 ms
	 * finishes the screen and ends the process. Example: presses at t and t+1500 exit, while a
	 * press at t+2500 only shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
