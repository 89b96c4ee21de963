/*
 * Loads one project's details from the server and fills the details screen with them. onCreate
 * only sets the layout and sends an encrypted indexTradeDetail request built from the "tradeId"
 * and "demandId" extras. getResult stores the returned ProjectDetails and then calls
 * findViewsInit, which formats amounts, dates and labels. It also decides whether the invest
 * button shows, from CacheData.ROLE, the "statusType" extra and how much is already funded. The
 * invest button opens DoInvestActivity through CheckLoginStatus and passes on the project's ids,
 * token and the incoming extras.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.resource.ProjectDetails;
import com.selvora.response.ProjectDetailsResponse;
import com.selvora.utils.CheckLoginStatus;
import com.selvora.utils.ImageUtils;

/**
 * 项目详情，1为待成立，其他为已成立
 */
public class ProjectDetailsActivity extends BTitleActivity {

	/**
	 * Null until the PROJECT_DETAILS reply arrives; getResult sets it right before findViewsInit
	 * reads it.
	 */
	private ProjectDetails projectDetails;
	ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_details1);
		// findViewsInit reads projectDetails, so it is only called from getResult after the
		// PROJECT_DETAILS request returns.
		requestProjectDetails();
	}
	
	private void findViewsInit(){
		titleView.setText("项目详情");
		TextView htNumTextView = (TextView) findViewById(R.id.tv_project_details_ht_num);
		TextView dbNumTextView = (TextView) findViewById(R.id.tv_project_details_dbh_num);
		TextView needMoneyTextView = (TextView) findViewById(R.id.tv_project_details_need_money);
		TextView dhWayTextView = (TextView) findViewById(R.id.tv_project_details_dh_way);
		TextView investManTextView = (TextView) findViewById(R.id.tv_project_details_invest_people);
		TextView yearGetTextView = (TextView) findViewById(R.id.tv_project_details_year_get);
		TextView statusTextView = (TextView) findViewById(R.id.tv_project_details_status);
		TextView moneyHasTimeTextView = (TextView) findViewById(R.id.tv_project_details_money_has_time);
		TextView investLowestTextView = (TextView) findViewById(R.id.tv_project_details_invest_lowest);
		TextView hasInvestTextView = (TextView) findViewById(R.id.tv_project_details_has_invest_money);
		TextView endNeedMoneyTextView = (TextView) findViewById(R.id.tv_project_details_end_need_money);
		TextView doneCondiTextView = (TextView) findViewById(R.id.tv_project_details_done_condition);
		TextView useTextView = (TextView) findViewById(R.id.tv_project_details_project_use);
		TextView sTimeTextView = (TextView) findViewById(R.id.tv_project_details_start_time);
		TextView eTimeTextView = (TextView) findViewById(R.id.tv_project_details_end_time);
		TextView infoTextView = (TextView) findViewById(R.id.tv_project_details_project_info);
		TextView dbTeamTextView = (TextView) findViewById(R.id.tv_project_details_db_team);
		final TextView dbWordTitleTextView = (TextView) findViewById(R.id.project_detail_text_view) ;
		ImageView imageView = (ImageView) findViewById(R.id.iv_project_details_db_pic) ;
		Button btnInvest = (Button) findViewById(R.id.btn_project_details_do_invest);
		final String statusType = getIntent().getStringExtra("statusType");
		String persontage = projectDetails.persontage;
		
		TextView progressText = (TextView)findViewById(R.id.tv_suggest_project_adapter_progress);
		progressBar = (ProgressBar)findViewById(R.id.pb_suggest_project_adapter);
	     
		progressText.setText("投资进度"+persontage);
		 
		// The percentage text drives the bar: "45.5%" loses its "%", parses to 45.5, and the int
		// cast sets the progress to 45.
		String strRate = persontage.replace("%","");	
		
		float numRate = Float.valueOf(strRate);
		progressBar.setProgress((int)numRate);
		
		Log.println(1, "RoleId", CacheData.ROLE);
		// The invest button stays visible only for role "-1" or "12", with statusType "1" and a
		// loanAmount string that differs from loanedAmount; every other role hides it.
		if ("-1".equals(CacheData.ROLE)) {
			if("1".equals(statusType)&&!projectDetails.loanAmount.equals(projectDetails.loanedAmount)){
								
				btnInvest.setVisibility(View.VISIBLE);
			}else{
				btnInvest.setVisibility(View.GONE);
			}
		}else if ("12".equals(CacheData.ROLE)) {
			if("1".equals(statusType)&&!projectDetails.loanAmount.equals(projectDetails.loanedAmount)){
				btnInvest.setVisibility(View.VISIBLE);
			}else{
				btnInvest.setVisibility(View.GONE);
			}
		}else{
			btnInvest.setVisibility(View.GONE);
		}

		String contractNoStr;
		// An empty contract number is shown as 待成立 (not yet established) in place of the number.
		if (StringUtils.isNull(projectDetails.contractNo)) {
			contractNoStr = "待成立";
		} else {
			contractNoStr = projectDetails.contractNo;
		}
		htNumTextView.setText("合同编号："+contractNoStr);
		
		String dbhNOTitle;
		// Status types "1" and "6" label the number as a guarantee commitment letter; all others
		// as a guarantee letter.
		if ("1".equals(statusType)||"6".equals(statusType)) {
			dbhNOTitle = "担保承诺函编号：";
		}else{ 
			dbhNOTitle = "担保函编号：";
		}
		dbNumTextView.setText(String.valueOf(dbhNOTitle)+projectDetails.guaranteeLicenseNo);
		dhWayTextView.setText("兑换方式：到期兑付本金及收益");
		investManTextView.setText("投资接受人："+projectDetails.userName);
		
		String guaranteeAudit = projectDetails.guaranteeAudit;
		// "IS" maps to 担保函 and "NO" to 担保承诺函, while an empty value shows the literal text "null";
		// any other value leaves the view's text unchanged.
		if (guaranteeAudit.equals("")) {
			dbWordTitleTextView.setText("null");
		} else if(guaranteeAudit.equals("IS")){
			dbWordTitleTextView.setText("担保函");
		}else if(guaranteeAudit.equals("NO")){
			dbWordTitleTextView.setText("担保承诺函");
		}
		
		String loanAmountStr = projectDetails.loanAmount;
		// Commas are removed before parsing, and the invested sum is loan minus investable,
		// rounded: "100,000.00" minus "35,000.50" gives 64999.5, shown as "已投金额：65000元".
		double loanAmountNum = Double.valueOf(loanAmountStr.replace(",", ""));
		
		String investableAmountStr = projectDetails.investableAmount;
		double investableAmountNum = Double.valueOf(investableAmountStr.replace(",", ""));
		hasInvestTextView.setText("已投金额："+Math.round(loanAmountNum-investableAmountNum)+"元");
		

		String investableAmount = projectDetails.investableAmount;
		// Strips ".00" and commas, then shows ten-thousands: "35,000.00" becomes 35000, divided by
		// 10000 gives "3.5万".
		investableAmount = investableAmount.replace(".00", "");
		investableAmount = investableAmount.replace(",", "");
		
		endNeedMoneyTextView.setText((Double.parseDouble(investableAmount)/10000)+"万");
		dbTeamTextView.setText("担保机构："+projectDetails.guaranteeName);
	
		useTextView.setText("项目用途："+projectDetails.loanPurpose);
		String guaranteeStatement = projectDetails.guaranteeStatement;
		investLowestTextView.setText("最低投资："+projectDetails.leastInvestAmount+"元");
		yearGetTextView.setText(projectDetails.interestRate+"");
		String moneystr = projectDetails.loanAmount;
		moneystr = moneystr.replace(".00", "");
		moneystr = moneystr.replace(",", "");
		// The same conversion for the loan amount: "100,000.00" is shown as "10.0万".
		needMoneyTextView.setText((Double.parseDouble(moneystr)/10000)+"万");
		doneCondiTextView.setText("满标条件："+projectDetails.saturationCondition);
		// Only proStatus 1 reads 待成立; every other value reads 已成立.
		statusTextView.setText("状       态："+(projectDetails.proStatus==1?"待成立":"已成立"));
		moneyHasTimeTextView.setText(projectDetails.timeLimit+"");
		
		if (projectDetails.investAvalibleTime.equals("")) {
			sTimeTextView.setText("起投时间：待成立");
		} else
		{sTimeTextView.setText("起投时间："+projectDetails.investAvalibleTime);}
		
		if(projectDetails.deadline.equals("")){
		// The "timeType" extra is the label prefix; String.valueOf turns a missing extra into the
		// text "null".
		eTimeTextView.setText(String.valueOf(getIntent().getStringExtra("timeType"))+"待成立");
		}else
		{eTimeTextView.setText(String.valueOf(getIntent().getStringExtra("timeType"))
				+ projectDetails.deadline);
		}
		String loanName = projectDetails.loanName;
		// An empty loan name, or the literal string "null", is shown as blank after the label.
		if(TextUtils.isEmpty(loanName)||"null".equals(loanName)){
			loanName="";
		}
		infoTextView.setText("项目名称:"+loanName);
		ImageUtils.setImage(projectDetails.guaranteeLicenseUrl, imageView);
		// 这些状态下隐藏投资相关控件
		if ("2".equals(statusType)||"6".equals(statusType)||"3".equals(statusType)||"7".equals(statusType)) {
			btnInvest.setVisibility(View.GONE);
			investLowestTextView.setVisibility(View.GONE);
			hasInvestTextView.setVisibility(View.GONE);
			doneCondiTextView.setVisibility(View.GONE);
		}
	}
	
	private void requestProjectDetails(){
		// The id extras are joined into the query string as they are, then encrypted by
		// encryptBase before sending.
		String inputStr = "service=indexTradeDetail"+
		"&tradeId="+getIntent().getStringExtra("tradeId")+
		"&demandId="+getIntent().getStringExtra("demandId");
		Log.e("result", "==============="+inputStr);
		encryptBase(inputStr, C.PRIVATE_KEY);
		
		BaseAction requestData = new BaseAction(encodedData, encriptData);
		ProjectDetailsResponse projectDetailsResponse = new ProjectDetailsResponse();
		// PROJECT_DETAILS must match the case labels in getResult and notifyError.
		Request request = new Request(requestData, projectDetailsResponse, ActionType.PROJECT_DETAILS);
		netManager.excute(request, this, this);
		showProgress("正在获取项目详情，请稍候");
	}
	
	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.PROJECT_DETAILS:
			ProjectDetailsResponse projectDetailsResponse = (ProjectDetailsResponse) r.getResponse();
			projectDetails = projectDetailsResponse.projectDetails;
			// The views are filled only once the data has arrived; on failure notifyError shows
			// the message and the screen stays unfilled.
			findViewsInit();
			break;

		}
	}
	
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.PROJECT_DETAILS:
			app.showMsg(errorMsg);
			break;
		}
	}
	
	
	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	public void projectDetailsClick(View v){
		switch (v.getId()) {
		case R.id.btn_project_details_do_invest:
			CheckLoginStatus loginStatus = new CheckLoginStatus(ProjectDetailsActivity.this);
			   {
			
			// The intent comes from CheckLoginStatus for DoInvestActivity; the extras below pass
			// on the project ids, demand type, token and the incoming status and time types.
			Intent intent = loginStatus.checkLoginToInitIntent(DoInvestActivity.class);
			intent.putExtra("tradeId", String.valueOf(projectDetails.tradeId));
			intent.putExtra("demandId", getIntent().getStringExtra("demandId"));
			intent.putExtra("demandType", String.valueOf(projectDetails.demandType));
			intent.putExtra("token", projectDetails.token);
			intent.putExtra("statusType", getIntent().getStringExtra("statusType"));
			intent.putExtra("timeType", getIntent().getStringExtra("timeType"));
			startActivityForResult(intent, 0);
			// This screen closes only when CacheData.LOGIN_STATUS is true; otherwise it stays open
			// beneath the started activity.
			if (CacheData.LOGIN_STATUS) {
				finish();
			}
			   }
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
