/*
 * Shows the user name and email that were just registered and keeps the real name and mobile
 * number from the incoming intent. On the activate button it passes them, with the md5Id extra, to
 * ActiveActivity and then closes.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class RegistDoneActivity extends BTitleActivity {
	private String realName, mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_done);
		initWidget();
	}

	@Override
	protected void initWidget() {
		titleView.setText("提示");
		Intent intent = getIntent();
		TextView nameTextView = (TextView) findViewById(R.id.tv_regist_three_username);
		TextView emailTextView = (TextView) findViewById(R.id.tv_regist_three_email);
		nameTextView.setText(intent.getStringExtra("nameStr"));
		emailTextView.setText(intent.getStringExtra("emailStr"));
		realName = intent.getStringExtra("realNameStr");
		mobile = intent.getStringExtra("mobileStr");
	}

	public void registThreeClick(View v){
		switch(v.getId()) {
		case R.id.btn_regist_three_activie:
			Intent intent = new Intent(this, ActiveActivity.class);
			// The key is spelled realNmaeStr, unlike the realNameStr key this screen reads, so the
			// receiver must use this spelling.
			intent.putExtra("realNmaeStr", realName);
			intent.putExtra("mobileStr", mobile);
			// md5Id is taken straight from this screen's intent rather than stored in a field.
			intent.putExtra("md5Id", getIntent().getStringExtra("md5Id"));
			startActivity(intent);
			finish();
			break;	
		}
	}
}
