/*
 * Shows the account-opened screen with two buttons: one goes to investor management, the other to
 * registration with flag "moneyMan" to open another account. Each button closes this screen after
 * starting the next one, and so does the title's left button.
 */
package com.selvora.trb;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 
 * 开户成功界面
 * 
 *
 */
public class OpenAccountDoneActivity extends BTitleActivity implements View.OnClickListener{

	private Button customerManagementBtn;          //客户管理
	private Button goOnBtn;                        //继续开户
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.open_account_done_layout);
		initWidget();
	}

	@Override
	protected void initWidget() {
		titleView.setText("开户成功");
		customerManagementBtn = (Button) findViewById(R.id.open_account_done_layout_customer_management_btn);
		customerManagementBtn.setOnClickListener(this);
		goOnBtn = (Button) findViewById(R.id.open_account_done_layout_go_on_btn);
		goOnBtn.setOnClickListener(this);
	}
	
	@Override
	protected void leftButtonClick() {
		super.leftButtonClick();
		// Finishing after the base handling makes the left title button leave this screen.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_account_done_layout_customer_management_btn:
			initIntent(this, InvesterManagerActivity.class);
			finish();
			break;
		case R.id.open_account_done_layout_go_on_btn:
			// The "flag" extra tells RegistActivity which registration path to take.
			initIntent(this, RegistActivity.class, "flag", "moneyMan");
			finish();
			break;
		}
	}

}
