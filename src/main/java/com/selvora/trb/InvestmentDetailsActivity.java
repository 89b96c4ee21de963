/*
 * Loads one investment record from the server and fills the detail screen with it. onCreate sends
 * an encrypted appInvestDetail request built from the tradeId and detailId intent extras.
 * getResult stores the returned record and calls findViewsInit, which writes each field into the
 * layout. Earnings and annual rate are built as two-colour HTML, and the orange bonus part is
 * added only when a bonus value is present. An error for this request type only shows the server
 * message, so the fields keep their layout defaults.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.InvestRecordDetails;
import com.selvora.response.InvestRecordDetailsResponse;
import com.selvora.utils.ImageUtils;
import com.selvora.utils.SharedPreferecesUtils;

/**
 * Screen for one investment record. Every field is filled in findViewsInit, which runs only after
 * the INVEST_RECORD_DETAILS response has set investRecordDetails.
 */
public class InvestmentDetailsActivity extends BTitleActivity {
	/**
	 * Null until the INVEST_RECORD_DETAILS reply arrives; findViewsInit reads every value from it.
	 */
	private InvestRecordDetails investRecordDetails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_details_layout);
		// The content view is set first because the reply handler looks up views in this layout.
		requestInvestRecordDetails();
	}
	
	private void findViewsInit(){
		
		titleView.setText("投资详情");
		
		TextView moneyTextView = (TextView)findViewById(R.id.tv_investment_details_amount);
		
		TextView peopleTextView = (TextView)findViewById(R.id.tv_investment_details_name);
		TextView earningsTextView = (TextView)findViewById(R.id.tv_investment_details_earnings);
		TextView projectTextView = (TextView)findViewById(R.id.tv_investment_details_project);
		TextView deadlineTextView = (TextView)findViewById(R.id.tv_investment_details_financing_deadline);
		TextView yearEarningsTextView = (TextView)findViewById(R.id.tv_investment_details_year_earnings);
		// 投资日期
		TextView dateTextView = (TextView)findViewById(R.id.tv_investment_details_date);
		// 成立日期
		TextView foundTextView = (TextView)findViewById(R.id.tv_investment_details_found);
		TextView arriveTextView = (TextView)findViewById(R.id.tv_investment_details_arrive);
		TextView streamTextView = (TextView)findViewById(R.id.tv_investment_details_stream);
		
		
		//--------------底部设置
		TextView dbTeamTextView = (TextView)findViewById(R.id.tv_project_details_db_team);
		TextView dbWordTextView = (TextView)findViewById(R.id.tv_project_details_db_word);
		TextView dbTitle=(TextView)findViewById(R.id.tv_project_details_dbTitle);
		ImageView imageView = (ImageView)findViewById(R.id.iv_project_details_db_pic);
		
		
		moneyTextView.setText("投资金额(元)："+"￥"+investRecordDetails.amount);
		peopleTextView.setText("交易对方："+investRecordDetails.userName);
		String tempProfitAmount = investRecordDetails.profitAmount;
		// Thousands separators are removed so Double.valueOf can parse the value, e.g. "1,250.00"
		// becomes "1250.00".
		tempProfitAmount = tempProfitAmount.replace(",", "");
		// The orange part is "+profit" only when StringUtils.isNull does not flag the cleaned
		// profit and it parses to something other than 0.0. For example, profit "12.50" shows
		// "+12.50" after the grey division amount, while "0.00" shows nothing after it.
		String tempEarnings = "<font color=\"#545353\">"+"收益金额(元)：￥"+investRecordDetails.divisionAmount+"</font>"+"<font color=\"#FF7000\">"+""+(StringUtils.isNull(tempProfitAmount)==false && Double.valueOf(tempProfitAmount)!=0.0?"+"+tempProfitAmount:"")+"</font>";
		// Extra interest is appended in orange after a plus sign unless StringUtils.isNull flags
		// it; the base rate is shown exactly as received.
		String tempYearEarnings = "<font color=\"#545353\">"+"年化收益率："+ investRecordDetails.interestRate +"</font>"+"<font color=\"#FF7000\">"+""+(StringUtils.isNull(investRecordDetails.extInterest)?"":"+"+investRecordDetails.extInterest)+"</font>";
		earningsTextView.setText(Html.fromHtml(tempEarnings));
		projectTextView.setText("投资项目："+investRecordDetails.tradeName);
		deadlineTextView.setText("融资期限："+investRecordDetails.timeLimit);
		yearEarningsTextView.setText(Html.fromHtml(tempYearEarnings));
		dateTextView.setText("投资日期："+investRecordDetails.tradeDate);
		// An empty effective date is shown as the placeholder 待成立 instead of a date.
		if(investRecordDetails.effectiveDateTime.equals("")){
			foundTextView.setText("成立日期："+"待成立");
		}else{
			foundTextView.setText("成立日期："+investRecordDetails.effectiveDateTime);
		}
		
		// The expiry date uses the same 待成立 placeholder when it is empty.
		if(investRecordDetails.expireDateTime.equals("")){
			arriveTextView.setText("到期日期："+"待成立");
		}else{
			arriveTextView.setText("到期日期："+investRecordDetails.expireDateTime);
		}
		
		streamTextView.setText("流水单号："+investRecordDetails.investflowCode);

		
		dbTeamTextView.setText("担保机构："+investRecordDetails.guaranteeName);
		// When there is no statement, the label is still shown with nothing after it.
		if(StringUtils.isNull(investRecordDetails.guaranteeStatement))
		{
			dbWordTextView.setText("担保机构话语：");
		}else{
	
			dbWordTextView.setText("担保机构话语："+investRecordDetails.guaranteeStatement);
		}
		String guaranteeAuditType =investRecordDetails.guaranteeAudit;
		// "IS" and "NO" choose the guarantee section title; any other value leaves dbTitle with
		// the text from the layout.
		if(guaranteeAuditType.equals("IS"))
		{
			dbTitle.setText("担保函：");
		}else if(guaranteeAuditType.equals("NO"))
		{
			
			dbTitle.setText("担保承诺函：");
		}
		// The guarantee image is loaded into imageView from urlPIC by ImageUtils.
		ImageUtils.setImage(investRecordDetails.urlPIC, imageView);
		//--------------end底部设置
		
	}
	
	private void requestInvestRecordDetails(){
		
		// Both ids come from the launching intent; an extra that is absent is concatenated as the
		// text "null".
		String pushData = "service=appInvestDetail&tradeId="+getIntent().getStringExtra("tradeId")+"&detailId="+getIntent().getStringExtra("detailId");
		Log.e("result", pushData);
		// encryptBase fills the inherited encodedData and encriptData fields that BaseAction reads
		// next, so it has to run first.
		encryptBase(pushData, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData,
				SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));

		InvestRecordDetailsResponse investRecordDetailsResponse = new InvestRecordDetailsResponse();
		// INVEST_RECORD_DETAILS must match the cases in getResult and notifyError, or the response is ignored.
		Request request = new Request(action, investRecordDetailsResponse, ActionType.INVEST_RECORD_DETAILS);
		netManager.excute(request,this,this);
		showProgress("正在获取投资详情，请稍候");
	}
	
	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.INVEST_RECORD_DETAILS:
			InvestRecordDetailsResponse investRecordDetailsResponse = (InvestRecordDetailsResponse)r.getResponse();
			// The record must be stored before findViewsInit runs, because that method
			// dereferences it for every field.
			investRecordDetails = investRecordDetailsResponse.investRecordDetails;
			findViewsInit();
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String error) {
		super.notifyError(type, errorCode, error);
		switch (type) {
		case ActionType.INVEST_RECORD_DETAILS:
			// The server's error text is shown only for this request type; other types fall
			// through silently.
			app.showMsg(error);
			break;
		default:
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

}
