/*
 * Shows the commission details of one investment. onCreate reads the trade, detail and
 * invest-detail ids and the investor name from the Intent, then sends one encrypted
 * appBrokerageDetail request with the stored appKey. When the result arrives, getResult fills the
 * labels from RequestBrokerageDetailResponse: it divides amounts by 100, formats timestamps as
 * dates, and picks the guarantee title from the audit flag. Any error is shown as a toast.
 */
package com.selvora.trb;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.response.RequestBrokerageDetailResponse;
import com.selvora.utils.ConvertUtils;
import com.selvora.utils.SharedPreferecesUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BrokerageDetailActivity extends BTitleActivity  {
	
	private TextView investorName;		// 投资人名称
	private TextView investMoney;			// 投资金额
	private TextView investData;			// 投资日期
	private TextView inCome;				// 我的佣金
	private TextView projectName;			// 项目名称
	private TextView needMoney;			// 需求金额
	private TextView yield;				// 年华收益率
	private TextView deadline;				// 期限
	private TextView payType;				// 兑换方式
	private TextView startTime;			// 成立时间
	private TextView endTime;				// 到期时间
	private TextView dbTeamTextView, dbWordTextView,dbTitle;// 担保机构,担保机构话语,担保函标题
	private ImageView imageView; // 图片
	
	
	private String tradeId,detailId,investDetailId;
	
	/**
	 * Comes from the Intent rather than the response; getResult shows it as the investor name.
	 */
	private String investorNameString;	// 投资名字

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.brokerage_detail_layout);
		initWidget();
		String appKey = SharedPreferecesUtils.getString(
				getApplicationContext(), "userInfo", "appKey");
		// getIntExtra falls back to 0, so a missing id is sent as the string "0" instead of
		// failing.
		tradeId = getIntent().getIntExtra("tradeId", 0)+"";
		detailId = getIntent().getIntExtra("detailId", 0)+"";
		investDetailId = getIntent().getIntExtra("investDetailId", 0)+"";
		investorNameString = getIntent().getStringExtra("investorName");
		// initWidget has already run by this point, so the labels are bound before getResult can
		// fill them.
		RequestBrokerageDetail(appKey, tradeId, detailId, investDetailId);
		Log.i("tradeId",tradeId );
		Log.i("detailId",detailId );
		Log.i("investDetailId",investDetailId );
		
	}
	
	@Override
	protected void initWidget() {
		titleView.setText("收益详情");
		investorName = (TextView) findViewById(R.id.tv_brokerage_details_realname);
		investMoney = (TextView) findViewById(R.id.tv_brokerage_details_money);
		investData = (TextView) findViewById(R.id.tv_brokerage_details_date);
		inCome = (TextView) findViewById(R.id.tv_brokerage_details_my_money);
		projectName = (TextView) findViewById(R.id.tv_brokerage_details_project_name);
		needMoney = (TextView) findViewById(R.id.tv_brokerage_details_need_money);
		yield = (TextView) findViewById(R.id.tv_brokerage_details_year_earnings);
		deadline = (TextView) findViewById(R.id.tv_brokerage_details_how_long);
		payType = (TextView) findViewById(R.id.tv_brokerage_details_way);
		startTime = (TextView) findViewById(R.id.tv_brokerage_details_found_date);
		endTime = (TextView) findViewById(R.id.tv_brokerage_details_arrive_date);
		dbTeamTextView = (TextView) findViewById(R.id.tv_brokerage_details_db_team);
		dbWordTextView = (TextView) findViewById(R.id.tv_brokerage_details_db_word);
		dbTitle = (TextView) findViewById(R.id.tv_brokerage_details_dbTitle);
		imageView  = (ImageView) findViewById(R.id.iv_brokerage_details_db_pic);
	}
	
	private void RequestBrokerageDetail(String appKey, String tradeId,
			String detailId, String investDetailId) {
		String inputStr = "service=appBrokerageDetail&tradeId=" + tradeId
				+ "&detailId=" + detailId + "&investDetailId="
				+ investDetailId;
		
		// The BaseAction below is built from encodedData and encriptData right after encryptBase
		// processes the query string, so this call must stay ahead of it.
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData,
				encriptData,appKey );
		RequestBrokerageDetailResponse requestBrokerageDetailResponse = new RequestBrokerageDetailResponse();
		Request request = new Request(action, requestBrokerageDetailResponse, 
				ActionType.REQUEST_BROKERAGE_DETAIL);
		netManager.excute(request, this, this);
		
		showProgress("正在获取佣金详情，请稍候");
		
	}
	
	
	/**
	 * Divides through BigDecimal values built from Double.toString, so each double's decimal text
	 * is used rather than its binary expansion, and rounds half up to scale places. For example,
	 * div(123456, 100, 2) gives 1234.56 and div(1, 3, 2) gives 0.33. A negative scale throws
	 * IllegalArgumentException, and a zero divisor makes BigDecimal.divide throw
	 * ArithmeticException.
	 */
	private double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		switch (request.getType()) {
			case ActionType.REQUEST_BROKERAGE_DETAIL:
				RequestBrokerageDetailResponse requestBrokerageDetailResponse =
					(RequestBrokerageDetailResponse)request.getResponse();
				investorName.setText("投资人姓名：" + investorNameString);
				// Amounts arrive in hundredths and are shown in units. Because doubleValue drops
				// trailing zeros, 500000 is shown as ￥5000.0, while 123456 is shown as ￥1234.56.
				investMoney.setText("投资金额：￥" + div(requestBrokerageDetailResponse.investMoney, 100, 2));
				long date = requestBrokerageDetailResponse.investData;
				DateFormat f = new DateFormat();
				// DateFormat.format is static even though it is called on an instance; it turns
				// the millisecond timestamp into a date-only string in the device time zone.
				String dateFormated = (String) f.format("yyyy-MM-dd",date);
				investData.setText("投资日期：" + dateFormated);
				inCome.setText("我的佣金：￥" + div(requestBrokerageDetailResponse.inCome, 100, 2));
				projectName.setText("项目名称：" + requestBrokerageDetailResponse.projectName);
				needMoney.setText("需求金额：￥" + requestBrokerageDetailResponse.needMoney / 100);
				yield.setText("年华收益率：" + requestBrokerageDetailResponse.yield);
				// The deadline number is followed by the unit text that ConvertUtils.checkTimeUnit
				// returns for deadlineUnit.
				deadline.setText("期限：" + requestBrokerageDetailResponse.deadline +
						ConvertUtils.checkTimeUnit(requestBrokerageDetailResponse.deadlineUnit));
				payType.setText("兑换方式：到期兑付本金及收益");
				long startDate = requestBrokerageDetailResponse.startTime;
				long endDate = requestBrokerageDetailResponse.endTime;
				//时间为0时直接显示待成立
				if(new StringBuilder(requestBrokerageDetailResponse.startTime+"").toString().equals("0")){
					startTime.setText("成立日期：" + "待成立");
				}else{
					Date sDate=new Date(startDate);
					SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					startTime.setText("成立日期：" + sdf.format(sDate));
				}
				// The end date follows the same rule, so a zero value also shows the pending
				// label.
				if(new StringBuilder(requestBrokerageDetailResponse.endTime+"").toString().equals("0")){
					endTime.setText("到期日期：" + "待成立");
				}else{
					Date eDate=new Date(endDate);
					SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					endTime.setText("到期日期：" + sdf.format(eDate));
				}
				dbTeamTextView.setText("担保机构：" + requestBrokerageDetailResponse.guaranteeName);
				dbWordTextView.setText("担保机构话语："
						+ requestBrokerageDetailResponse.guaranteeStatement);
				dbWordTextView.setVisibility(TextView.GONE);
				String  guaranteeAudit=requestBrokerageDetailResponse.guaranteeAudit;
				// Only "IS" and "NO" change the guarantee title; any other value leaves the title
				// the layout provides.
				if(guaranteeAudit.equals("IS")){
					dbTitle.setText("担保函：");
				}else if(guaranteeAudit.equals("NO")){
					dbTitle.setText("担保承诺函：");
				}
				String guaranteeLicenseUrl = requestBrokerageDetailResponse.guaranteeLicenseUrl;
				break;
		}
	}
	
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		// Every failed request type is shown here, because this screen sends only the one detail
		// request.
		super.notifyError(type, errorCode ,errorMsg);
		app.showMsg(errorMsg);
	}
	
	@Override
	public void rePost(Request request) {
		super.rePost(request);
	}
}
