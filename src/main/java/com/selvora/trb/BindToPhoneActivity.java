/*
 * Lets the user bind a phone number, or change the bound one, in two steps: request a verification
 * code, then submit it. An Intent extra picks the mode, and the mode sets both the title wording
 * and the business value sent with each request. Both steps encrypt a query string with
 * C.PRIVATE_KEY and hand a Request to netManager, and getResult and notifyError branch on the
 * ActionType tag. A successful submit stores the new number in CacheData.MOBILE_NUMBER and closes
 * the screen.
 */
package com.selvora.trb;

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
import com.selvora.utils.SharedPreferecesUtils;

public class BindToPhoneActivity extends BTitleActivity implements View.OnClickListener {

	private EditText newPhoneNum, phoneCode;
	private TextView oldPhoneNum, sendCode;
	private String oldMobile, newMobile;
	/**
	 * flagStr is the on-screen verb and flagServer is the business code; initWidget sets both
	 * once, and every later request and message reuses them.
	 */
	private String flag, flagStr, flagServer; //flag是用来区分绑定还是修改的标志位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_to_phone_layout);
		initWidget();
	}
	
	@Override
	protected void initWidget() {
		flag = getIntent().getStringExtra("flag");
		// Only the exact extra "change" selects change mode; a missing extra (null) or any other
		// value falls back to binding.
		if ("change".equals(flag)) {
			flagStr = "修改";
			flagServer = "NEWCELLPHONE";
		} else {
			flagStr = "绑定";
			flagServer = "ADDCELLPHONE";
		}
		titleView.setText(flagStr + "手机");
		//发送验证码
		sendCode = (TextView) findViewById(R.id.btn_bind_to_phone_code_send);
		sendCode.setOnClickListener(this);
		//提交
		Button submit = (Button) findViewById(R.id.btn_bind_to_phone_code_submit);
		submit.setOnClickListener(this);
		//原手机号
		oldPhoneNum = (TextView) findViewById(R.id.tv_bind_to_phone_num);
		//如果手机号在一开始就为空，那么这个文本框将不显示
		if(StringUtils.isNull(CacheData.MOBILE_NUMBER)){
			oldPhoneNum.setVisibility(TextView.GONE);
		} else {
			oldPhoneNum.setVisibility(TextView.VISIBLE);
			oldPhoneNum.setText(CacheData.MOBILE_NUMBER);
		}
		//新手机号
		newPhoneNum = (EditText) findViewById(R.id.et_bind_to_phone_num_again);
		//验证码
		phoneCode = (EditText) findViewById(R.id.et_bind_to_phone_code);
	}
	
	private void doSendVerification() {
		//获取原手机号和新手机号的数值，如果没有原手机号，则只用新手机号进行验证
		oldMobile = oldPhoneNum.getText().toString();
		newMobile = newPhoneNum.getText().toString();
		//一系列判断
		if (StringUtils.isNull(newMobile)) {
			app.showMsg("请输入手机号码");
			return;
		}
		// Validation stops at the first failure and shows a toast, so the countdown and the
		// request below start only for a non-empty number that passes
		// StringUtils.isPhoneNumberValid.
		if(!StringUtils.isPhoneNumberValid(newMobile)) {
			app.showMsg("请输入有效的手机号码");
			return;
		}
		//设置倒计时
		timerCount(sendCode);
		//发送请求，这里绑定与修改的区别只在business参数里面，其他没有区别
		String inputStr = "service=appMobileService&mobile="
					+ (StringUtils.isNull(oldMobile) ? newMobile : oldMobile) + "&business=" + flagServer;
		// The code goes to the shown current number if there is one, else to the typed number:
		// with old A shown and new B typed, mobile=A is sent. Unlike the submit request, this
		// BaseAction carries no appKey.
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction baseAction = new BaseAction(encodedData, encriptData);
		BaseResponse baseResponse = new BaseResponse();
		// ActionType.SEND_AGAIN must match the case in getResult and notifyError.
		Request r = new Request(baseAction, baseResponse, ActionType.SEND_AGAIN);
		netManager.excute(r, this, this);
		showProgress("正在发送验证码，请稍候！");
	}
	
	private void doBindToPhone() {
		//获取验证码
		String codeStr = phoneCode.getText().toString();
		//获取新手机号和原手机号
		newMobile = newPhoneNum.getText().toString();
		// Only the code is checked for emptiness here; the new number is sent as typed, without
		// the format check used when sending the code.
		oldMobile = oldPhoneNum.getText().toString();
		//一系列判断，没有的话给出提示
		if (StringUtils.isNull(codeStr)) {
			app.showMsg("请输入手机验证码！");
			return;
		}
		//请求数据
		String inputStr;
		//如果原手机号为空，那么只绑定新手机号，否则绑定新手机号提交的请求参数格式发生发化
		if (StringUtils.isNull(oldMobile)) {
			inputStr = "service=appBindingMobileService"
				+ "&verifyCode=" + codeStr + "&mobile=" + newMobile + "&business=" + flagServer;
		} else {
			inputStr = "service=appBindingMobileService"
				+ "&verifyCode=" + codeStr + "&mobile=" + oldMobile + "&newMobile="
				+ newMobile + "&business=" + flagServer;
		}
		encryptBase(inputStr, C.PRIVATE_KEY);
		// This request also carries the appKey stored under userInfo in shared preferences.
		BaseAction baseAction = new BaseAction(encodedData, encriptData,
				SharedPreferecesUtils.getString(getApplicationContext(),
						"userInfo", "appKey"));
		BaseResponse baseResponse = new BaseResponse();
		Request r = new Request(baseAction, baseResponse, ActionType.BIND_CHANGE_PHONE);
		netManager.excute(r, this, this);
		showProgress("正在" + flagStr + "手机，请稍候！");
	}
	
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		switch (request.getType()) {
			case ActionType.SEND_AGAIN :
				app.showMsg("发送验证码成功！");
				break;
			case ActionType.BIND_CHANGE_PHONE :
				app.showMsg(flagStr + "手机成功！");
				// newMobile holds the value read at the last submit, so the cache changes only
				// after the server accepts the request, and later screens that read CacheData see
				// the new number.
				CacheData.MOBILE_NUMBER = newMobile;
				finish();
				break;
		}
	}
	
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		// Both request types just show the server message; other types get only the superclass
		// handling.
		switch (type) {
			case ActionType.SEND_AGAIN :
			case ActionType.BIND_CHANGE_PHONE :
				app.showMsg(errorMsg);
				break;
		}
	}

	@Override
	public void rePost(Request request) {
		super.rePost(request);
	}
	
	@Override
	public void onClick(View v) {
		// The send label triggers the code request and the submit button triggers the bind or
		// change request.
		switch(v.getId()) {
			case R.id.btn_bind_to_phone_code_send :
				doSendVerification();
				break;
			case R.id.btn_bind_to_phone_code_submit :
				doBindToPhone();
				break;
		}
	}
	
}
