/*
 * Takes an investment amount typed twice, plus a payment password, and submits either an ordinary
 * or a debt investment depending on the launching Intent. findViewsInit sets up an agreement line
 * whose title opens a dialog, and a checkbox that enables or disables the submit button.
 * doInvestClick calls requestDoInvest, which validates the input and queues DO_INVEST or
 * DO_DEBT_INVEST. On success, getResult queues an account-info refresh, sets RESULT_OK and
 * replaces this screen with the project or debt detail screen. It passes on extras from the Intent
 * this activity received.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.resource.Project;
import com.selvora.response.BaseResponse;
import com.selvora.response.RequestAccountInfoResponse;
import com.selvora.utils.DialogUtils;
import com.selvora.utils.SharedPreferecesUtils;

/**
 * 
 * @Description: 确认投资页面
 * @FileName: DoInvestActivity.java
 * 
 */
public class DoInvestActivity extends BTitleActivity {

	private EditText moneyEditText;// 输入的投资金额
	private EditText moneyAgainEditText;// 再次输入的投资金额
	private EditText payPwdEditText;// 支付密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_invest);

		findViewsInit();
	}

	/**
	 * 
	 * @Title: findViewsInit
	 * @Description: 初始化 Views
	 * @return void 返回类型
	 */
	private void findViewsInit() {
		titleView.setText("确认投资");
		moneyEditText = (EditText) findViewById(R.id.et_do_invest_set_money);
		moneyAgainEditText = (EditText) findViewById(R.id.et_do_invest_set_money_again);
		payPwdEditText = (EditText) findViewById(R.id.et_do_invest_pay_pwd);

		// Indices 8 to 20 (end exclusive) cover the twelve characters of the contract title
		// between 《 and 》, so both spans apply only to the title.
		SpannableString sp = new SpannableString("我已阅读并同意《投资权益回购覆约担保合同》");
		TextView agreeTextView = (TextView) findViewById(R.id.tv_do_invest_info);

		// CheckAgreeText overrides onClick, so a tap shows the agreement dialog instead of
		// following the empty URL.
		sp.setSpan(new CheckAgreeText(""), 8, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置文字的前景色为黑色
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 8, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTextView.setText(sp);
		// 设置可以点击
		agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());

		CheckBox isAgreeCheckBox = (CheckBox) findViewById(R.id.cb_do_invest_isagree);
		final Button btnDoInvest = (Button) findViewById(R.id.btn_do_invest_submit);
		// 监听checkbox
		isAgreeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {// 如果按钮选中 则允许点击
							// Enabled state and background are changed together so the look
							// matches whether the button can be pressed.
							btnDoInvest.setEnabled(true);
							btnDoInvest
									.setBackgroundResource(R.drawable.login_background);
						} else {
							btnDoInvest.setEnabled(false);
							btnDoInvest
									.setBackgroundResource(R.drawable.btn_login_bg_false);
						}

					}
				});
	}

	/**
	 * 
	 * @Title: requestDoInvest
	 * @Description: 校验输入并提交投资数据
	 * @return void 返回类型
	 */
	private void requestDoInvest() {
		// 投资金额，再次输入的投资金额，支付密码是否为空
		String moneyStr = moneyEditText.getText().toString();
		String moneyAgainStr = moneyAgainEditText.getText().toString();
		String payPwdStr = payPwdEditText.getText().toString();
		// Checks run in this order and only the first failing one shows a message; nothing is sent
		// unless all of them pass.
		if (StringUtils.isNull(moneyStr)) {// 如果投资金额为空
			app.showMsg("请输入投资金额");
		} else if (StringUtils.isNull(moneyAgainStr)) {// 如果再次投资金额为空
			app.showMsg("请再次输入投资金额");
		} else if (!moneyStr.equals(moneyAgainStr)) {// 如果两次输入的投资金额不一致
			app.showMsg("两次输入的投资金额不一样");
		} else if (StringUtils.isNull(payPwdStr)) {// 如果支付密码为空
			app.showMsg("请输入支付密码");
		} else {
			// tradeId and token come from the launching Intent; a missing extra becomes "null" in
			// the request string.
			String tradeIdStr = this.getIntent().getStringExtra("tradeId");
			String tokenStr = this.getIntent().getStringExtra("token");
			String inputStr;
			int actionType;
			String demandType = this.getIntent().getStringExtra("demandType");
			// With the constant on the left, a null demandType falls through to ordinary
			// investment. A debt investment adds debtId and uses DO_DEBT_INVEST; otherwise DO_INVEST.
			if (Project.DEMAND_TYPE_ZQZR.equals(demandType)) {
				String debtId = this.getIntent().getStringExtra("debtId");
				// amount uses the repeated entry, which equals the first one by this point.
				inputStr = "service=appDebtInvest&amount=" + moneyAgainStr + "&password="
						+ StringUtils.encode(payPwdStr) + "&tradeId=" + tradeIdStr + "&token="
						+ tokenStr + "&debtId=" + debtId;
				actionType = ActionType.DO_DEBT_INVEST;
			} else {
				inputStr = "service=appInvest&amount=" + moneyAgainStr + "&password="
						+ StringUtils.encode(payPwdStr) + "&tradeId=" + tradeIdStr + "&token=" + tokenStr;
				actionType = ActionType.DO_INVEST;
			}
			encryptBase(inputStr, C.PRIVATE_KEY);
			// 给action赋值
			BaseAction requestData = new BaseAction(encodedData, encriptData,
					SharedPreferecesUtils.getString(getApplicationContext(),
							"userInfo", "appKey"));
			BaseResponse baseResponse = new BaseResponse();
			// The chosen action type is what getResult and notifyError later switch on.
			Request r = new Request(requestData, baseResponse, actionType);
			netManager.excute(r, this, this);
			showProgress("正在提交投资数据，请稍候");
		}
	}

	/**
	 * REQUEST_ACCOUNT_INFO query. Its result refreshes the cached available balance and certification status in
	 * CacheData.
	 */
	private void requestAccountInfo(String appKey) {
		final String inputStr = "service=queryAcountInfo";
		encryptBase(inputStr, C.PRIVATE_KEY);
		// 给action赋值
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestAccountInfoResponse requestAccountInfoResponse = new RequestAccountInfoResponse();
		Request r = new Request(action, requestAccountInfoResponse,
				ActionType.REQUEST_ACCOUNT_INFO);
		netManager.excute(r, this, this);
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.REQUEST_ACCOUNT_INFO:
			RequestAccountInfoResponse requestAccountInfoResponse = (RequestAccountInfoResponse) r
					.getResponse();
			// availableBalance is stored in its toString form, and certifyStatus is copied as is.
			CacheData.AVAILABLE_BALANCE = requestAccountInfoResponse.field.availableBalance.toString();
			CacheData.CERTIFY_STATUS = requestAccountInfoResponse.field.certifyStatus;
			break;
		case ActionType.DO_INVEST:// 投资请求返回
			app.showMsg("投资成功！");
			// Queued just before this screen finishes at the end of this case.
			requestAccountInfo(CacheData.APP_KEY);
			setResult(RESULT_OK);
			// tradeId, demandId, statusType and timeType are all copied from this screen's own
			// Intent; any extra that was absent arrives as null.
			Intent intent = new Intent(DoInvestActivity.this, ProjectDetailsActivity.class);
			intent.putExtra("tradeId",
					this.getIntent().getStringExtra("tradeId"));
			intent.putExtra("demandId",
					this.getIntent().getStringExtra("demandId"));
			intent.putExtra("statusType",
					this.getIntent().getStringExtra("statusType"));
			intent.putExtra("timeType", this.getIntent()
					.getStringExtra("timeType"));
			startActivity(intent);
			finish();
			break;
		case ActionType.DO_DEBT_INVEST:// 债权投资请求返回
			app.showMsg("投资成功！");
			requestAccountInfo(CacheData.APP_KEY);
			setResult(RESULT_OK);
			// intent is the variable declared in the DO_INVEST case, because all cases of a switch
			// share one scope, so it is assigned here rather than redeclared.
			intent = new Intent(DoInvestActivity.this, DebtDetailActivity.class);
			// Only tradeId and debtId are passed on to the debt detail screen.
			intent.putExtra("tradeId",
					this.getIntent().getStringExtra("tradeId"));
			intent.putExtra("debtId",
					this.getIntent().getStringExtra("debtId"));
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		// REQUEST_ACCOUNT_INFO, DO_INVEST and DO_DEBT_INVEST show the server message. Any other type is left to the base class.
		switch (type) {
		case ActionType.REQUEST_ACCOUNT_INFO:
			app.showMsg(errorMsg);
			break;
		case ActionType.DO_INVEST:// 投资请求
		case ActionType.DO_DEBT_INVEST:// 债权投资请求
			app.showMsg(errorMsg);
			break;
		default:
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		// Only delegates to the base class.
		super.rePost(r);
	}

	/** 定义可以超链接点击的文本内容 */
	class CheckAgreeText extends URLSpan {

		public CheckAgreeText(String src) {
			super(src);
		}

		@Override
		public void onClick(View widget) {
			// Shows R.string.txt3 in the agreement dialog, using this activity as the context.
			DialogUtils.showAgreeTxtDialog(DoInvestActivity.this,
					R.string.txt3);
		}
	}

	public void doInvestClick(View v) {
		// Only the submit button is handled; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btn_do_invest_submit:// 确认投资
			requestDoInvest();
			break;

		default:
			break;
		}
	}

}
