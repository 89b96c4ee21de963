/*
 * Offers two buttons on an operations screen that open the money-in screen (CutIn) and the
 * money-out screen (LineOut) through initIntent.
 */
package com.selvora.trb;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OperationActivity extends BTitleActivity implements View.OnClickListener{

	/** 划入划出 */
	private TextView cutInButton, lineOutButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.operation_layout);
		initWidget();
	}
	
	@Override
	protected void initWidget() {
		super.initWidget();
		
		titleView.setText("操作");
		// The views are cast to Button but kept in TextView fields, which works because Button
		// extends TextView; only click handling is used on them.
		cutInButton = (Button) findViewById(R.id.cut_in);
		lineOutButton = (Button) findViewById(R.id.line_out);
		
		cutInButton.setOnClickListener(this);
		lineOutButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cut_in:
			initIntent(this, CutIn.class); // 划入
			break;
		case R.id.line_out:
			initIntent(this, LineOut.class); // 划出
			break;
		default:
			break;
		}
	}

}
