/*
 * Shows the confirm-investment screen. The layout is set before initWidget so its view lookups
 * find verifyInvest, and clicks on that view are routed to onClick.
 */
package com.selvora.trb;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class VerifyInvestActivity extends BTitleActivity implements View.OnClickListener{
	
	private TextView verifyInvest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
		setContentView(R.layout.verify_invest_layout);
		
		initWidget();
	}
	
	@Override
	protected void initWidget() {
		
		super.initWidget();
		
		titleView.setText("确认投资");
		
		verifyInvest = (TextView)findViewById(R.id.verifyInvest);
		verifyInvest.setOnClickListener(this);
	}
	
	@Override
	protected void leftButtonClick() {
		
		super.leftButtonClick();
	}

	@Override
	public void onClick(View v) {
		
		v.getId();
	}

}
