/*
 * Collects a transfer-in amount and leads the user to the agreement screen. On start it fetches
 * account data and then personal data, and stores the card name, card number, holder name, real
 * name and balance in CacheData statics, from which initWidget builds the screen. Without a card
 * it offers to add one, and an OK result from that screen ends this one with RESULT_OK. Once the
 * agreement box is checked, a non-empty amount is passed to DealTextViewDialog and this screen
 * closes.
 */
package com.selvora.trb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.selvora.utils.DialogUtils;
import com.selvora.utils.MoneyCheck;
import com.selvora.utils.SharedPreferecesUtils;

/**
 * Quick transfer-in entry screen. The account info request (REQUEST_ACCOUNT_INFO) is followed by the personal
 * info request (REQUEST_PERSONAL_INFO), and only that second reply runs initWidget with the fresh card data.
 */
public class CutIn extends BTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.cut_in_layout);
		// The appKey stored under "userInfo" goes with every request this screen makes, and each
		// request reads it again.
		requestAccountInfo(SharedPreferecesUtils.getString(
				getApplicationContext(), "userInfo", "appKey"));
	}

	/**
	 * Both are kept as fields because the text watcher and the submit click read them after
	 * initWidget returns.
	 */
	private EditText moneyEditText;
	private TextView bigTextView;

	@Override
	protected void initWidget() {
		titleView.setText("快捷划入");

		// 判断布局
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.cut_in_linear_layout);
		TextView noCardTextView = (TextView) findViewById(R.id.cut_in_card_no_card);
		noCardTextView.setOnClickListener(this);
		// Only the literal text "null" counts as no card: the card row is hidden and the add-card
		// prompt is shown, whose click starts AddBankCardOther.
		if (CacheData.BANK_CARD_NUMBER.equals("null")) {
			linearLayout.setVisibility(View.GONE);
			noCardTextView.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			noCardTextView.setVisibility(View.GONE);
		}

		TextView bankNameTextView = (TextView) findViewById(R.id.tv_money_in_bank_card_name);
		TextView bankInfoTextView = (TextView) findViewById(R.id.tv_money_in_bank_card_info);
		ImageView bankIconImageView = (ImageView) findViewById(R.id.iv_money_in_bank_card_icon);
		moneyEditText = (EditText) findViewById(R.id.et_money_in_small_count);
		bigTextView = (TextView) findViewById(R.id.tv_money_in_big_count);
		moneyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, deletions included, so bigTextView always shows
				// MoneyCheck.toBig of the current input.
				MoneyCheck mc = new MoneyCheck();
				bigTextView.setText(mc.toBig(s.toString()));
			}
		});

		// 设置绑定银行卡
		bankNameTextView.setText(CacheData.BANK_CARD_NAME);
		String numStr = CacheData.BANK_CARD_NUMBER;

		// An empty number sends the user to MyBankCardActivity, while this screen stays open
		// beneath it.
		if (numStr.equals("")) {
			Intent intent = new Intent();
			intent.setClass(this, MyBankCardActivity.class);
			startActivity(intent);
		} else {
			// Only the last four characters are shown: "1234567890123456" gives start 12 and the
			// text "尾号3456储蓄卡".
			int start = numStr.length() - 4;
			int end = numStr.length();
			numStr = numStr.substring(start, end);
			bankInfoTextView.setText("尾号" + numStr + "储蓄卡");
		}

		// 设置图片
		ConvertUtils.checkBankIcon(CacheData.BANK_CARD_NAME, bankIconImageView);

		// 代扣授权委托书协议链接
		SpannableString sp = new SpannableString("我已阅读并同意《快捷划入代扣授权委托书》");
		TextView checkTextView = (TextView) findViewById(R.id.tv_money_in_info);
		// Indices 8 to 19, end exclusive, cover the eleven characters 快捷划入代扣授权委托书 inside the
		// book-title marks, so only the title is clickable and black.
		sp.setSpan(new CheckAgreeText(""), 8, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 8, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		checkTextView.setText(sp);
		// LinkMovementMethod is what passes taps on to the span's onClick; without it the title is
		// coloured but does nothing.
		checkTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// 是否同意checkBox
		CheckBox isAgreeCheckBox = (CheckBox) findViewById(R.id.cb_money_in_isagree);

		final Button btnMoneyIn = (Button) findViewById(R.id.btn_money_in_submit);

		btnMoneyIn.setOnClickListener(this);

		isAgreeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The submit button can be used only while the box is checked; its state
						// before the first change comes from the layout.
						if (isChecked) {
							// 设置按钮为可用状态
							btnMoneyIn.setEnabled(true);
							btnMoneyIn
									.setBackgroundResource(R.drawable.login_background);
						} else {
							btnMoneyIn.setEnabled(false);
							btnMoneyIn
									.setBackgroundResource(R.drawable.btn_login_bg_false);
						}
					}
				});

	}

	// 获取账户信息
	private void requestAccountInfo(String appKey) {
		String inputStr = "service=queryAcountInfo";
		// The BaseAction is built from the inherited encodedData and encriptData, which are read
		// straight after encryptBase, so these steps stay in this order.
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestAccountInfoResponse requestAccountInfoResponse = new RequestAccountInfoResponse();
		// REQUEST_ACCOUNT_INFO must match the cases in getResult and notifyError.
		Request request = new Request(action, requestAccountInfoResponse, ActionType.REQUEST_ACCOUNT_INFO);
		// Passing this as both callbacks routes the reply to getResult or notifyError below.
		netManager.excute(request, this, this);
		showProgress("正在获取数据");
	}

	// 获取用户数据
	private void requestPersonInfo(String appKey) {
		String inputStr = "service=personalInfoService";
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestPersonalInfoResponse requestPersonalInfo = new RequestPersonalInfoResponse();
		Request request = new Request(action, requestPersonalInfo, ActionType.REQUEST_PERSONAL_INFO);
		netManager.excute(request, this, this);
		showProgress("正在获取数据");
	}

	// 得到信息
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		RequestPersonalInfoResponse itemPersonalInfoResponse;
		RequestAccountInfoResponse itemAccountInfoResponse;
		switch (request.getType()) {
		case ActionType.REQUEST_PERSONAL_INFO:
			itemPersonalInfoResponse = (RequestPersonalInfoResponse) request
					.getResponse();
			// These statics are written before initWidget because it reads them, and later screens
			// such as DealTextViewDialog and CutInCheckActivity read them from CacheData too.
			CacheData.BANK_CARD_NAME = itemPersonalInfoResponse.field.bankName;
			CacheData.BANK_CARD_NUMBER = itemPersonalInfoResponse.field.bankCardNo;
			CacheData.BANK_PEOPLE_NAME = itemPersonalInfoResponse.field.bankOpenName;
			CacheData.REAL_NAME = itemPersonalInfoResponse.field.realName;

			initWidget();
			break;
		case ActionType.REQUEST_ACCOUNT_INFO:
			itemAccountInfoResponse = (RequestAccountInfoResponse) request
					.getResponse();
			// The balance is turned into text by string concatenation, then the personal info
			// request is sent with the appKey read again.
			CacheData.AVAILABLE_BALANCE = itemAccountInfoResponse.field.availableBalance
					+ "";
			requestPersonInfo(SharedPreferecesUtils.getString(
					getApplicationContext(), "userInfo", "appKey"));
			break;
		default:
			break;
		}

	}

	// 错误信息
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		// Both request types show only the server's message; other types are left to the
		// superclass.
		case ActionType.REQUEST_PERSONAL_INFO:
		case ActionType.REQUEST_ACCOUNT_INFO:
			app.showMsg(errorMsg);
			break;
		}
	}

	@Override
	public void rePost(Request request) {
		super.rePost(request);
	}

	// 是否同意代扣
	class CheckAgreeText extends URLSpan {
		public CheckAgreeText(String src) {
			super(src);
		}

		@Override
		public void onClick(View widget) {
			DialogUtils.showAgreeTxtDialog(CutIn.this, R.string.txt2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the AddBankCardOther screen started from the no-card prompt; an OK
		// result from it closes this screen with RESULT_OK and its own launch intent.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);
				this.finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_money_in_submit:
			String moneyStr = moneyEditText.getText().toString();
			// Only emptiness is checked here; the amount is passed on as typed.
			if (StringUtils.isNull(moneyStr)) {
				app.showMsg("请输入金额");
				return;
			}
			// The extra key "monetStr" is the one DealTextViewDialog reads, so both spellings must
			// change together; this screen finishes once that screen is started.
			initIntent(this, DealTextViewDialog.class, "monetStr", moneyStr);
			finish();
			break;
		case R.id.cut_in_card_no_card:
			startActivityForResult(new Intent(this, AddBankCardOther.class), 0);
			break;
		}
	}
}
