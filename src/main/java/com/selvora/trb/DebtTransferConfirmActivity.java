/*
 * Second step of a debt transfer: shows what the transferor will receive and submits the transfer
 * once a code and a payment password are entered. initWidget takes originId, debtTransferId and
 * listingAmount from the Intent built by DebtTransferActivity.confirmTransfer, wires the get-code
 * label and the confirm button, then queues a debtTransferConfirm request. getResult dispatches on
 * request type. Type 12 stores debtTransferDetail, whose mobile the code request needs.
 * DEBT_TRANSFER success opens DebtRecordActivity, and SEND_AGAIN only reports success.
 */
package com.selvora.trb;

import android.content.Intent;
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
import com.selvora.resource.DebtTransferDetail;
import com.selvora.response.BaseResponse;
import com.selvora.response.DebtTransferResponse;
import com.selvora.utils.SharedPreferecesUtils;

public class DebtTransferConfirmActivity extends BTitleActivity {

	private DebtTransferConfirmActivity instance = null;

	private EditText password;

	private EditText code;

	/**
	 * Clickable label that requests a code; it is also handed to timerCountWithOutbg each time a
	 * code is requested.
	 */
	private TextView LoginCode;

	/**
	 * Taken from the previous screen and sent again in both the confirm query and the final
	 * submission.
	 */
	private String originId, debtTransferId, listingAmount;

	/**
	 * Set from the type 12 response; while it is null, doSendAgainDataCheck returns early.
	 */
	private DebtTransferDetail debtTransferDetail = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debt_transfer_confirm_activity_layout);
		initWidget();
	}

	@Override
	protected void initWidget() {

		titleView.setText("请您确认");
		instance = this;
		Intent intent = getIntent();
		originId = intent.getStringExtra("originId");
		debtTransferId = intent.getStringExtra("debtTransferId");
		listingAmount = intent.getStringExtra("listingAmount");
		// 获取验证码
		LoginCode = (TextView) findViewById(R.id.get_login_code);
		password = (EditText) findViewById(R.id.debt_login_password);

		code = (EditText) findViewById(R.id.debt_login_code);
		LoginCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doSendAgainDataCheck();
			}
		});
		Button debtTransferBtn = (Button) findViewById(R.id.debt_transfer_confirm_btn);
		debtTransferBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestDebtTransfer();
			}
		});
		// Queued after the listeners are wired, so a tap on the get-code label before the reply
		// arrives does nothing.
		requestDebtInfo();
	}

	private void requestDebtInfo() {
		// Unlike the previous screen's detail query, this one names the debtTransferConfirm
		// service and adds listingAmount.
		final String inputStr = "service=debtTransferConfirm&originId="
				+ originId + "&debtTransferId=" + debtTransferId
				+ "&listingAmount=" + listingAmount;
		encryptBase(inputStr, C.PRIVATE_KEY);
		// 给action赋值
		BaseAction requestData = new BaseAction(encodedData, encriptData,
				SharedPreferecesUtils.getString(getApplicationContext(),
						"userInfo", "appKey"));
		DebtTransferResponse debtTransferResponse = new DebtTransferResponse();
		// Type 12 is the case getResult reads as this confirmation detail.
		Request request = new Request(requestData, debtTransferResponse,
				12);
		netManager.excute(request, this, this);
	}

	/**
	 * Checks the code before the password, and each blocks with its own message. The progress
	 * dialog is shown after the DEBT_TRANSFER request is queued.
	 */
	private void requestDebtTransfer() {

		String captchaCode = code.getText().toString();
		if (StringUtils.isNull(captchaCode)) {
			app.showMsg("验证码不能为空");
			return;
		}
		String pass = password.getText().toString();
		if (StringUtils.isNull(pass)) {
			app.showMsg("支付密码不能为空");
			return;
		}

		// captchaCode goes in as typed; the password is first passed through StringUtils.encode.
		final String inputStr = "service=debtTransfer&originId=" + originId
				+ "&debtTransferId=" + debtTransferId + "&listingAmount="
				+ listingAmount + "&captchaCode=" + captchaCode + "&password="
				+ StringUtils.encode(pass);
		encryptBase(inputStr, C.PRIVATE_KEY);
		// 给action赋值
		BaseAction requestData = new BaseAction(encodedData, encriptData,
				SharedPreferecesUtils.getString(getApplicationContext(),
						"userInfo", "appKey"));
		DebtTransferResponse debtTransferResponse = new DebtTransferResponse();
		Request request = new Request(requestData, debtTransferResponse,
				ActionType.DEBT_TRANSFER);
		netManager.excute(request, this, this);
		showProgress("正在提交，请稍候！");
	}

	// 向债权信息中的手机号发送验证码
	private void doSendAgainDataCheck() {
		// The mobile comes with the debt info: until it has arrived there is no number to send to.
		if (debtTransferDetail == null) {
			return;
		}
		String mobile = debtTransferDetail.mobile;
		// The countdown on the label starts before the request is queued, regardless of whether
		// sending later succeeds.
		timerCountWithOutbg(LoginCode);
		final String inputStr = "service=appMobileService&mobile=" + mobile;
		encryptBase(inputStr, C.PRIVATE_KEY);
		// 给action赋值
		BaseAction baseAction = new BaseAction(encodedData, encriptData);
		BaseResponse baseResponse = new BaseResponse();
		Request r = new Request(baseAction, baseResponse, ActionType.SEND_AGAIN);
		netManager.excute(r, this, this);
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);

		// Only submission errors (DEBT_TRANSFER) show the server message here. Other types are left to
		// the base class.
		switch (type) {
		case ActionType.DEBT_TRANSFER:
			app.showMsg(errorMsg);
			break;
		}
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case 12:
			DebtTransferResponse debtTransfer = (DebtTransferResponse) r
			.getResponse();
			debtTransferDetail = debtTransfer.debtTransferDetail;
			TextView debtRealAmount = (TextView) findViewById(R.id.debt_real_amount);
			// Only transferorInterest is displayed, as the raw value followed by 元 with no ￥
			// prefix.
			debtRealAmount
					.setText(debtTransferDetail.transferorInterest + "元");
			break;

		case ActionType.DEBT_TRANSFER:
			app.showMsg("债权转让成功！");
			// The record screen opens with type "zqzr"; this screen is not finished here.
			Intent intent = new Intent();
			intent.setClass(this, DebtRecordActivity.class);
			intent.putExtra("type", "zqzr");
			startActivity(intent);
			break;
		case ActionType.SEND_AGAIN:
			app.showMsg("发送验证码成功！");
			break;
		}
	}
}
