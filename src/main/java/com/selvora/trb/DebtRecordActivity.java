/*
 * Lists the user's debt records in pages of ten under two tabs, type 0 and type 1, switched by a
 * RadioGroup. Sending a page request sets isRequest false; getResult or notifyError sets it back,
 * and the adapter's onFoot callback asks for the next page only while isRequest is true and
 * isLoadOver is false. getResult builds a new adapter for page 1, appends later pages, and marks
 * the end when a page has fewer than ten rows. A tab change resets pageIndex, onFoot, isLoadOver
 * and isRequest, clears the adapter and asks for page 1 of the new type.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selvora.action.BaseAction;
import com.selvora.adapter.DebtRecordAdapter;
import com.selvora.adapter.ScrollFootListener;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.response.DebtRecordResponse;
import com.selvora.utils.SharedPreferecesUtils;

import java.util.Calendar;

/**
 * 债权中心
 */
public class DebtRecordActivity extends BTitleActivity implements
		ScrollFootListener {

	/**
	 * Set in initWidget. The tab listener reads colours through it.
	 */
	public DebtRecordActivity instance = null;

	// 当前页数index
	private int pageIndex = 1;
	// 是否加载完所有数据
	private boolean isLoadOver = false;
	// 是否处于滚动底层
	private boolean onFoot = false;

	// 投资记录列表view
	private ListView recordListView;
	// 投资记录适配器
	private DebtRecordAdapter investRecordAdapter;
	// 最后一次按下返回键的时间，取系统当前时间
	private long exitTime = 0;

	/** 判断请求是否完成 */
	private boolean isRequest = false;
	// 默认获取可转让记录
	private int type = 0;
	private RadioButton radio_can;
	private RadioButton radio_had;

	/**
	 * Both tabs restart from page 1 and colour the chosen tab red and the other gray, reading
	 * resources through instance, which initWidget sets before it registers this listener.
	 */
	private RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkID) {
			pageIndex = 1;
			onFoot = false;
			isLoadOver = false;
			isRequest = false;
			if (investRecordAdapter != null) {
				investRecordAdapter.clear();
			}
			switch (checkID) {
			case R.id.rb_can_transfer_record:
				type = 0;
				requestInvestRecordList(pageIndex, onFoot, type);
				radio_can.setTextColor(instance.getResources().getColor(
						R.color.project_text_color_red));
				radio_had.setTextColor(instance.getResources().getColor(
						R.color.project_text_color_gray));
				break;
			case R.id.rb_transfered_record:
				type = 1;
				radio_can.setTextColor(instance.getResources().getColor(
						R.color.project_text_color_gray));
				radio_had.setTextColor(instance.getResources().getColor(
						R.color.project_text_color_red));
				requestInvestRecordList(pageIndex, onFoot, type);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debt_record_layout);
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initWidget() {
		titleView.setText("交易中心");
		instance = this;
		radio_can = (RadioButton) findViewById(R.id.rb_can_transfer_record);
		radio_had = (RadioButton) findViewById(R.id.rb_transfered_record);
		recordListView = (ListView) findViewById(R.id.lv_invest_record);
		RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_invest_record);
		rgTab.setOnCheckedChangeListener(tabListener);
		requestInvestRecordList(pageIndex, onFoot, type);
	}

	/** 获取当前日期。 */
	private String getNowDate(boolean isAddOne) {
		final Calendar cur = Calendar.getInstance();
		if (isAddOne) {
			cur.add(Calendar.DAY_OF_MONTH, 1);
		}
		final int year = cur.get(Calendar.YEAR);
		final int month = cur.get(Calendar.MONTH) + 1;
		final int day = cur.get(Calendar.DAY_OF_MONTH);
		String monthstr = null;
		if (month < 10) {
			monthstr = "0" + month;
		} else {
			monthstr = "" + month;
		}
		String daystr = null;
		if (day < 10) {
			daystr = "0" + day;
		} else {
			daystr = "" + day;
		}
		return new StringBuilder().append(year).append("-").append(monthstr)
				.append("-").append(daystr).toString();
	}

	/** 获取投资记录列表数据 */
	private void requestInvestRecordList(int pageIndex, boolean onFoot, int type) {
		isRequest = false;// 将标志位标成false
		String inputStr = "service=inverstDebtRecordService&type="
				+ type
				+ "&startDate=&endDate="+getNowDate(true)+"&pageSize=10"
				+ "&pageNo=" + pageIndex;
		encryptBase(inputStr, C.PRIVATE_KEY);
		// This BaseAction also carries the appKey read from the userInfo shared preferences.
		BaseAction requestData = new BaseAction(encodedData, encriptData,
				SharedPreferecesUtils.getString(getApplicationContext(),
						"userInfo", "appKey"));
		DebtRecordResponse investRecordResponse = new DebtRecordResponse();
		Request request = new Request(requestData, investRecordResponse, ActionType.DEBT_RECORD);
		netManager.excute(request, this, this);
		if (onFoot) {
			investRecordAdapter.showprogress();
		} else {
			showProgress("正在获取投资记录数据，请稍候");
		}
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		isRequest = true;// 将标志位标为true

		// The onFoot field stays true after the first footer load until a tab switch clears it, so
		// later results also hide the footer spinner.
		if (onFoot) {
			investRecordAdapter.hideprogress();
		}
		DebtRecordResponse investRecordResponse = (DebtRecordResponse) r
				.getResponse();
		// A null, empty or short page ends paging: with 25 records the pages hold 10, 10 and 5
		// rows and the third sets isLoadOver; with exactly 20 the third page is empty and sets it.
		if (investRecordResponse.investRecordList == null
				|| investRecordResponse.investRecordList.isEmpty()
				|| investRecordResponse.investRecordList.size() < 10) {
			// 加载完了
			isLoadOver = true;
		} else {
			isLoadOver = false;
		}

		// Page 1, from start-up or a tab change, replaces the adapter; later pages are appended
		// only when they have rows.
		if (investRecordAdapter == null || pageIndex == 1) {
			investRecordAdapter = new DebtRecordAdapter(DebtRecordActivity.this,
					investRecordResponse.investRecordList);
			investRecordAdapter
					.setScrollFootListener(DebtRecordActivity.this);
			recordListView.setAdapter(investRecordAdapter);
			recordListView.setEmptyView(findViewById(android.R.id.empty));
		} else {
			if (investRecordResponse.investRecordList != null
					&& !investRecordResponse.investRecordList.isEmpty()) {
				investRecordAdapter
						.addAll(investRecordResponse.investRecordList);
			}
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		// Paging resumes after the layout that drops the footer: that layout binds the last row
		// again and asks for nothing, and the next scroll asks for the failed page.
		recordListView.post(new Runnable() {
			public void run() {
				isRequest = true;
			}
		});
		// A failed paging load hides the footer spinner and steps back, so that page is asked again.
		if (onFoot) {
			investRecordAdapter.hideprogress();
			pageIndex--;
		}
		app.showMsg(errorMsg);
		// The empty view is set here too, so after a failure a list with no adapter or no rows
		// shows it.
		recordListView.setEmptyView(findViewById(android.R.id.empty));
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	@Override
	public void onFoot() {
		// pageIndex is advanced before the request is sent. While a request is out, and once
		// isLoadOver is set until a tab switch clears it, footer callbacks do nothing.
		if (!isLoadOver && isRequest) {
			onFoot = true;
			requestInvestRecordList(++pageIndex, onFoot, type);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms finish the activity and end the whole process with
		// System.exit(0); the first press only shows a hint and records the time. Returning true
		// consumes the key, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
