/*
 * Changes either the login password or the payment password of the signed-in user. A radio group
 * chooses which kind is changed; each switch rewords the hints and clears the fields. The submit
 * button reads the stored appKey and runs RequestModifyPassword, which checks the three inputs
 * locally before sending one encrypted modifyPasswordService request; success closes the screen.
 * In payment mode, a link leads to the forgotten-payment-password flow instead.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.RequestModifyPasswordResponse;
import com.selvora.utils.SharedPreferecesUtils;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BTitleActivity implements View.OnClickListener {
	private EditText oldPasswordEditText, newPasswordEditText, affirmNewPasswordEditText;// 原密码,新密码,重复新密码
	private Button affirmModifyButton;// 确认修改
	private TextView forgetPasswordTextView;// 忘记支付密码
	private String oldPassword, newPassword, affirmNewPassword;// 原密码,新密码,重复新密码
	/**
	 * Sent as modifyType. It changes only through changePwdTypeListener, so the login type applies
	 * until the pay button is checked.
	 */
	private String changePwdType = "logPassword";// 修改密码类型,默认为修改登录密码
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initWidget();
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		titleView.setText("修改密码");
		oldPasswordEditText = (EditText) findViewById(R.id.et_change_pwd_old);
		newPasswordEditText = (EditText) findViewById(R.id.et_change_pwd_new);
		affirmNewPasswordEditText = (EditText) findViewById(R.id.et_change_pwd_new_again);
		affirmModifyButton = (Button) findViewById(R.id.btn_change_pwd_submit);
		
		RadioGroup rgChangePwd = (RadioGroup) findViewById(R.id.rg_change_pwd);
		RadioButton loginButton = (RadioButton) findViewById(R.id.rb_change_pwd_login);
		RadioButton payButton = (RadioButton) findViewById(R.id.rb_change_pwd_pay);
		
		rgChangePwd.setOnCheckedChangeListener(changePwdTypeListener);
		
		forgetPasswordTextView = (TextView) findViewById(R.id.tv_change_pwd_forget_pay_password);
		forgetPasswordTextView.setOnClickListener(this);
		forgetPasswordTextView.setText(Html
				.fromHtml("<u>忘记支付密码</u>？"));
		forgetPasswordTextView.setTextColor(getResources().getColor(R.color.red));

		affirmModifyButton.setOnClickListener(this);
	}

	/**
	 * 修改密码类型更改监听
	 * 更改修改类型，同时更改输入框的HINT,清空之前的输入
	 */
	private RadioGroup.OnCheckedChangeListener changePwdTypeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkID) {
			// Any other checked id leaves the type and hints unchanged, but the three fields are
			// still cleared below.
			switch (checkID) {
			case R.id.rb_change_pwd_login :
				changePwdType = "logPassword";
				oldPasswordEditText.setHint("请输入当前登录密码");
				newPasswordEditText.setHint("请输入新登录密码");
				affirmNewPasswordEditText.setHint("请再次输入新登录密码");
				forgetPasswordTextView.setVisibility(TextView.GONE);
				break;
			case R.id.rb_change_pwd_pay :
				changePwdType = "payPassword";
				oldPasswordEditText.setHint("请输入当前支付密码");
				newPasswordEditText.setHint("请输入新支付密码");
				affirmNewPasswordEditText.setHint("请再次输入新支付密码");
				forgetPasswordTextView.setVisibility(TextView.VISIBLE);
				break;
			}
			// Clearing on every switch keeps a password typed for one kind from being submitted as
			// the other.
			oldPasswordEditText.setText("");
			newPasswordEditText.setText("");
			affirmNewPasswordEditText.setText("");
		}
	};
	
	private void RequestModifyPassword(String appKey) {
		oldPassword = oldPasswordEditText.getText().toString();
		newPassword = newPasswordEditText.getText().toString();
		affirmNewPassword = affirmNewPasswordEditText.getText().toString();
		// Checks run in order and stop at the first failure with a toast: empty fields, then
		// strength and length, then equality, so a request is sent only when all of them pass.
		if (StringUtils.isNull(oldPassword)) {
			app.showMsg("当前密码不能为空");
			return;
		}
		if (StringUtils.isNull(newPassword)) {
			app.showMsg("新密码不能为空");
			return;
		}
		if (StringUtils.isNull(affirmNewPassword)) {
			app.showMsg("新密码不能为空");
			return;
		}
		// Both new entries must pass StringUtils.checkHasLetNum and be 6 to 16 characters long,
		// inclusive. A 5-character or 17-character entry is rejected here, before the two entries
		// are compared.
		if(!(StringUtils.checkHasLetNum(newPassword) && 
			StringUtils.checkHasLetNum(affirmNewPassword)
			&& (newPassword.length() >= 6 && newPassword.length() <= 16) 
			&& (affirmNewPassword.length() >= 6 && affirmNewPassword.length() <= 16))) {
			app.showMsg("密码应该为6~16位字符，至少包含数字、字母（区分大小写）");
			return;
		}
		if (!affirmNewPassword.equals(newPassword)) {
			app.showMsg("两次输入的密码不一样");
			return;
		}
		// Each password goes through StringUtils.encode before it is joined into the query string,
		// and the repeated password is sent as newPasswordTo alongside the new one.
		String inputStr = "service=modifyPasswordService"
				+ "&oldPassword=" + StringUtils.encode(oldPassword)
				+ "&newPassword=" + StringUtils.encode(newPassword)
				+ "&newPasswordTo=" + StringUtils.encode(affirmNewPassword)
				+ "&modifyType=" + changePwdType;
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData,
				encriptData, appKey);
		RequestModifyPasswordResponse requestModifyPasswordResponse = new RequestModifyPasswordResponse();
		Request request = new Request(action,
				requestModifyPasswordResponse,
				ActionType.REQUEST_MODIFY_PASSWORD);
		netManager.excute(request, this, this);
		showProgress("正在修改密码，请稍候");
	}
	
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		switch (request.getType()) {
		// finish runs only on success; on failure the screen stays open with the user's input.
		case ActionType.REQUEST_MODIFY_PASSWORD:
			app.showMsg("修改成功！");
			finish();
			break;
		}
	}
	
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode ,errorMsg);
		switch (type) {
		case ActionType.REQUEST_MODIFY_PASSWORD:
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
		switch (v.getId()) {
			case R.id.btn_change_pwd_submit:
				// The appKey is read from the userInfo preferences on every submit rather than
				// kept in a field.
				String appKey = SharedPreferecesUtils.getString(
						getApplicationContext(), "userInfo", "appKey");
				RequestModifyPassword(appKey);
				break;
			case R.id.tv_change_pwd_forget_pay_password:
				// Passes the cached user name, the cached mobile number and flag "pay" to the
				// reset screen, then finishes this one so that going back skips it.
				Intent intent = new Intent(this, ForgetPwdTwoActivity.class);
				intent.putExtra("userName", CacheData.USER_NAME);
				intent.putExtra("mobile", CacheData.MOBILE_NUMBER);
				intent.putExtra("flag", "pay");
				startActivity(intent);
				finish();
				break;
		}
	}

}
