/*
 * Shows the trade centre menu of four buttons, each opening a record screen with its own "type"
 * extra. tradeRecord, debtRecord and moneyIn are shown only when CacheData.ROLE is "12" or "-1"
 * and are hidden otherwise, while moneyOut keeps its layout visibility. initWidget sets the
 * content view after super.initWidget, before the title text and buttons are looked up.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvora.resource.CacheData;

public class TradeCenterActivity extends BTitleActivity implements View.OnClickListener{
	private Button tradeRecord ;
	private Button debtRecord ;
	private Button moneyIn ;
	private Button moneyOut ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		initWidget();
	}
	

	@Override
	protected void initWidget() {
		super.initWidget();
		setContentView(R.layout.trade_center_activity_layout);
		titleView.setText("交易中心");
		tradeRecord = (Button)findViewById(R.id.tradeRecord);
		debtRecord = (Button)findViewById(R.id.debtRecord);
		moneyIn = (Button)findViewById(R.id.moneyIn);
		moneyOut = (Button)findViewById(R.id.moneyOut);
		tradeRecord.setOnClickListener(this);
		debtRecord.setOnClickListener(this);
		moneyIn.setOnClickListener(this);
		moneyOut.setOnClickListener(this);
		// ROLE is read only when the activity is created, so a later role change shows up only
		// when the activity is created again.
		if("12".equals(CacheData.ROLE) || "-1".equals(CacheData.ROLE)){
			tradeRecord.setVisibility(View.VISIBLE);
			debtRecord.setVisibility(View.VISIBLE);
			moneyIn.setVisibility(View.VISIBLE);
		}
		else{
			tradeRecord.setVisibility(View.GONE);
			debtRecord.setVisibility(View.GONE);
			moneyIn.setVisibility(View.GONE);
		}
	}
	

	
	@Override
	public void onClick(View v) {
		Intent it = null;
		// Three buttons open MyRecordActivity and differ only in their "type" extra ("invest",
		// "in", "out"). debtRecord opens DebtRecordActivity with "zqzr".
		switch (v.getId()) {
		case R.id.tradeRecord://交易记录
			it = new Intent();
			it.setClass(TradeCenterActivity.this, MyRecordActivity.class);
			it.putExtra("type", "invest");
			startActivity(it);
			break;
		case R.id.debtRecord://债权转让
			it = new Intent();
			it.setClass(TradeCenterActivity.this, DebtRecordActivity.class);
			it.putExtra("type", "zqzr");
			startActivity(it);
			break;
		case R.id.moneyIn://资金转入记录
			it = new Intent();
			it.setClass(TradeCenterActivity.this, MyRecordActivity.class);
			it.putExtra("type", "in");
			startActivity(it);
			break;
		case R.id.moneyOut://资金转出记录
			it = new Intent();
			it.setClass(TradeCenterActivity.this, MyRecordActivity.class);
			it.putExtra("type", "out");
			startActivity(it);
			break;
		}	
	}
}
