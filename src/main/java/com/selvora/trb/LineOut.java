/*
 * Entry screen for moving money out to a bank card. onCreate requests account info; that reply
 * stores the available balance in CacheData and then requests personal info, whose reply stores
 * the bank name and card number and calls initWidget to draw the card and balance. The two
 * requests run in this fixed order, so the card section is filled only after both succeed.
 * Submitting a non-empty amount opens LineOutCheckActivity with request code 0, and an OK result
 * clears the amount. The add-card screen uses request code 1, and an OK result from it closes this
 * screen with RESULT_OK. A text watcher mirrors the typed amount as MoneyCheck.toBig text.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.RequestAccountInfoResponse;
import com.selvora.response.RequestPersonalInfoResponse;
import com.selvora.utils.ConvertUtils;
import com.selvora.utils.MoneyCheck;
import com.selvora.utils.SharedPreferecesUtils;

/**
 * The OnClickListener is used only for the no-card prompt; the submit button is handled by
 * lineOutClick instead.
 */
public class LineOut extends BTitleActivity implements View.OnClickListener{

	private EditText moneyEditText;
	private TextView bigTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.line_out_layout);
		// The amount fields are bound now, so submit works before the two replies have come.
		moneyEditText = (EditText)findViewById(R.id.et_money_out_small_count);
		bigTextView = (TextView)findViewById(R.id.tv_money_out_big_count);
		
		// The appKey stored under "userInfo" authorises both chained requests.
		String appKey = SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey");
		requestAccountInfo(appKey);
	}

	@Override
	protected void initWidget(){
		
		titleView.setText("划出");
		
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.line_out_linear_layout);
		TextView noCardTextView = (TextView)findViewById(R.id.line_out_card_no_card);
		
		noCardTextView.setOnClickListener(this);
		
		String bankNumStr = CacheData.BANK_CARD_NUMBER;
		// A card number that is the text "null" or empty hides the card row and shows the add-card
		// prompt instead.
		if(bankNumStr.equals("null") ||bankNumStr.equals("")){
			
			linearLayout.setVisibility(View.GONE);
			noCardTextView.setVisibility(View.VISIBLE);
		}else{
			
			linearLayout.setVisibility(View.VISIBLE);
			noCardTextView.setVisibility(View.GONE);
		}
		
		TextView bankNameTextView = (TextView)findViewById(R.id.tv_money_out_bank_card_name);
		TextView bankInfoTextView = (TextView)findViewById(R.id.tv_money_out_bank_card_info);
		ImageView bankIconImageView = (ImageView)findViewById(R.id.iv_money_out_bank_card_icon);
		TextView userMoneyTextView = (TextView)findViewById(R.id.tv_money_out_my_money);
		moneyEditText = (EditText)findViewById(R.id.et_money_out_small_count);
		bigTextView = (TextView)findViewById(R.id.tv_money_out_big_count);
		
		// Each edit rebuilds the big-amount text from the whole field, so deleting characters
		// updates it as well.
		moneyEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				MoneyCheck mc = new MoneyCheck();
				bigTextView.setText(mc.toBig(s.toString()));
			}
		});
		
		bankNameTextView.setText(CacheData.BANK_CARD_NAME);
		String numStr = CacheData.BANK_CARD_NUMBER;
		if(!StringUtils.isNull(numStr)){
			
			// Only the last four characters are shown, e.g. "6222001234567890" gives 尾号7890储蓄卡.
			numStr = numStr.substring(numStr.length() - 4, numStr.length());
			bankInfoTextView.setText("尾号"+numStr+"储蓄卡");
		}
		// The balance shown here is the value the account-info reply wrote into CacheData just
		// before.
		userMoneyTextView.setText("账户余额："+CacheData.AVAILABLE_BALANCE+"元");
		ConvertUtils.checkBankIcon(CacheData.BANK_CARD_NAME,bankIconImageView);
	}
	
	/**
	 * 请求个人账户信息
	 */
	private void requestAccountInfo(String appKey){
		
		String pushData = "service=queryAcountInfo";
		
		encryptBase(pushData, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData,appKey);

		RequestAccountInfoResponse accountInfoResponse = new RequestAccountInfoResponse();
		Request request = new Request(action, accountInfoResponse, ActionType.REQUEST_ACCOUNT_INFO);
		netManager.excute(request,this,this);
		showProgress("正在获取数据");
	}
	
	/**
	 * 请求个人信息
	 */
	private void requestPersonInfo(String appKey){

		String pushData = "service=personalInfoService";
		encryptBase(pushData, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData,appKey);

		RequestPersonalInfoResponse itemPersonalInfoResponse = new RequestPersonalInfoResponse();
		Request request = new Request(action, itemPersonalInfoResponse, ActionType.REQUEST_PERSONAL_INFO);
		netManager.excute(request,this,this);
		showProgress("正在获取数据");
	}
	
	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.REQUEST_PERSONAL_INFO:
			RequestPersonalInfoResponse itemPersonalInfoResponse = 
				(RequestPersonalInfoResponse)r.getResponse();
			// The shared card name and number are overwritten before initWidget reads them.
			CacheData.BANK_CARD_NAME = itemPersonalInfoResponse.field.bankName;
			CacheData.BANK_CARD_NUMBER = itemPersonalInfoResponse.field.bankCardNo;
			initWidget();
			break;
		case ActionType.REQUEST_ACCOUNT_INFO:
			// 请求获取账号信息
			RequestAccountInfoResponse itemAccountInfoResponse = (RequestAccountInfoResponse)r.getResponse();
			// Appending "" turns the balance into a string. Personal info is requested only from
			// here, so it is fetched only after account info succeeds.
			CacheData.AVAILABLE_BALANCE = itemAccountInfoResponse.field.availableBalance+"";
			requestPersonInfo(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String error) {
		super.notifyError(type, errorCode, error);
		switch (type) {
		// If the account-info request fails, personal info is never requested and initWidget never
		// runs.
		case ActionType.REQUEST_ACCOUNT_INFO:
		case ActionType.REQUEST_PERSONAL_INFO:
			// 请求账号信息
			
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
	
	/**
	 *  划出按钮
	 */
	public void lineOutClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_money_out_submit:
			String moneyStr = moneyEditText.getText().toString();
			if(StringUtils.isNull(moneyStr)){
				
				app.showMsg("请输入划出金额");
			}else{
				Intent intent = new Intent(this,LineOutCheckActivity.class);
				intent.putExtra("moneyStr", moneyStr);
				// Request code 0 marks the confirmation screen in onActivityResult.
				startActivityForResult(intent, 0);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 0){
			
			// Clearing the field fires the watcher first. bigTextView is blanked afterwards, so it
			// ends empty whatever toBig returns for "".
			moneyEditText.setText("");
			bigTextView.setText("");
		}else if(resultCode == RESULT_OK && requestCode == 1){
			
			// On an OK result for code 1, this screen hands RESULT_OK back to its own caller with
			// its launching intent and closes.
			Intent intent = getIntent();
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.line_out_card_no_card:
			
			// Request code 1 lets onActivityResult tell the add-card screen apart from the
			// confirmation screen.
			startActivityForResult(new Intent(this,AddBankCardOther.class), 1);
			break;
		}
	}
}
