/*
 * Form for binding a bank card. The bank and the city are chosen from dialogs filled by two server
 * lookups. The dialogs report the choice back through handler, which stores it in bankCode,
 * provinceName and cityName. Submission is gated by the agreement checkbox and checks only that a
 * card number was typed. It then sends an encrypted request that carries the stored app key, and
 * on success returns RESULT_OK to the caller.
 */
package com.selvora.trb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.selvora.response.BankResponse;
import com.selvora.response.BaseResponse;
import com.selvora.response.CityResponse;
import com.selvora.utils.DialogUtils;
import com.selvora.utils.SharedPreferecesUtils;

public class AddBankCardOther extends BTitleActivity {

	// 银行卡信息
	/* 所属银行 */
	private TextView bankTextView;
	/* 开户城市 */
	private TextView cityTextView;
	/* 持卡人姓名 */
	private TextView nameTextView;
	/* 持卡人身份证号 */
	private EditText cardTextView;
	/* 银行卡号 */
	private EditText bankCardNumEditText;

	/**
	 * Empty until a bank is picked, so submitting without one sends an empty bankCode; province
	 * and city behave the same way.
	 */
	private String bankCode = "";

	private String provinceName = "", cityName = "";

	/**
	 * Receives picks from the dialogs opened in getResult: what 0 carries the province and city
	 * names, what 1 carries the bank name and code, and other values are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				provinceName = bundle.getString("province");
				cityName = bundle.getString("city");
				// Two spaces separate the names, so province P and city Q display as "P  Q".
				cityTextView.setText(provinceName + "  " + cityName);
				break;
			case 1:
				bundle = msg.getData();
				String bankName = bundle.getString("bankName");
				bankTextView.setText(bankName);
				bankCode = bundle.getString("bankCode");
				break;
			default:
				break;
			}
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bank_card_other);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		initWidget();
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		titleView.setText("添加银行卡");
		SpannableString sp = new SpannableString("我已阅读并同意《电子商务交易转账服务条款》");
		TextView agreeTextView = (TextView) findViewById(R.id.tv_add_bank_card_other_info);
		// Offsets 8 to 20 cover only the agreement title: the opening book-title mark is at index
		// 7 and the closing mark at index 20, so neither mark is clickable or recoloured.
		sp.setSpan(new CheckAgreeText(""), 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTextView.setText(sp);
		// Without LinkMovementMethod, taps would not reach the CheckAgreeText span.
		agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());

		bankTextView = (TextView) findViewById(R.id.tv_add_bank_card_other_bank);
		cityTextView = (TextView) findViewById(R.id.tv_add_bank_card_other_city);
		bankCardNumEditText = (EditText) findViewById(R.id.et_add_bank_card_other_bank_card_num);
		nameTextView = (TextView) findViewById(R.id.tv_add_bank_card_other_real_name);
		cardTextView = (EditText) findViewById(R.id.tv_add_bank_card_other_card_num);
		nameTextView.setText(CacheData.REAL_NAME);
		String idNum = CacheData.CERT_NUM;
		// A stored ID number is shown and locked; a null, empty or literal "null" value leaves the
		// field editable so the user can type one.
		if (idNum == null || idNum.equals("null") || idNum.equals("")) {
			cardTextView.setFocusable(true);
		} else {
			cardTextView.setText(idNum);
			cardTextView.setFocusable(false);
		}

		final Button submitBankCardInfo = (Button) findViewById(R.id.next_action);
		CheckBox isAgreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
		isAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The submit button works only while the agreement box is ticked, and its
				// background changes to match.
				if (isChecked) {
					submitBankCardInfo.setEnabled(true);
					submitBankCardInfo
							.setBackgroundResource(R.drawable.login_background);
				} else {
					submitBankCardInfo.setEnabled(false);
					submitBankCardInfo
							.setBackgroundResource(R.drawable.btn_login_bg_false);
				}
			}
		});
	}

	private void getBankInfo() {
		// Asks for the bank list with isDeduct=IS; the reply arrives in getResult as a
		// BankResponse.
		String inputStr = "service=getBanksInfoService&isDeduct=IS";
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction baseAction = new BaseAction(encodedData, encriptData);
		BankResponse bankResponse = new BankResponse();
		Request r = new Request(baseAction, bankResponse, ActionType.GET_BANK_INFO);
		netManager.excute(r, this, this);
		showProgress("正在获取银行信息，请稍候！");
	}

	private void getCityInfo() {
		String inputStr = "service=appGetAllDistrictService";
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction baseAction = new BaseAction(encodedData, encriptData);
		CityResponse cityResponse = new CityResponse();
		Request r = new Request(baseAction, cityResponse, ActionType.GET_CITY_INFO);
		netManager.excute(r, this, this);
		showProgress("正在获取省市数据，请稍候！");
	}

	private void addBankCard() {
		String nameStr = nameTextView.getText().toString();
		String bankCardStr = bankCardNumEditText.getText().toString();
		String certNoStr = cardTextView.getText().toString();
		// Only the card number is checked here; the name, ID number, bank and city are sent as
		// they stand.
		if (StringUtils.isNull(bankCardStr)) {
			app.showMsg("请输入银行卡号");
		} else {
			// Only the holder's name passes through StringUtils.encode; the other values are
			// concatenated raw.
			String inputStr = "service=addBankCardService&bankOpenName="
					+ StringUtils.encode(nameStr) + "&bankCardNo=" + bankCardStr + "&bankCode="
					+ bankCode + "&bankProvince=" + provinceName
					+ "&bankCity=" + cityName + "&certNo=" + certNoStr;
			encryptBase(inputStr, C.PRIVATE_KEY);
			// Unlike the two lookups, this request also carries the appKey saved under "userInfo"
			// in shared preferences.
			BaseAction baseAction = new BaseAction(encodedData, encriptData,
					SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));
			BaseResponse baseResponse = new BaseResponse();
			Request r = new Request(baseAction, baseResponse, ActionType.ADD_BANK_CARD);
			netManager.excute(r, this, this);
			showProgress("正在绑定银行卡，请稍候！");
		}
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.ADD_BANK_CARD:
			app.showMsg("绑定银行卡成功！");
			Intent intent = getIntent();
			// Returns the launching intent with RESULT_OK so the caller can tell that a card was
			// bound.
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case ActionType.GET_BANK_INFO:
			BankResponse bankResponse = (BankResponse) r.getResponse();
			// The choice made in this dialog comes back to handler as a what 1 message.
			DialogUtils.showBankDialog(this, bankResponse.bankList, handler);
			break;
		case ActionType.GET_CITY_INFO:
			CityResponse cityResponse = (CityResponse) r.getResponse();
			// The province and city choice comes back to handler as a what 0 message.
			DialogUtils.showCityDialog(this, cityResponse.cityListMap, cityResponse.provinceList,
					handler);
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.ADD_BANK_CARD:
		case ActionType.GET_BANK_INFO:
		case ActionType.GET_CITY_INFO:
			app.showMsg(errorMsg);
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	public void addBankCardOtherClick(View v) {
		switch (v.getId()) {
		case R.id.next_action:
			addBankCard();
			break;
		case R.id.llayout_add_bank_card_other_bank:
			getBankInfo();
			break;
		case R.id.tv_add_bank_card_other_city:
			getCityInfo();
			break;
		}
	}

	/**
	 * URLSpan with an empty URL whose onClick is replaced, so tapping the title opens the
	 * agreement text dialog instead of following a link.
	 */
	class CheckAgreeText extends URLSpan {

		public CheckAgreeText(String src) {
			super(src);
		}

		@Override
		public void onClick(View widget) {
			DialogUtils.showAgreeTxtDialog(AddBankCardOther.this, R.string.txt1);
		}
	}
	
}
