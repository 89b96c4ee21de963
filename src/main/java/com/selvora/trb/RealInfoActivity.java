/*
 * Collects a real name and an ID card number, validates them, and submits them as an encrypted
 * appRealNameService request. On success it stores the returned name, card number and status in
 * CacheData and persists the name and status in the userInfo preferences. It then closes, first
 * opening LoginActivity if it was started with TAG ACTIVE_DONE_ACTIVITY.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.RequestPersonalInfoResponse;
import com.selvora.utils.IDCheck;
import com.selvora.utils.SharedPreferecesUtils;

/**
 * 实名信息：姓名与身份证号
 */
public class RealInfoActivity extends BTitleActivity {

	private EditText nameEditText, cardNumEditText;

	/** 来源页面，激活成功页进入时提交后去登录 */
	private String fromTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_info);
		initWidget();
	}

	@Override
	protected void initWidget() {
		titleView.setText("实名信息");
		fromTag = getIntent().getStringExtra("TAG");
		nameEditText = (EditText) findViewById(R.id.et_real_info_name);
		cardNumEditText = (EditText) findViewById(R.id.et_real_info_card_num);
	}

	public void realInfoClick(View v) {
		switch (v.getId()) {
		case R.id.btn_real_info_submit:
			doDataCheck();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交前的数据验证
	 */
	private void doDataCheck() {
		String nameStr = nameEditText.getText().toString();
		String cardNumStr = cardNumEditText.getText().toString();
		// The checks run in order and only the first failure is shown; isNull also rejects blank
		// input and the text "null".
		if (StringUtils.isNull(nameStr)) {
			app.showMsg("请输入真实姓名");
		} else if (StringUtils.isNull(cardNumStr)) {
			app.showMsg("请输入身份证号码");
		} else if (!IDCheck.checkID(cardNumStr)) {
			app.showMsg("请输入有效的身份证号码");
		} else {
			sendRealInfo(nameStr, cardNumStr);
		}
	}

	/**
	 * 提交实名信息
	 */
	private void sendRealInfo(String nameStr, String cardNumStr) {
		// The name goes through StringUtils.encode because it may hold Chinese characters and is
		// placed in a k=v& string; for example, 张三 becomes %E5%BC%A0%E4%B8%89.
		String inputStr = "service=appRealNameService&realName=" + StringUtils.encode(nameStr)
				+ "&certNo=" + cardNumStr;
		// encryptBase must run first, because it sets the encodedData and encriptData that
		// BaseAction reads.
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData,
				CacheData.APP_KEY);
		RequestPersonalInfoResponse response = new RequestPersonalInfoResponse();
		Request request = new Request(action, response,
				ActionType.SEND_REAL_INFO);
		netManager.excute(request, this, this);
		showProgress("正在提交实名信息，请稍候！");
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.SEND_REAL_INFO:
			RequestPersonalInfoResponse response = (RequestPersonalInfoResponse) r.getResponse();
			// The cached values come from the server response, not from the typed input.
			CacheData.REAL_NAME = response.field.realName;
			CacheData.CERT_NUM = response.field.certNo;
			CacheData.REAL_NAME_STATUS = response.field.realNameStatus;
			// Only the name and status are written to preferences; the card number stays in
			// memory.
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "REAL_NAME", response.field.realName);
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "REAL_NAME_STATUS", response.field.realNameStatus);
			app.showMsg("提交实名信息成功！");
			if ("ACTIVE_DONE_ACTIVITY".equals(fromTag)) {
				// The login screen is started before finish, so the user lands there instead of on
				// the previous screen.
				initIntent(this, LoginActivity.class);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.SEND_REAL_INFO:
			// Errors from other request types are left to the base class.
			app.showMsg(errorMsg);
			break;
		default:
			break;
		}
	}
}
