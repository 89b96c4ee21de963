/*
 * Shows the withholding authorization text, filled with the user's CacheData details, today's date
 * and the amount received under "monetStr". Agreeing forwards the amount to CutInCheckActivity
 * under the key "moneyStr" and closes this screen. Disagreeing, or the title's left button, just
 * closes it.
 */
package com.selvora.trb;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.selvora.resource.CacheData;

public class DealTextViewDialog extends BTitleActivity implements
                View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.deal_text_view_dialog);
		// The amount is read before initWidget because the money line built there uses it.
		moneyStr = getIntent().getStringExtra("monetStr");
		initWidget();
	}

	private TextView agreeBtn;
	private TextView disAgreeBtn;
	private TextView userName;
	private TextView name0TextView;
	private TextView idCardNumTextView;
	private TextView dateTextView;
	private TextView name1TextView;
	private TextView bankCardNum;
	private TextView bankTextView;
	private TextView moneyTextView;

	@Override
	protected void initWidget() {
		agreeBtn = (TextView) findViewById(R.id.deal_text_view_dialog_button_linear_layout_yes);
		agreeBtn.setOnClickListener(this);
		disAgreeBtn = (TextView) findViewById(R.id.deal_text_view_dialog_button_linear_layout_no);
		disAgreeBtn.setOnClickListener(this);
		userName = (TextView) findViewById(R.id.deal_text_view_dialog_content_user_name);
		name0TextView = (TextView) findViewById(R.id.deal_text_view_dialog_content_name0);
		idCardNumTextView = (TextView) findViewById(R.id.deal_text_view_dialog_content_id_card_num);
		dateTextView = (TextView) findViewById(R.id.deal_text_view_dialog_content_date);
		name1TextView = (TextView) findViewById(R.id.deal_text_view_dialog_content_name1);
		bankCardNum = (TextView) findViewById(R.id.deal_text_view_dialog_content_bank_card_num);
		bankTextView = (TextView) findViewById(R.id.deal_text_view_dialog_content_bank_card_name);
		moneyTextView = (TextView) findViewById(R.id.deal_text_view_dialog_content_money);

		// The date is China's (UTC+8), whatever the device's zone.
		Time time = new Time("Asia/Shanghai");
		// setToNow fills the fields from the current time in that zone before year, month and day
		// are read.
		time.setToNow();
		int year = time.year;

		// Time.month counts from 0, so January's 0 becomes 1.
		int month = time.month + 1;

		int day = time.monthDay;

		StringBuilder builder = new StringBuilder();
		// No zero padding is added: month 3 and day 5 read as 3月5日 after the year.
		builder.append(year).append("年").append(month).append("月").append(day)
				.append("日");
		String dateStr = builder.toString();

		userName.setText("用户名:" + CacheData.USER_NAME);
		name0TextView.setText("姓名:" + CacheData.REAL_NAME);
		idCardNumTextView.setText("身份证号码:" + CacheData.CERT_NUM);
		dateTextView.setText("日期:" + dateStr);
		name1TextView.setText("开户名:" + CacheData.BANK_PEOPLE_NAME);
		bankCardNum.setText("账号:" + CacheData.BANK_CARD_NUMBER);
		bankTextView.setText("开户银行:" + CacheData.BANK_CARD_NAME);
		// The amount appears exactly as it was typed on the first screen, with no formatting.
		moneyTextView.setText("划入金额:人民币" + moneyStr
				+ "元(含第三方需收的手续费【如有】)");
	}

	@Override
	protected void leftButtonClick() {
		super.leftButtonClick();
		finish();
	}

	private String moneyStr;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.deal_text_view_dialog_button_linear_layout_yes:
				// The outgoing key is "moneyStr", unlike the incoming "monetStr", because
				// CutInCheckActivity reads that spelling.
				initIntent(this, CutInCheckActivity.class, "moneyStr", moneyStr);
				finish();
				break;
			case R.id.deal_text_view_dialog_button_linear_layout_no:
				finish();
				break;
		}
	}
}
