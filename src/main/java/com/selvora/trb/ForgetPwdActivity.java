/*
 * First step of password recovery. The user enters a user name and an ID card number; these are
 * checked locally and then sent to the server to look up the account's mobile number. The next
 * button calls forgetPwdClick, which runs doDataCheck and then queryUserInfo. getResult passes the
 * user name and the returned mobile to ForgetPwdTwoActivity and closes this screen.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.response.BaseResponse;
import com.selvora.utils.IDCheck;

/**
 * 描述：忘记密码
 */
public class ForgetPwdActivity extends BTitleActivity {

	private EditText userNameEditText, cardNumEditText;
	
	/**
	 * Kept in a field because getResult needs the user name again after the reply arrives.
	 */
	private String userNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_layout);

		initWidget();
	}

	@Override
	protected void initWidget() {
		titleView.setText("忘记密码");

		userNameEditText = (EditText) findViewById(R.id.et_forget_pwd_username);
		cardNumEditText = (EditText) findViewById(R.id.et_forget_pwd_cardnum);
	}

	/**
	 * 下一步的数据验证
	 */
	private void doDataCheck() {
		userNameStr = userNameEditText.getText().toString();
		String cardNumStr = cardNumEditText.getText().toString();
	
		// The checks run in order and stop at the first failure, so only one message is shown.
		// IDCheck.checkID runs only on a non-empty number.
		if (StringUtils.isNull(userNameStr)) {
			app.showMsg("请输入用户名");
		} else if (StringUtils.isNull(cardNumStr)) {
			app.showMsg("请输入身份证号码");
		} else if (!IDCheck.checkID(cardNumStr)) {
			app.showMsg("请输入有效的身份证号码");
		} else {
			queryUserInfo(userNameStr, cardNumStr);
		}
	}
	
	/**
	 * 查询用户信息
	 * 
	 * @param userNameString
	 * @param certNoString
	 */
	private void queryUserInfo(String userNameString, String certNoString) {
		String inputStr = "service=queryUserInfoService"
				+ "&userName=" + StringUtils.encode(userNameString) + "&certNo=" + certNoString;
		ForgetPwdActivity.this.encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(ForgetPwdActivity.this.encodedData,
				ForgetPwdActivity.this.encriptData);
		BaseResponse baseResponse = new BaseResponse();
		Request request = new Request(action, baseResponse,
				ActionType.REQUEST_USER_MOBLIE);
		netManager.excute(request, ForgetPwdActivity.this,
				ForgetPwdActivity.this);
		// The progress indicator is shown after the request has been handed to netManager.
		showProgress("正在获取用户信息");
	}
	
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		switch (request.getType()) {
			case ActionType.REQUEST_USER_MOBLIE:
				BaseResponse itemBaseResponse = (BaseResponse) request.getResponse();
				String mobile = itemBaseResponse.field.mobile;
				// An empty mobile leaves the user on this screen with no message.
				if(!mobile.equals("")){
					// 进入下一步
					Intent intent = new Intent(ForgetPwdActivity.this, ForgetPwdTwoActivity.class);
					intent.putExtra("userName", userNameStr); 					// 用户名
					intent.putExtra("mobile", mobile);				// 手机号码
					startActivity(intent);
					// finish removes this step from the back stack, so pressing back on step two
					// does not return here.
					finish();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.REQUEST_USER_MOBLIE:
			app.showMsg(errorMsg);
			break;
		default:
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
	public void forgetPwdClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_pwd_next: // 下一步
			doDataCheck();
			break;

		default:
			break;
		}
	}

}
