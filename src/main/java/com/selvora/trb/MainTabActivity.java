/*
 * Hosts four tab activities and switches between them from a RadioGroup instead of the TabHost's
 * own indicators. Each radio check maps to a tab tag. The account tab requires the "userInfo"
 * LOGIN_STATUS flag to be "true", and so does the finance tab until FinanceTabActivity.instance
 * exists. Without that flag, LoginActivity opens and the radio selection goes back to the visible
 * tab.
 */
package com.selvora.trb;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.selvora.utils.SharedPreferecesUtils;
import com.selvora.view.MyProgressDialog;

public class MainTabActivity extends TabActivity implements
		OnCheckedChangeListener {
	public static final String TAG = "MainTabActivity";
	public TabHost mHost;
	private RadioButton rbProject, rbFinance, rbAccount, rbMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// Tabs are added in the order ONE to FOUR, which gives them indexes 0 to 3. The radio
		// array in checkIsLogin depends on this same order.
		mHost = this.getTabHost();
		// 添加 首页、理财、账户管理、更多四个标签页
		mHost.addTab(mHost
				.newTabSpec("ONE")
				.setIndicator("ONE")
				.setContent(
						new Intent(MainTabActivity.this, IndexActivity.class)));
		mHost.addTab(mHost
				.newTabSpec("TWO")
				.setIndicator("TWO")
				.setContent(
						new Intent(MainTabActivity.this,
								FinanceTabActivity.class)));
		mHost.addTab(mHost
				.newTabSpec("THREE")
				.setIndicator("THREE")
				.setContent(
						new Intent(MainTabActivity.this,
								AccountManagerActivity.class)));
		mHost.addTab(mHost
				.newTabSpec("FOUR")
				.setIndicator("FOUR")
				.setContent(
						new Intent(MainTabActivity.this, MoreActivity.class)));
		RadioGroup radioderGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
		rbProject = (RadioButton) findViewById(R.id.rb_main_tab_index);
		rbFinance = (RadioButton) findViewById(R.id.rb_main_tab_manage_money);
		rbAccount = (RadioButton) findViewById(R.id.rb_main_tab_account_operation);
		rbMore = (RadioButton) findViewById(R.id.rb_main_tab_more);
		radioderGroup.setOnCheckedChangeListener(this);
		init("ONE", this.rbProject);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_main_tab_index:
			IndexActivity.instance.initWidget();
			init("ONE", rbProject);
			break;
		case R.id.rb_main_tab_manage_money:
			if (FinanceTabActivity.instance != null) {
				FinanceTabActivity.instance.initWidget();
				init("TWO", rbFinance);
			} else {
				checkIsLogin("TWO", rbFinance);
			}
			break;
		case R.id.rb_main_tab_account_operation:
			checkIsLogin("THREE", rbAccount);
			break;
		case R.id.rb_main_tab_more:
			init("FOUR", rbMore);
			break;
		}
	}

	/**
	 * Example: on tab 0 without a login, tapping the account button opens LoginActivity and
	 * re-checks rbProject, which is index 0 of the array, so the radios match the tab on screen
	 * again. The tab itself never switches.
	 */
	private void checkIsLogin(String tabTag, RadioButton rb) {
		if ("true".equals(SharedPreferecesUtils.getString(
				getApplicationContext(),
				"userInfo",
				"LOGIN_STATUS"))) {
			init(tabTag, rb);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("TAG", TAG);
			startActivity(intent);
			// 标签页未切换：选中状态回到当前标签
			new RadioButton[] { rbProject, rbFinance, rbAccount, rbMore }[mHost.getCurrentTab()].setChecked(true);
			MyProgressDialog dialog = new MyProgressDialog(this);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Switches the tab by tag, then checks its button. If the button is already checked,
	 * RadioGroup reports no change, so this does not loop back into onCheckedChanged.
	 */
	private void init(String tabTag, RadioButton rb) {
		mHost.setCurrentTabByTag(tabTag);
		rb.setChecked(true);
	}
}
