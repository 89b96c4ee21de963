/*
 * Final confirmation step of a transfer-in: it shows the holder name, the bank icon downloaded
 * from CacheData.BANK_ICON_URL, the full card number and the amount passed in the "moneyStr"
 * extra. Submitting with a pay password sends a deductService request. Success and failure both
 * open OutInDoneFailActivity with request code 0, marked "cutInDone" or "cutInFail", and an OK
 * result from it closes this screen with RESULT_OK.
 */
package com.selvora.trb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.BaseResponse;
import com.selvora.utils.SharedPreferecesUtils;
import com.selvora.view.DownLoadImage;

public class CutInCheckActivity extends BTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_in_check_layout);
		findViewsInit();
	}

	private void findViewsInit() {
		titleView.setText("快捷划入");
		TextView bankPeoPleTextView = (TextView) findViewById(R.id.tv_cut_in_check_name);
		ImageView bankImageView = (ImageView) findViewById(R.id.iv_cut_in_check_bank_icon);
		TextView bankNumTextView = (TextView) findViewById(R.id.tv_cut_in_check_bank_card_num);
		TextView moneyTextView = (TextView) findViewById(R.id.tv_cut_in_check_money);
		payPwdEditText = (EditText) findViewById(R.id.et_cut_in_check_pay_pwd);

		bankPeoPleTextView.setText("开户名：" + CacheData.BANK_PEOPLE_NAME);
		new DownLoadImage(bankImageView).execute(CacheData.BANK_ICON_URL);

		bankNumTextView.setText("银行卡号：" + CacheData.BANK_CARD_NUMBER);
		Intent intent = getIntent();
		// The amount comes from DealTextViewDialog under "moneyStr" and is kept in the field so
		// doCutInOperation can send it.
		moneyStr = intent.getStringExtra("moneyStr");
		moneyTextView.setText("申请划入金额：￥" + moneyStr);
	}

	private EditText payPwdEditText;

	/**
	 * Nothing in this class registers this method as a listener, so it runs only when called from
	 * outside.
	 */
	public void cutInCheckClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cut_in_check_submit:
			doCutInOperation();
			break;
		}
	}

	private void doCutInOperation() {
		String payPwdStr = payPwdEditText.getText().toString();
		// An empty password shows a prompt and no progress indicator.
		if (StringUtils.isNull(payPwdStr)) {
			app.showMsg("请输入支付密码");
		} else {
			// The amount and password go into the query string URL-encoded, and the request is sent
			// only when a password was entered.
			String inputStr = "service=deductService&amount="
					+ StringUtils.encode(moneyStr) + "&password=" + StringUtils.encode(payPwdStr);
			encryptBase(inputStr, C.PRIVATE_KEY);
			BaseAction baseAction = new BaseAction(encodedData, encriptData,
					SharedPreferecesUtils.getString(getApplicationContext(),
							"userInfo", "appKey"));
			BaseResponse baseResponse = new BaseResponse();
			// DO_CUT_IN must match the cases in getResult and notifyError.
			Request request = new Request(baseAction, baseResponse, ActionType.DO_CUT_IN);
			netManager.excute(request, this, this);
			showProgress("正在划入，请稍候！");
		}
	}

	private String moneyStr;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either result screen returning OK ends this screen with RESULT_OK and the intent it was
		// started with, passing success up to its caller.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);
				this.finish();
				break;
			}
		}
	}

	@Override
	public void getResult(Request request) {
		super.getResult(request);
		switch (request.getType()) {
		case ActionType.DO_CUT_IN:
			// Success shows a message and opens the result screen as request code 0, so its OK
			// result is handled by onActivityResult above.
			app.showMsg("划入成功！");
			Intent intent = new Intent(this, OutInDoneFailActivity.class);
			intent.putExtra("flag", "cutInDone");
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.DO_CUT_IN:
			// Failure uses the same screen and request code, with the server's message passed as
			// "errorMsg".
			Intent intent = new Intent(this, OutInDoneFailActivity.class);
			intent.putExtra("flag", "cutInFail");
			intent.putExtra("errorMsg", errorMsg);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void rePost(Request request) {
		super.rePost(request);
	}

}
