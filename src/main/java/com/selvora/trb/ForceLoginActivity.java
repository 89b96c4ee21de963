/*
 * Logs in again silently, with no screen of its own, using the account name and password saved in
 * the "userInfo" preferences. onCreate sends the login request. getResult handles every reply: it
 * saves the returned appKey, sends the personal-info and account-info requests with that key, then
 * opens UnlockGesturePasswordActivity and finishes. The replies to those two later requests fill
 * CacheData and the preferences. notifyError only shows messages, and on a failed login it also
 * clears LOGIN_STATUS.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;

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

/**
 * 强制登录页
 */
public class ForceLoginActivity extends BNotitleActivity {

	private String Tag = null;
	/**
	 * Read from preferences in requestLogin and written back unchanged once the login succeeds.
	 */
	private String accountName, loginPassword;
	/**
	 * Starts as "" and is replaced by the login reply's appKey. The follow-up requests are sent
	 * only when it is non-empty.
	 */
	private String appKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestLogin();
	}

	/**
	 * 登陆
	 */
	private void requestLogin() {
		accountName = SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "accountName");
		loginPassword = SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "loginPassword");

		// The service name and both credentials form one query-style string. Only the user name
		// and password go through StringUtils.encode.
		String inputStr = "service=doLogin&userName=" + StringUtils.encode(accountName) + "&password=" + StringUtils.encode(loginPassword);
		// encryptBase must run before the BaseAction is built, because the action is made from the
		// encodedData and encriptData it leaves on the activity.
		this.encryptBase(inputStr, C.PRIVATE_KEY);
		// No appKey is passed here, unlike the follow-up requests, because the login reply is what
		// supplies it.
		BaseAction action = new BaseAction(encodedData, encriptData);
		LoginResponse loginResponse = new LoginResponse();
		Request request = new Request(action, loginResponse, ActionType.LOGIN_CODE);
		netManager.excute(request, this, this);
	}

	/**
	 * 获取个人信息
	 */
	private void requestPersonInfo(String appKey) {
		String inputStr = "service=personalInfoService";
		this.encryptBase(inputStr, C.PRIVATE_KEY);
		// Unlike the login action, this one carries the appKey returned by the login.
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestPersonalInfoResponse requestPersonalInfo = new RequestPersonalInfoResponse();
		Request request = new Request(action, requestPersonalInfo, ActionType.REQUEST_PERSONAL_INFO);
		netManager.excute(request, this, this);
	}

	/**
	 * 获取账户信息
	 */
	private void requestAccountInfo(String appKey) {
		String inputStr = "service=queryAcountInfo";
		this.encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestAccountInfoResponse requestAccountInfoResponse = new RequestAccountInfoResponse();
		Request request = new Request(action, requestAccountInfoResponse, ActionType.REQUEST_ACCOUNT_INFO);
		netManager.excute(request, this, this);
	}

	@Override
	public void getResult(Request request) {
		super.getResult(request);
		// Replies are told apart by the ActionType each Request was built with.
		switch (request.getType()) {
		case ActionType.LOGIN_CODE:// 登录
			LoginResponse loginResponse = (LoginResponse) request.getResponse();
			appKey = loginResponse.field.appKey;

			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "accountName", accountName);
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "loginPassword", loginPassword);
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "appKey", loginResponse.field.appKey);
			// CacheData keeps the in-memory copy for other screens, while the preferences writes
			// above keep the values across launches.
			CacheData.APP_KEY = appKey;
			CacheData.USER_NAME = accountName;

			// With an empty appKey the two follow-up requests are skipped, but the screen still
			// moves on to the gesture unlock screen below.
			if (!appKey.equals("")) {
				requestPersonInfo(appKey);// 请求个人信息
				requestAccountInfo(appKey); // 请求账户信息
			}
			
			// Navigation does not wait for the personal and account replies; those are handled in
			// the cases below as they arrive.
			Intent intent = new Intent(this,
					UnlockGesturePasswordActivity.class);
			startActivity(intent);
			finish();
			break;
		case ActionType.REQUEST_PERSONAL_INFO:// 获取个人信息
			RequestPersonalInfoResponse requestPersonalInfoResponse = (RequestPersonalInfoResponse) request.getResponse();
			// Overwrites the USER_NAME taken from accountName at login with the name the server
			// returns.
			CacheData.USER_NAME = requestPersonalInfoResponse.field.userName;
			CacheData.REAL_NAME = requestPersonalInfoResponse.field.realName;
			// Of these fields, only REAL_NAME, MOBILE_NUMBER, ROLE and REAL_NAME_STATUS are also
			// written to preferences; the rest live only in CacheData.
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "REAL_NAME", requestPersonalInfoResponse.field.realName);

			CacheData.MOBILE_NUMBER = requestPersonalInfoResponse.field.mobile;
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "MOBILE_NUMBER", requestPersonalInfoResponse.field.mobile);

			CacheData.EMAIL = requestPersonalInfoResponse.field.email;
			CacheData.BANK_ICON_URL = requestPersonalInfoResponse.field.banklog;
			CacheData.BANK_PEOPLE_NAME = requestPersonalInfoResponse.field.bankOpenName;
			CacheData.BANK_CARD_NUMBER = requestPersonalInfoResponse.field.bankCardNo;
			CacheData.BANK_CARD_NAME = requestPersonalInfoResponse.field.bankName;
			// Concatenating with "" turns role into its string form, e.g. 2 becomes "2".
			CacheData.ROLE = requestPersonalInfoResponse.field.role + "";

			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "ROLE", requestPersonalInfoResponse.field.role + "");
			CacheData.REAL_NAME_STATUS = requestPersonalInfoResponse.field.realNameStatus;
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "REAL_NAME_STATUS", requestPersonalInfoResponse.field.realNameStatus);
			CacheData.CERT_NUM = requestPersonalInfoResponse.field.certNo;
			CacheData.CARD_OFF = requestPersonalInfoResponse.field.cardOff;
			CacheData.MEMBER_NO = requestPersonalInfoResponse.field.memberNo;

			CacheData.HOST = requestPersonalInfoResponse.field.host;
			CacheData.CERT_FRONT_PATH = requestPersonalInfoResponse.field.certFrontPath;
			CacheData.CERT_BACK_PATH = requestPersonalInfoResponse.field.certBackPath;
			break;
		case ActionType.REQUEST_ACCOUNT_INFO: // 账户信息
			RequestAccountInfoResponse requestAccountInfoResponse = (RequestAccountInfoResponse) request.getResponse();
			CacheData.AVAILABLE_BALANCE = requestAccountInfoResponse.field.availableBalance.toString();
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "AVAILABLE_BALANCE", requestAccountInfoResponse.field.availableBalance.toString());
			CacheData.CERTIFY_STATUS = requestAccountInfoResponse.field.certifyStatus;
			// LOGIN_STATUS becomes true only here, when account info arrives, not on the login
			// reply itself. Preferences store it as the string "true".
			CacheData.LOGIN_STATUS = true;
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "LOGIN_STATUS", "true");
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.LOGIN_CODE:// 登录
			app.showMsg(errorMsg);
			// Only a failed login clears LOGIN_STATUS; a failure of either follow-up request just
			// shows a message.
			CacheData.LOGIN_STATUS = false;
			break;
		case ActionType.REQUEST_ACCOUNT_INFO:// 账户信息
			app.showMsg("获取账户信息失败！");
			break;
		case ActionType.REQUEST_PERSONAL_INFO:// 获取个人信息
			app.showMsg("获取个人信息失败！");
			break;
		}

	}

	@Override
	public void rePost(Request request) {
		super.rePost(request);
	}
}
