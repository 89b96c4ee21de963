/*
 * Shows the details of one debt transfer and lets the user enter a listing amount before moving on
 * to confirmation. initWidget reads originId and debtTransferId from the launching Intent, queues
 * a debtTransferDetail request and wires two buttons. getResult fills the labels from the response
 * and stores debtTransferDetail and the listing field, which both click handlers read.
 * confirmTransfer checks the entered amount against the original principal and forwards originId,
 * debtTransferId and the listing amount to DebtTransferConfirmActivity. goToProjectDetails opens
 * ProjectDetailsActivity with the trade's id and a label chosen by trade status.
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
import com.selvora.resource.C;
import com.selvora.resource.DebtTransferDetail;
import com.selvora.response.DebtTransferResponse;
import com.selvora.utils.SharedPreferecesUtils;

import java.math.BigDecimal;

public class DebtTransferActivity extends BTitleActivity {

	/**
	 * Self reference set in initWidget and used as the Context for the Intents built in the click
	 * handlers.
	 */
	private DebtTransferActivity instance = null;

	private EditText debtListAmount;

	private TextView debtOrignAmount;

	/**
	 * Both come from the launching Intent's extras and are concatenated into the request string as
	 * given.
	 */
	private String originId, debtTransferId;

	/**
	 * Read by confirmTransfer for originAmount and by goToProjectDetails for tradeId and
	 * tradeStatus.
	 */
	private DebtTransferDetail debtTransferDetail = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debt_transfer_activity_layout);
		initWidget();
	}

	@Override
	protected void initWidget() {

		titleView.setText("转让申请");
		instance = this;
		Intent intent = getIntent();
		originId = intent.getStringExtra("originId");
		debtTransferId = intent.getStringExtra("debtTransferId");
		// debtTransferDetail and debtListAmount stay null until getResult runs for this request,
		// even though the buttons are wired just below; until then the buttons open nothing.
		requestDebtInfo();
		Button debtTransferBtn = (Button) findViewById(R.id.debt_transfer_btn);
		debtTransferBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmTransfer();
			}
		});
		// 项目信息
		Button debtOrignProject = (Button) findViewById(R.id.debt_orign_project);
		debtOrignProject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goToProjectDetails();
			}
		});
	}

	private void requestDebtInfo() {
		// Null extras become the text "null" here through string concatenation.
		final String inputStr = "service=debtTransferDetail&originId="
				+ originId + "&debtTransferId=" + debtTransferId;
		// encryptBase is called before BaseAction is built, and BaseAction then takes the
		// inherited encodedData and encriptData fields; the third argument is the appKey stored
		// under "userInfo".
		encryptBase(inputStr, C.PRIVATE_KEY);
		// 给action赋值
		BaseAction requestData = new BaseAction(encodedData, encriptData,
				SharedPreferecesUtils.getString(getApplicationContext(),
						"userInfo", "appKey"));
		DebtTransferResponse debtTransferResponse = new DebtTransferResponse();
		// This getResult does not switch on the request type, so it treats any result it receives
		// as this detail response.
		Request request = new Request(requestData, debtTransferResponse,
				12);
		netManager.excute(request, this, this);
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		DebtTransferResponse debtTransfer = (DebtTransferResponse) r
				.getResponse();
		// Money values below are wrapped as ￥…元, while hold days, left days, term unit and rate
		// are shown exactly as the server sent them.
		debtTransferDetail = debtTransfer.debtTransferDetail;
		TextView investAmount = (TextView) findViewById(R.id.debt_invest_amount);
		investAmount.setText("￥" + debtTransfer.debtTransferDetail.investAmount
				+ "元");
		TextView debtReceivableInterest = (TextView) findViewById(R.id.debt_receivable_interest);
		debtReceivableInterest.setText("￥"
				+ debtTransfer.debtTransferDetail.receivableInterest + "元");
		TextView debtHoldDays = (TextView) findViewById(R.id.debt_hold_days);
		debtHoldDays.setText(debtTransfer.debtTransferDetail.holdDays);
		TextView debtLeftDays = (TextView) findViewById(R.id.debt_left_days);
		debtLeftDays.setText(debtTransfer.debtTransferDetail.leftDays);
		TextView debt_time_limit = (TextView) findViewById(R.id.debt_time_limit);
		debt_time_limit.setText(debtTransfer.debtTransferDetail.timeUnit);
		TextView debt_interest_rate = (TextView) findViewById(R.id.debt_interest_rate);
		debt_interest_rate.setText(debtTransfer.debtTransferDetail.interestRate);
		debtOrignAmount = (TextView) findViewById(R.id.debt_orign_amount);
		debtOrignAmount.setText("￥"
				+ debtTransfer.debtTransferDetail.originAmount + "元");
		TextView debtShouldInterest = (TextView) findViewById(R.id.debt_should_interest);
		debtShouldInterest.setText("￥"
				+ debtTransfer.debtTransferDetail.shouldAmount + "元");
		TextView debtServiceCharge = (TextView) findViewById(R.id.debt_service_charge);
		
		debtServiceCharge.setText("￥"
				+ debtTransfer.debtTransferDetail.chargeAmount + "元");
		// Only located here, not filled; the user types the listing amount and confirmTransfer
		// reads it.
		debtListAmount = (EditText) findViewById(R.id.debt_list_amount);
		
		TextView debtShouldAmount = (TextView) findViewById(R.id.debt_should_amount);
		debtShouldAmount.setText("￥"
				+ debtTransfer.debtTransferDetail.listingAmount + "元");
		
	}
	
	private void confirmTransfer(){
		Intent intent = new Intent(instance,
				DebtTransferConfirmActivity.class);
		try {
			// If getResult has not run yet, this line or the next throws a NullPointerException
			// that falls to the outer catch.
			String listingAmount = debtListAmount.getText().toString();
			String orignAmount = debtTransferDetail.originAmount;
			if (StringUtils.isNull(listingAmount)) {
				app.showMsg("挂牌金额不能为空");
				return;
			}else{
				try {
					// Strips ".00" and thousands separators from the principal so it parses, e.g.
					// "10,000.00" becomes "10000".
					orignAmount = orignAmount.replace(".00","").replace(",", "");
					Double listAmountDouble = Double.parseDouble(listingAmount);
					Double orignAmountDouble = Double.parseDouble(orignAmount);
					 BigDecimal listAmountDecimal = new BigDecimal(listAmountDouble);
					 BigDecimal orignAmountDecimal = new BigDecimal(orignAmountDouble);
					
					// compareTo returns -1 only when the listing is below the principal, so an
					// equal amount passes: with principal "10,000.00", a listing of 9999 is
					// blocked and 10000 proceeds.
					if (listAmountDecimal.compareTo(orignAmountDecimal) == -1) {
						app.showMsg("挂牌金额不能小于本金金额");
						return;
					}
					
				} catch (Exception e) {
					// Any parse failure lands here, including a listing typed with a comma such as
					// "10,000", because only the principal was stripped before parsing.
					app.showMsg("挂牌金额不正确");
					return;
				} 
			}
			
			// The same stripping is applied to the validated listing before it is forwarded, so
			// "5000.00" is sent on as "5000".
			listingAmount = listingAmount.replace(".00","").replace(",", "");
			
			// String.valueOf turns a null originId into the text "null", while debtTransferId on
			// the line below is passed as is.
			intent.putExtra("originId", String.valueOf(originId));
			intent.putExtra("listingAmount", listingAmount);
			intent.putExtra("debtTransferId", debtTransferId);
			
		} catch (Exception e) {
			// Before the detail has arrived there is nothing to confirm yet.
			e.printStackTrace();
			return;
		}
		// Reached only when validation passed and all three extras were set.
		startActivity(intent);
	}
	
	private void goToProjectDetails() {

		Intent intent = new Intent(instance, ProjectDetailsActivity.class);
		try {
			// Throws if the detail has not arrived yet; the catch then returns without opening
			// anything.
			intent.putExtra("tradeId", debtTransferDetail.tradeId);
			int statusNum = debtTransferDetail.tradeStatus;
			// Stays null for any status not listed below, such as 4 or 5, and is still passed as
			// the timeType extra.
			String timeType = null;
			if (statusNum == 1) {// 融资中
				timeType = "截止时间：";
			} else if (statusNum == 2) {// 已满标
				timeType = "成立时间：";
			} else if (statusNum == 3 || statusNum == 7) {// 已结清 流标已还款
				timeType = "还款时间：";
			} else if (statusNum == 6) {// 满标已还款
				timeType = "完成时间：";
			} else if (statusNum == 8) {// 返投期
				timeType = "成立时间：";
			}
			// The status travels as a string, e.g. 8 becomes "8" with timeType "成立时间：".
			intent.putExtra("statusType", String.valueOf(statusNum));
			intent.putExtra("timeType", timeType);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		startActivity(intent);
	}

}
