/*
 * Shows the finance tab, a screen of four clickable rows. Each row opens ProjectListActivity with
 * a "TAG" extra that names which list to show. initWidget also stores the activity in the static
 * instance field, so other code can reach the live tab.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 描述：理财主页
 */
public class FinanceTabActivity extends BTitleActivity implements View.OnClickListener {
	
	
	/**
	 * Set to this activity in initWidget and never cleared here, so it keeps pointing at the most
	 * recently created instance.
	 */
	public static FinanceTabActivity instance = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_manage);
		initWidget();
	}
	
	@Override
	protected void initWidget() {
		instance = this;
		
		super.initWidget();
		((TextView) findViewById(R.id.title_view)).setText("理财");
		((TextView) findViewById(R.id.left_btn)).setVisibility(View.INVISIBLE);
		
		LinearLayout dqbLin = (LinearLayout)findViewById(R.id.dqb_lin);
		dqbLin.setOnClickListener(this);
		
		LinearLayout zrbLin = (LinearLayout)findViewById(R.id.zrb_lin);
		zrbLin.setOnClickListener(this);
		
		LinearLayout trbLin = (LinearLayout)findViewById(R.id.trb_lin);
		trbLin.setOnClickListener(this);
		
		LinearLayout zqzrLin = (LinearLayout)findViewById(R.id.zqzr_lin);
		zqzrLin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this, ProjectListActivity.class);
		switch(view.getId()){
		case R.id.dqb_lin:
			intent.putExtra("TAG", "dqb");	break;
		case R.id.zrb_lin:
			intent.putExtra("TAG", "zrb");	break;
		case R.id.trb_lin:
			intent.putExtra("TAG", "trb");	break;
		case R.id.zqzr_lin:
			intent.putExtra("TAG", "zqzr");	break;
		// Any other view id falls back to "dqb", so an unexpected click still opens a list with a
		// TAG.
		default:
			intent.putExtra("TAG", "dqb");	break;
						
		}
		
		startActivity(intent);
	}
}
