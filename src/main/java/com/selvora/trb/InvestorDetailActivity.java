/*
 * Shows one customer's details, chosen by the userBaseId intent extra and requested with the
 * stored appKey. The encrypted appInvestorInfoService request is sent in onCreate and again in
 * every onResume, so opening the screen sends it twice. Each REQUEST_INVESTOR_DETAIL reply
 * rewrites the five text fields bound in initWidget, and any error is shown as a message.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.response.RequestInvestorDetailResponse;
import com.selvora.utils.ConvertUtils;
import com.selvora.utils.SharedPreferecesUtils;

/**
 * 客户详情
 */
public class InvestorDetailActivity extends BTitleActivity {

	/**
	 * Customer detail fields. They are rewritten whenever a REQUEST_INVESTOR_DETAIL response arrives.
	 */
	private TextView userName;
	private TextView realName;
	private TextView phone;
	private TextView realNameStatus;
	private TextView bankCardStatus;
	/**
	 * appKey and userBaseId are kept in fields so onResume can repeat the request with the same
	 * values.
	 */
	private String appKey;
	private String userBaseId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.investor_detail_layout);
		// The widgets are bound before the first request because getResult writes into them.
		initWidget();
		appKey = SharedPreferecesUtils.getString(getApplicationContext(),
				"userInfo", "appKey");
		Intent intent = getIntent();
		userBaseId = intent.getStringExtra("userBaseId");	
		RequestInvestorDetail(appKey, userBaseId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequestInvestorDetail(appKey, userBaseId);
	}

	@Override
	protected void initWidget() {
		titleView.setText("客户详情");
		userName = (TextView) findViewById(R.id.tv_investor_detail_username);
		realName = (TextView) findViewById(R.id.tv_investor_detail_realname);
		phone = (TextView) findViewById(R.id.tv_investor_detail_phone);
		realNameStatus = (TextView) findViewById(R.id.tv_investor_detail_active);
		bankCardStatus = (TextView) findViewById(R.id.tv_investor_detail_bank_card_status);
	}

	/**
	 * 获取投资人详情
	 */
	private void RequestInvestorDetail(String appKey, String userBaseId) {
		String pushData = "service=appInvestorInfoService&userBaseId=" + userBaseId;
		encryptBase(pushData, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestInvestorDetailResponse investorDetailResponse = new RequestInvestorDetailResponse();
		Request request = new Request(action, investorDetailResponse,
				ActionType.REQUEST_INVESTOR_DETAIL);
		netManager.excute(request, this, this);
		showProgress("正在获取投资人详情，请稍候");
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.REQUEST_INVESTOR_DETAIL:
			RequestInvestorDetailResponse investorDetailResponse = (RequestInvestorDetailResponse) r.getResponse();
			userName.setText("用户名：" + investorDetailResponse.investorDetail.userName);
			// When the real name is missing, the label is shown alone.
			if (StringUtils.isNull(investorDetailResponse.investorDetail.realName)) {
				realName.setText("真实姓名：");
			} else {
				realName.setText("真实姓名："+ investorDetailResponse.investorDetail.realName);
			}
			// A mobile value equal to the text "null" is shown as 未绑定 instead of a number.
			if(investorDetailResponse.investorDetail.mobile.equals("null")){
				phone.setText("手机号码:未绑定");
			}else{
				phone.setText("手机号码："+ investorDetailResponse.investorDetail.mobile);
			}
			// Any card number other than the text "null" counts as bound. Only the bound status is
			// shown, not the number.
			if(!investorDetailResponse.investorDetail.bankCardNo.equals("null")){
				bankCardStatus.setText("银行卡绑定状态：已绑定");
			}else{
				bankCardStatus.setText("银行卡绑定状态：未绑定");
			}
			// ConvertUtils.checkRealNameStatus turns the raw realNameAuthentication value into
			// display text.
			realNameStatus.setText("实名认证："+ ConvertUtils.checkRealNameStatus(
					investorDetailResponse.investorDetail.realNameAuthentication));
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String error) {
		super.notifyError(type, errorCode, error);
		// The message is shown for every request type, not only REQUEST_INVESTOR_DETAIL.
		app.showMsg(error);
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}
}
