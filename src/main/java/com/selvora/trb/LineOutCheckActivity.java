/*
 * Confirmation step of a withdrawal. It shows the cached account holder, bank icon and card
 * number, together with the amount from the moneyStr extra. On submit it sends an encrypted
 * withdrawaslService request carrying the amount and the pay password. Both success and failure
 * open OutInDoneFailActivity with request code 0, using the flag lineOutDone, or lineOutFail plus
 * the error text. When that screen returns RESULT_OK, this activity returns RESULT_OK and
 * finishes, which LineOut handles by clearing its amount field.
 */
package com.selvora.trb;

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

/**
 * 划出检验界面
 */
public class LineOutCheckActivity extends BTitleActivity {
	/**
	 * The amount is read once in findViewsInit and is reused unchanged as the request amount.
	 */
	private String moneyStr;
	private EditText payPwdEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_out_check_layout);
		findViewsInit();
	}

	private void findViewsInit() {
		titleView.setText("划出");

		TextView bankPeoPleTextView = (TextView) findViewById(R.id.tv_line_out_check_name);
		ImageView bankImageView = (ImageView) findViewById(R.id.iv_line_out_check_bank_icon);
		TextView bankNumTextView = (TextView) findViewById(R.id.tv_line_out_check_bank_card_num);
		TextView moneyTextView = (TextView) findViewById(R.id.tv_line_out_check_money);

		payPwdEditText = (EditText) findViewById(R.id.et_line_out_check_pay_pwd);

		bankPeoPleTextView.setText("开户名：" + CacheData.BANK_PEOPLE_NAME);
		// The bank icon is loaded by a DownLoadImage task from the URL cached in
		// CacheData.BANK_ICON_URL.
		new DownLoadImage(bankImageView).execute(new String[] { CacheData.BANK_ICON_URL });
		bankNumTextView.setText("银行卡号："+ CacheData.BANK_CARD_NUMBER);
		
		moneyStr = getIntent().getStringExtra("moneyStr");
		moneyTextView.setText("申请划出金额：￥" + moneyStr);
	}

	public void lineOutCheckClick(View v) {

		switch (v.getId()) {
		case R.id.btn_line_out_check_submit:

			doLineOutOperation();
			break;
		}
	}

	/**
	 * 执行划出操作
	 */
	private void doLineOutOperation() {

		String payPwdStr = payPwdEditText.getText().toString();
		// An empty pay password stops here with a prompt, and no request is sent.
		if (StringUtils.isNull(payPwdStr)) {

			app.showMsg("请输入支付密码");
		} else {

			// The amount and pay password go into the query string URL-encoded before encryptBase
			// encrypts it.
			String pushData = "service=withdrawaslService&amount=" + StringUtils.encode(moneyStr)
					+ "&payPassword=" + StringUtils.encode(payPwdStr);

			// encryptBase fills encodedData and encriptData, which the BaseAction built next
			// depends on.
			encryptBase(pushData, C.PRIVATE_KEY);
			BaseAction action = new BaseAction(encodedData, encriptData,
					SharedPreferecesUtils.getString(getApplicationContext(),
							"userInfo", "appKey"));

			BaseResponse baseResponse = new BaseResponse();
			Request request = new Request(action, baseResponse,
					ActionType.DO_LINE_OUT);
			netManager.excute(request, this, this);
			showProgress("正在划出，请稍候！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result screen uses code 0. Its OK result is passed back to LineOut, and this
		// screen then closes.
		if (resultCode == RESULT_OK && requestCode == 0) {

			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.DO_LINE_OUT:
			// After a success, the toast is followed by the result screen with the lineOutDone
			// flag.
			app.showMsg("划出成功！");
			Intent intent = new Intent(this, OutInDoneFailActivity.class);
			intent.putExtra("flag", "lineOutDone");
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.DO_LINE_OUT:
			// A failure opens the same result screen with the lineOutFail flag and the server's
			// message in errorMsg.
			Intent intent = new Intent(this, OutInDoneFailActivity.class);
			intent.putExtra("flag", "lineOutFail");
			intent.putExtra("errorMsg", errorMsg);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}
}
