/*
 * Shows the user's bank card from CacheData, or a "no card" message when none is stored. The card
 * icon is loaded in the background and the number is masked down to its last four digits. Tapping
 * the add button or the no-card text opens AddBankCardOther with request code 0. When that screen
 * returns RESULT_OK, this activity passes the result on to its caller and finishes.
 */
package com.selvora.trb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.resource.CacheData;
import com.selvora.view.DownLoadImage;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BTitleActivity {

	public AlertDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank_card);
		initWidget();
	}

	@Override
	protected void initWidget() {
		
		titleView.setText("我的银行卡");
		LinearLayout llayoutBankInfo = (LinearLayout) this
				.findViewById(R.id.llayout_my_card_has_card);
		TextView noCard = (TextView) findViewById(R.id.tv_my_card_no_card);
		ImageView bankIcon = (ImageView) findViewById(R.id.iv_my_bank_card_icons);
		TextView bankCard = (TextView) findViewById(R.id.iv_my_bank_card_infos);

		String numStr = CacheData.BANK_CARD_NUMBER;
		// A null string, an empty string and the literal text "null" all count as having no card.
		if (numStr == null || numStr.equals("") || numStr.equals("null")) {
			llayoutBankInfo.setVisibility(View.GONE);
			noCard.setVisibility(View.VISIBLE);
		} else {
			llayoutBankInfo.setVisibility(View.VISIBLE);
			noCard.setVisibility(View.GONE);

			// DownLoadImage runs as an async task that fetches CacheData.BANK_ICON_URL into
			// bankIcon.
			new DownLoadImage(bankIcon).execute(CacheData.BANK_ICON_URL);

			// 只显示卡号后四位
			numStr = numStr.substring(numStr.length() - 4, numStr.length());
			// Example: "12345678" keeps only "5678" and shows "****  ****  ****  5678".
			bankCard.setText("****  ****  ****  " + numStr);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the one used in myCardClick. This activity's own launching intent
		// is returned with RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 0) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public void myCardClick(View v) {
		
		switch (v.getId()) {
		// The add button and the no-card text fall through to the same launch.
		case R.id.btn_my_bank_card_add:
		case R.id.tv_my_card_no_card:
			Intent intent = new Intent(MyBankCardActivity.this, AddBankCardOther.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

}
