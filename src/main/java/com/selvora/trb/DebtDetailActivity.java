/*
 * Shows one debt-transfer listing: onCreate sends an encrypted indexDebtDetail request built from
 * the tradeId and debtId intent extras. getResult stores the returned DebtDetail in projectDetails
 * and only then fills the views. projectDetails is the state all parts share: it stays null until
 * the response arrives, and findViewsInit, the original-project link and the invest button all
 * read it, so none of them may run earlier. The original-project label opens
 * ProjectDetailsActivity for the source trade, and the invest button opens DoInvestActivity with
 * the trade id, debt id, transfer demand type and token.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.resource.DebtDetail;
import com.selvora.resource.Project;
import com.selvora.response.DebtDetailResponse;
import com.selvora.utils.CheckLoginStatus;

/**
 * 项目详情
 *
 */
public class DebtDetailActivity extends BTitleActivity {
	ProgressBar progressBar ;
	private DebtDetail projectDetails;
	/**
	 * Holds this activity as the Context for the intent built in goToProjectDetails; it is set in
	 * onCreate before the request is sent.
	 */
	DebtDetailActivity instance = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_debt_project_detail);
		// The layout stays unfilled until the response arrives; findViewsInit is called from
		// getResult, not here, because it needs projectDetails.
		requestProjectDetails();

	}

	/**
	 * Fills every view from projectDetails and wires the original-project link; it must run only
	 * after getResult has set projectDetails, or the first field read fails.
	 */
	private void findViewsInit() {
		titleView.setText("项目详情");
		TextView progressText = (TextView) findViewById(R.id.tv_suggest_project_adapter_progress);// 项目进度
		progressBar = (ProgressBar) findViewById(R.id.pb_suggest_project_adapter);
		Button btnInvest = (Button) findViewById(R.id.btn_project_details_do_invest);// 投资按钮
		TextView endNeedMoneyTextView = (TextView) findViewById(R.id.tv_project_details_end_need_money);
		TextView needMoneyTextView = (TextView) findViewById(R.id.tv_project_details_need_money);
		TextView yearGetTextView = (TextView) findViewById(R.id.tv_project_details_year_get);
		TextView statusTextView = (TextView) findViewById(R.id.tv_project_details_status);
		TextView moneyHasTimeTextView = (TextView) findViewById(R.id.tv_project_details_money_has_time);
		TextView investLowestTextView = (TextView) findViewById(R.id.tv_project_details_invest_lowest);
		TextView hasInvestTextView = (TextView) findViewById(R.id.tv_project_details_has_invest_money);
		TextView doneCondiTextView = (TextView) findViewById(R.id.tv_project_details_done_condition);
		TextView sTimeTextView = (TextView) findViewById(R.id.tv_project_details_start_time);
		TextView eTimeTextView = (TextView) findViewById(R.id.tv_project_details_end_time);
		TextView tvDebtAll = (TextView) findViewById(R.id.tv_debt_all);
		TextView tvDebtOrigin = (TextView) findViewById(R.id.tv_debt_origin);
		TextView tvReceivableInterest = (TextView) findViewById(R.id.tv_receivable_interest);
		TextView tvDebtOriginProject = (TextView) findViewById(R.id.tv_debt_origin_project);
		
		String persontage=projectDetails.debtPercent;
		progressText.setText("投资进度" + persontage);
		// The percent sign is stripped before parsing: "45.5%" becomes "45.5", parses to 45.5f,
		// and the int cast truncates it to a progress of 45.
		String strRate = persontage.replace("%", "");
		float numRate = Float.valueOf(strRate);
		progressBar.setProgress((int) numRate);
		int status = projectDetails.status;
		// Roles "-1", "0" and "12" follow the same rule: the invest button shows only while status
		// is 2 and the listingAmount string differs from transOriginAmount; any other role never
		// sees it.
		if("-1".equals(CacheData.ROLE)||"0".equals(CacheData.ROLE))
		{
			//判断投资是否不用显示了
			if(status == 2 && !projectDetails.listingAmount.equals(projectDetails.transOriginAmount))
			{
				btnInvest.setVisibility(View.VISIBLE);
			}
			else 
			{
				btnInvest.setVisibility(View.GONE);
			}
			
		}
		else if("12".equals(CacheData.ROLE))
		{
			if(status == 2 && !projectDetails.listingAmount.equals(projectDetails.transOriginAmount))
			{
				btnInvest.setVisibility(View.VISIBLE);
			}
			else 
			{
				btnInvest.setVisibility(View.GONE);
			}
		}else
		{
			btnInvest.setVisibility(View.GONE);
		}

		endNeedMoneyTextView.setText(projectDetails.investableAmount + "元");

		String leastInvestAmount = projectDetails.leastInvestAmount;
		// Amounts are trimmed as text, not as numbers: "1,000.00" becomes "1000" while "1,000.50"
		// becomes "1000.50"; the same two replacements are repeated below for the listing,
		// receivable, principal and interest amounts.
		leastInvestAmount = leastInvestAmount.replace(".00", "");
		leastInvestAmount = leastInvestAmount.replace(",", "");
		
		investLowestTextView.setText("起投金额："+ leastInvestAmount + "元");
		yearGetTextView.setText(projectDetails.transInterestRateString + "");
		
		String moneystr = projectDetails.listingAmount;
		moneystr = moneystr.replace(".00", "");
		moneystr = moneystr.replace(",", "");
		needMoneyTextView.setText(moneystr + "元");
		
		// Any status other than 2 is labelled as a completed transfer.
		statusTextView.setText("状       态："+ ((projectDetails.status == 2) ?"转让中" : "转让成功"));
		moneyHasTimeTextView.setText(projectDetails.leftDays + "天");
		
		sTimeTextView.setText("起息日：" + projectDetails.initDate);
		eTimeTextView.setText("到期日：" + projectDetails.expireDate);
		
		String receveableAmount = projectDetails.receveableAmount;
		receveableAmount = receveableAmount.replace(".00", "");
		receveableAmount = receveableAmount.replace(",", "");
		
		String originAmount =  projectDetails.originAmount;
		originAmount = originAmount.replace(".00", "");
		originAmount = originAmount.replace(",", "");
		
		String receivableInterest = projectDetails.receivableInterest;
		receivableInterest = receivableInterest.replace(".00", "");
		receivableInterest = receivableInterest.replace(",", "");
		
		doneCondiTextView.setText("预期收益："+ receveableAmount + "元");
		hasInvestTextView.setText("活动限制：不参加微信红包等促销活动");
		tvDebtAll.setText("债权总值：" + projectDetails.fairValue+ "元");
		tvDebtOrigin.setText("债权本金：" + originAmount +"元" );
		tvReceivableInterest.setText("到期利息：" +receivableInterest+ "元");
		tvDebtOriginProject.setText("原始项目：" + projectDetails.tradeName );
		tvDebtOriginProject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToProjectDetails();
			}
		});
	}

	
	/**
	 * Picks the time label for ProjectDetailsActivity from the source trade's tradeStatus: 1 gives
	 * the deadline label, 2 and 8 the founding label, 3 and 7 the repayment label, 6 the
	 * completion label, and any other status leaves timeType null.
	 */
	private void goToProjectDetails() {
		final Intent intent = new Intent(instance,
				ProjectDetailsActivity.class);
		String timeType = null;
		try {

			intent.putExtra("tradeId", String.valueOf((projectDetails.tradeId)));
			int statusNum = projectDetails.tradeStatus;

			if (statusNum == 1) {
				timeType = "截止时间：";

			} else if (statusNum == 2) {
				timeType = "成立时间：";

			} else if (statusNum == 7 || statusNum == 3) {
				timeType = "还款时间：";

			} else if (statusNum == 6) {
				timeType = "完成时间：";

			}else if (statusNum == 8) {
				timeType = "成立时间：";
			}
			intent.putExtra("statusType", String.valueOf(statusNum));
			intent.putExtra("timeType", timeType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(intent);
		
	}
	/**
	 * Sends a single request whose outcome comes back through getResult or notifyError under type
	 * DEBT_PROJECT_DETAILS; encryptBase runs on the query string before BaseAction is built from
	 * encodedData and encriptData.
	 */
	private void requestProjectDetails() {
		String inputStr = "service=indexDebtDetail&tradeId="+getIntent().getStringExtra("tradeId")+"&debtId="+getIntent().getStringExtra("debtId");
		Log.e("result", "==============="+inputStr);
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction requestData = new BaseAction(encodedData, encriptData);
		DebtDetailResponse projectDetailsResponse = new DebtDetailResponse();
		// DEBT_PROJECT_DETAILS is the key that getResult switches on to recognise this response.
		Request request = new Request(requestData, projectDetailsResponse, ActionType.DEBT_PROJECT_DETAILS);
		netManager.excute(request, this, this);
		showProgress("正在获取项目详情，请稍候");
	}

	/**
	 * Dispatches on the request type: for DEBT_PROJECT_DETAILS it casts the response, keeps its
	 * debtDetail and fills the screen; other types get only the superclass handling.
	 */
	@Override
	/**
	 * 设置返回结果，本质是调用case
	 */
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.DEBT_PROJECT_DETAILS:
			DebtDetailResponse debtDetailsResponse = (DebtDetailResponse) r
					.getResponse();
			projectDetails = debtDetailsResponse.debtDetail;
			findViewsInit();
			break;

		default:
			break;
		}

	}

	@Override
	/**
	 * 当联网出现错误时显示
	 */
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		// Only the DEBT_PROJECT_DETAILS request shows errorMsg here. Other types get only the superclass
		// handling.
		switch (type) {
		case ActionType.DEBT_PROJECT_DETAILS:
			app.showMsg(errorMsg);
			break;

		default:
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	/**
	 * Acts only on the invest button's id and reads projectDetails, so it relies on getResult
	 * having run first.
	 */
	public void projectDetailsClick(View v) {
		switch (v.getId()) {
		case R.id.btn_project_details_do_invest:
			CheckLoginStatus loginStatus = new CheckLoginStatus(this);
			Intent intent = loginStatus
					.checkLoginToInitIntent(DoInvestActivity.class);
			intent.putExtra("tradeId",
					String.valueOf(projectDetails.tradeId));
			intent.putExtra("demandType", String.valueOf(Project.DEMAND_TYPE_ZQZR));
			intent.putExtra("debtId",String.valueOf(projectDetails.debtId));
			intent.putExtra("token",projectDetails.token);
			startActivityForResult(intent, 0);
			// The detail screen finishes only when CacheData.LOGIN_STATUS is true; otherwise it
			// stays behind the started activity.
			if (CacheData.LOGIN_STATUS) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	// 这个设置是处理 另一个activity的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the superclass; request code 0, used for the invest screen, gets no
		// handling of its own here.
		super.onActivityResult(requestCode, resultCode, data);

	}
}
