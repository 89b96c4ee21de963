/*
 * Bank-card binding screen where an agreement checkbox enables or disables two buttons. Tapping
 * the agreement title in the text opens a dialog. The agree button opens AddBankCardOther.
 */
package com.selvora.trb;

import android.graphics.Color;
import android.graphics.PixelFormat;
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
import android.widget.TextView;

import com.selvora.utils.DialogUtils;

/**
 * 绑定银行卡
 * 
 */
public class BindToBankCardActivity extends BTitleActivity implements
		View.OnClickListener {

	private CheckBox checkBox;
	
	private TextView  agreeTextView,agreeButton,login_binding;
	
	/**
	 * These look up the same ids as agreeButton and login_binding, so each pair refers to the same
	 * view.
	 */
	private Button btnAgree,btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.binding_to_bank_card_layout);
		initWidget();
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		titleView.setText("绑定银行卡");
		checkBox = (CheckBox) findViewById(R.id.cb_binding_to_bank_card_isagree);
		agreeTextView = (TextView) findViewById(R.id.agree_textView);
		agreeButton = (TextView) findViewById(R.id.agree_button);
		login_binding = (TextView) findViewById(R.id.login_binding);
		// onClick handles only agree_button, so clicks on login_binding and on the plain agreement
		// text do nothing there.
		agreeTextView.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		login_binding.setOnClickListener(this);
		
		SpannableString sp = new SpannableString(
				"已阅读并同意《电子商务交易转账服务条款》");
		
		// 同意协议内容
		sp.setSpan(new CheckAgreeText(""), 7, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Characters 7 up to 20 are drawn black.
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 7,20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTextView.setText(sp);
		// LinkMovementMethod is needed so a tap on the text reaches the span's onClick.
		agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		btnAgree = (Button) findViewById(R.id.agree_button);
		btnLogin = (Button) findViewById(R.id.login_binding);
		// Checking or unchecking toggles both buttons' enabled state and swaps their backgrounds
		// together.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					btnAgree.setEnabled(true);
					btnAgree.setBackgroundResource(R.drawable.login_background);
					btnLogin.setEnabled(true);
					btnLogin.setBackgroundResource(R.drawable.register_background);
				} else {
					btnAgree.setEnabled(false);
					btnAgree.setBackgroundResource(R.drawable.btn_login_bg_false);
					btnLogin.setEnabled(false);
					btnLogin.setBackgroundResource(R.drawable.btn_login_bg_false);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.agree_button:
			initIntent(this, AddBankCardOther.class);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * URLSpan subclass whose onClick shows the R.string.txt1 agreement dialog instead of opening
	 * its empty URL.
	 */
	class CheckAgreeText extends URLSpan {

		public CheckAgreeText(String url) {
			super(url);
		}
		
		@Override
		public void onClick(View widget) {
			DialogUtils.showAgreeTxtDialog(BindToBankCardActivity.this, R.string.txt1);
		}
	}
}
