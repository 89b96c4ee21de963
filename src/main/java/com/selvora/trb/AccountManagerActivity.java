/*
 * Account hub screen that shows the user's name and balance from the cached userInfo preferences,
 * hides or shows operation buttons by the stored role and real-name status, and routes each button
 * to its activity. Real-name authentication starts a network request; getResult turns the reply
 * into a URL opened in CertificationActivity. A second back press within two seconds exits the
 * whole process.
 */
package com.selvora.trb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.response.CertificationResponse;
import com.selvora.utils.SharedPreferecesUtils;

/**
 * 账户操作
 */
public class AccountManagerActivity extends BTitleWithUserinfoActivity
		implements View.OnClickListener {
	private TextView managerment_money_button;
	private TextView managerment_investor_buton;
	private TextView openAccount_investor_button;
	private TextView bindingToMobileButton;
	private TextView modify_password_button;
	private TextView bindingToCardButton;
	private TextView identificationRealNameButton;
	private TextView tv_account_center;
	/**
	 * Time of the last back press in milliseconds. Starting at 0 makes the first press always show
	 * the exit hint.
	 */
	private long exitTime = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_account_operation);

		initWidget();
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a return to this screen, onRestart and then onResume both call refresh, so it runs
		// twice.
		refresh();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refresh();
	}

	protected void initWidget() {
		super.initWidget();
		managerment_money_button = (TextView) findViewById(R.id.tv_account_operation_money);
		managerment_investor_buton = (TextView) findViewById(R.id.tv_account_operation_money_man);
		openAccount_investor_button = (TextView) findViewById(R.id.tv_account_operation_money_man_open);
		modify_password_button = (TextView) findViewById(R.id.tv_account_operation_pwd);
		tv_account_center = (TextView) findViewById(R.id.tv_account_center);
		bindingToMobileButton = (TextView) findViewById(R.id.tv_account_operation_phone);
		bindingToCardButton = (TextView) findViewById(R.id.tv_account_operation_card);
		identificationRealNameButton = (TextView) findViewById(R.id.identificationRealName);

		//已认证成功后  需要隐藏这个按钮
		if ("IS".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "REAL_NAME_STATUS"))) {
			identificationRealNameButton.setVisibility(View.GONE);
		}
				
		
		// 根据角色区分
		if ("12".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "ROLE"))) {
			managerment_money_button.setVisibility(View.GONE);
			managerment_investor_buton.setVisibility(View.GONE);
			openAccount_investor_button.setVisibility(View.GONE);
		} else if("-1".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "ROLE"))){
			managerment_money_button.setVisibility(View.GONE);
			managerment_investor_buton.setVisibility(View.GONE);
			openAccount_investor_button.setVisibility(View.GONE);
		}else {
			managerment_money_button.setVisibility(View.VISIBLE);
			managerment_investor_buton.setVisibility(View.VISIBLE);
			openAccount_investor_button.setVisibility(View.VISIBLE);
		}

		managerment_money_button.setOnClickListener(this);
		managerment_investor_buton.setOnClickListener(this);
		openAccount_investor_button.setOnClickListener(this);
		tv_account_center.setOnClickListener(this);
		modify_password_button.setOnClickListener(this);
		bindingToMobileButton.setOnClickListener(this);
		bindingToCardButton.setOnClickListener(this);
		identificationRealNameButton.setOnClickListener(this);

		// The balance shown falls back to "0.0" when the cached value is null or the literal text
		// "null". The preference is read up to three times.
		showPersonalInfo(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "REAL_NAME"), 
				
				SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "AVAILABLE_BALANCE")==null|| "null".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "AVAILABLE_BALANCE"))?"0.0":
					SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "AVAILABLE_BALANCE"));
		setTitleInfoVisibility();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_account_operation_money:// 理财经理管理
			initIntent(this, MoneyManagerActivity.class);
			break;
		case R.id.tv_account_operation_money_man:// 投资人管理
			initIntent(this, InvesterManagerActivity.class);
			break;
		case R.id.tv_account_operation_money_man_open:// 为客户开户
			initIntent(this, RegistActivity.class, "flag", "moneyMan");
			break;

		case R.id.tv_account_center:
			initIntent(this, TradeCenterActivity.class);
			break;

		case R.id.tv_account_operation_pwd:
			initIntent(this, ChangePasswordActivity.class);

			break;
		case R.id.tv_account_operation_phone:
			// Sets the phone screen's mode: "change" when a mobile number is cached, and "bind"
			// when StringUtils.isNull reports it empty.
			String MOBILE_NUMBER = SharedPreferecesUtils.getString(
					getApplicationContext(), "userInfo", "MOBILE_NUMBER");
			String flag;
			if (!StringUtils.isNull(MOBILE_NUMBER)) {
				flag = "change";
			} else {
				flag = "bind";
			}
			initIntent(this, BindToPhoneActivity.class, "flag", flag);
			break;
		case R.id.tv_account_operation_card:
			// Only the exact status "N" prompts for real-name authentication first; any other
			// value, including null, opens the bank card screen directly. The dialog offers only a
			// confirm button.
			if("N".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "REAL_NAME_STATUS"))){
				dialog = new AlertDialog.Builder(this)
										.setTitle("请实名认证")
										.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												initIntent(AccountManagerActivity.this, RealInfoActivity.class);
											}
										}).create();	
				dialog.show();
			}else{
				initIntent(this, MyBankCardActivity.class);
			}
			break;
		case R.id.identificationRealName:
			// Statuses "IS" and "IN" only show a toast. Any other value requests a certification
			// URL with the cached appKey.
			if ("IS".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "REAL_NAME_STATUS"))) {
				Toast.makeText(this, "实名认证已通过", Toast.LENGTH_SHORT).show();
			} else if("IN".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "REAL_NAME_STATUS"))) {
				Toast.makeText(this, "实名认证中", Toast.LENGTH_SHORT).show();
			} else {
				appAuthorizedService(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));
			}
			
			
			break;
		}
	}
	
	@Override
	public void getResult(Request r) {
		// super.getResult runs first for every request type; this override then acts only on the
		// certification request.
		super.getResult(r);
		CertificationResponse certificationResponse;
		String url;
		switch (r.getType()) {
		// ActionType.SEND_REAL_INFO1 is the type set on the request built in appAuthorizedService.
		case ActionType.SEND_REAL_INFO1:// 获取认证地址
			certificationResponse = (CertificationResponse) r.getResponse();
			// A code of "0" only shows the returned message. Any other code, null included, builds
			// the certification URL.
			if ("0".equals(certificationResponse.code)) {
				App.getInstance().showMsg(certificationResponse.message);
			} else {
				// Values are appended URL-encoded. A null field is appended as the text "null".
				url = certificationResponse.baseUrl + "?partnerId=" + StringUtils.encode(certificationResponse.partnerId)
						+ "&orderNo="+ StringUtils.encode(certificationResponse.orderNo) + "&sign=" + StringUtils.encode(certificationResponse.sign)
						+ "&signType=" + StringUtils.encode(certificationResponse.signType) + "&notifyUrl="
						+ StringUtils.encode(certificationResponse.notifyUrl) + "&service=" + StringUtils.encode(certificationResponse.service)
						+ "&userId=" + StringUtils.encode(certificationResponse.userId);
				startActivity(new Intent(getApplicationContext(), CertificationActivity.class).putExtra("url", url));
			}
			break;
		}
	}
	
	private void appAuthorizedService(String appkey) {
		// 客户端相关数据加密
		String input = "service=appAuthorizedService";
		// Signs the fixed service string with C.PRIVATE_KEY. BaseAction below is built from
		// encodedData and encriptData as they stand after this call.
		encryptBase(input, C.PRIVATE_KEY);

		BaseAction baseAction = new BaseAction(encodedData, encriptData,appkey);

		CertificationResponse response = new CertificationResponse();

		Request request = new Request(baseAction, response,
				ActionType.SEND_REAL_INFO1);

		// The response object and the SEND_REAL_INFO1 type travel with the request, and getResult
		// uses that type to pick the case that casts to CertificationResponse.
		netManager.excute(request, this, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key is handled here; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a press at 10000 ms stores 10000 and shows the toast. Another press at
			// 11500 ms falls within 2000 ms and exits, while one at 12500 ms would toast again and
			// restart the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit(0) ends the whole process after finish, not just this activity.
				System.exit(0);
			}
			// Returning true consumes the back press, so the default finish does not run on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
