/*
 * Collects a registration form, checks it field by field, and sends it through netManager as an
 * encrypted register request of type REGIST_CODE. The "moneyMan" flag switches between plain
 * registration and investor account opening. The reply arrives in getResult on success, which
 * opens a follow-up screen, or in notifyError, which shows the server's message.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.RegistResponse;
import com.selvora.utils.DialogUtils;

public class RegistActivity extends BTitleActivity {
	/**
	 * Form inputs; the string fields below keep the values read at the last submit so that
	 * getResult can pass them on.
	 */
	private EditText nameEditText, realNameEditText, 
	emailEditText, oneUpNumEditText, mobileEditText;
	/**
	 * flag is read from the intent once; "moneyMan" selects investor mode for the title, the
	 * referrer handling and the success screen.
	 */
	private String nameStr, realNameStr,
	emailStr, oneUpNumStr, mobileStr, flag;
	private CheckBox isAgreeCheckBox;
	private Button nextRegistButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);	
		setContentView(R.layout.activity_regist);
		initWidget();
	}

	@Override
	protected void initWidget() {
		super .initWidget();   
		flag = getIntent().getStringExtra("flag");
		if ("moneyMan".equals(flag)) {
			titleView.setText("投资人开户");
		} else {
			titleView.setText("注册");
		}

	
		SpannableString sp = new SpannableString("我已阅读并同意《用户协议》");   
		TextView tv_regist_one_info = (TextView) findViewById(R.id.tv_regist_one_info);
		// Offsets 8 to 12 cover the four characters inside the book-title brackets, so only the
		// agreement name is clickable and black, and the brackets stay outside the span.
		sp.setSpan(new CheckAgreeText(""), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_regist_one_info.setText(sp);
		//设置TextView可点击
		tv_regist_one_info.setMovementMethod(LinkMovementMethod.getInstance());
		nameEditText = (EditText) findViewById(R.id.et_regist_one_name);
		realNameEditText = (EditText)findViewById(R.id.et_regist_one_real_name);
		emailEditText = (EditText) findViewById(R.id.et_regist_one_email); 
		oneUpNumEditText = (EditText) findViewById(R.id.et_regist_one_up_num);
		mobileEditText = (EditText) findViewById(R.id.et_regist_one_mobile);
		isAgreeCheckBox = (CheckBox) findViewById(R.id.cb_regist_one_isagree);
		nextRegistButton = (Button) findViewById(R.id.btn_regist_one_done);
		// In investor mode the referrer comes from the cached member number instead of user input,
		// and dataCheckAndRegist leaves it as set here.
		if ("moneyMan".equals(getIntent().getStringExtra("flag"))) {
			oneUpNumEditText.setVisibility(View.GONE);
			oneUpNumStr = CacheData.MEMBER_NO;
		}
		isAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The button is usable only while the agreement box is checked; unchecking it
				// disables the button again and swaps in the inactive background.
				if (isChecked) {
					nextRegistButton.setEnabled(true);
					nextRegistButton.setBackgroundResource(R.drawable.login_background);
				} else {
					nextRegistButton.setEnabled(false);
					nextRegistButton.setBackgroundResource(R.drawable.btn_login_bg_false);
				}
			}
		});
	}

	public void registOneClick(View v){
		switch(v.getId()) {
		case R.id.btn_regist_one_done:
			dataCheckAndRegist();
			break;
		}
	}

	private void dataCheckAndRegist() {
		nameStr = nameEditText.getText().toString();
		realNameStr = realNameEditText.getText().toString();
		emailStr = emailEditText.getText().toString();
		mobileStr = mobileEditText.getText().toString();
		if (!"moneyMan".equals(getIntent().getStringExtra("flag"))) {
			oneUpNumStr = oneUpNumEditText.getText().toString();
		}
		// Checks run in this order and stop at the first failure, showing one message; the request
		// is sent only when every check passes.
		if (StringUtils.isNull(mobileStr)) {
			app.showMsg("请输入手机号码");
		} else if (!StringUtils.isPhoneNumberValid(mobileStr)) {
			app.showMsg("请输入有效的手机号码");
		} else if (StringUtils.isNull(nameStr)) {
			app.showMsg("请输入账户名");
		} else if (nameStr.length() <6 || nameStr.length() >20) {
			app.showMsg("账户名长度应在6~20位之间");
		} else if (StringUtils.isNull(realNameStr)) {
			app.showMsg("请输入真实姓名");
		} else if (StringUtils.isNull(emailStr)) {
			app.showMsg("请输入电子邮箱");
		} else if (!StringUtils.isEmail(emailStr)) {
			app.showMsg("请输入有效的电子邮箱");
		} else{
			StringBuffer sb = new StringBuffer();
			// User name, real name and email go through StringUtils.encode; the mobile number,
			// already checked by isPhoneNumberValid, is appended as typed.
			sb.append("service=register&userName=" + StringUtils.encode(nameStr) + "&realName=" +StringUtils.encode(realNameStr)+
					"&mail=" + StringUtils.encode(emailStr) + "&mobile=" + mobileStr);
			// The referees parameter is added only when a referrer value is present, so an empty
			// field or an absent cached number sends none.
			if (!StringUtils.isNull(oneUpNumStr)) {
				sb.append("&referees=" + StringUtils.encode(oneUpNumStr));
			}

			String inputStr = sb.toString();
			// encryptBase runs before BaseAction is built, because the action is constructed from
			// encodedData and encriptData.
			encryptBase(inputStr, C.PRIVATE_KEY);
			
			BaseAction registAction = new BaseAction(encodedData,encriptData);
			RegistResponse registResponse = new  RegistResponse();
			// ActionType.REGIST_CODE is the key that getResult and notifyError switch on. Keep them in step.
			Request r = new Request(registAction,registResponse,ActionType.REGIST_CODE);
			
			netManager.excute(r, this,this);	
			showProgress("正在注册，请稍候！");
		}
	}

	@Override
	public void getResult(Request r) {
		super .getResult(r);
		switch (r.getType()) {
		case ActionType.REGIST_CODE:
			// Investor mode only confirms and moves to the account-opened screen. Plain
			// registration forwards the entered details and the response's MD5 id to the next
			// screen, then caches that id and the real name.
			if ("moneyMan".equals(flag)) {
				app.showMsg("开户成功！");
				initIntent(this, OpenAccountDoneActivity.class);
				finish();
				break;
			} else {
				app.showMsg("注册成功！");
				RegistResponse registResponse = (RegistResponse) r.getResponse();
				Intent intent = new Intent(this, RegistDoneActivity.class);
				intent.putExtra("nameStr", nameStr);
				intent.putExtra("emailStr", emailStr);
				intent.putExtra("mobileStr", mobileStr);
				intent.putExtra("realNameStr", realNameStr);
				intent.putExtra("md5Id", registResponse.field.MD5);
				startActivity(intent);
				finish();
				CacheData.MD5_USER_ID = registResponse.field.MD5;
				CacheData.REAL_NAME = realNameStr;
				break;
			}
		}
	}

	@Override
	public void notifyError(int type,int errorCode, String errorMsg) {
		super .notifyError(type,errorCode, errorMsg);
		switch(type) {
		case ActionType.REGIST_CODE:
			// The server's error text is shown unchanged, and only for the registration request
			// type.
			app.showMsg(errorMsg);
			break;	
		}
	}

	@Override
	public void rePost(Request r) {
		super .rePost(r);
	}
	
	/**
	 * 点击后显示用户协议对话框
	 */
	class CheckAgreeText extends URLSpan{

		/**
		 * The span's URL is empty because onClick is overridden to open the agreement dialog
		 * instead of following a link.
		 */
		public CheckAgreeText(String src) {
			super(src);
		}

		@Override
		public void onClick(View widget) {

			DialogUtils.showAgreeTxtDialog(RegistActivity.this, R.string.txt4);
		}

	}
}
