/*
 * Shows a user's commission records as a list, loaded ten rows per page, with the paid and total
 * amounts above it. onCreate asks for page 1. Each later page is requested from the adapter's
 * footer callback onFoot, gated by isLoadOver and isRequest, and getResult either builds a new
 * adapter or appends rows. Tapping a row opens BrokerageDetailActivity with that record's ids.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.adapter.BrokerageListAdapter;
import com.selvora.adapter.ScrollFootListener;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.BrokerageList;
import com.selvora.resource.C;
import com.selvora.response.RequestBrokerageRecordResponse;
import com.selvora.utils.SharedPreferecesUtils;

import java.util.Calendar;

public class MoneyManagerActivity extends BTitleActivity implements
		ScrollFootListener, OnItemClickListener {

	private TextView moneyShow0, moneyShow1;

	private ListView listView;

	private BrokerageListAdapter brokerageAdapter;

	/**
	 * Set by each response: it becomes true once a page comes back with fewer than ten rows, which
	 * stops onFoot from asking again.
	 */
	private boolean isLoadOver;

	private int pageIndex = 1;

	/**
	 * Chooses the loading indicator: false uses the full progress dialog, true uses the adapter's
	 * footer spinner. onFoot sets it to true.
	 */
	private boolean onFoot = false;

	/** False while a request is out: footer callbacks then ask for no further page. */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.money_manager_layout);
		initWidget();
		RequestBrokerageRecord(this.pageIndex, this.onFoot);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		titleView.setText("佣金记录");
		moneyShow0 = (TextView) findViewById(R.id.moneyShow0);
		moneyShow1 = (TextView) findViewById(R.id.moneyShow1);
		listView = (ListView) findViewById(R.id.brokerage_listView);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Formats the date as year-MM-DD with zero-padded month and day. Calendar.MONTH counts from 0,
	 * hence the +1, so month index 2 becomes 03. With isAddOne the date moves one day ahead, and
	 * Calendar carries over any month or year change.
	 */
	private String getNowDate(boolean isAddOne) {
		Calendar cal = Calendar.getInstance();
		if (isAddOne) {
			cal.add(Calendar.DATE, 1);
		}
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		String mStr = "";
		String dStr = "";
		if (m < 10) {
			mStr = "0" + m;
		} else {
			mStr = m + "";
		}
		if (d < 10) {
			dStr = "0" + d;
		} else {
			dStr = d + "";
		}
		return y + "-" + mStr + "-" + dStr;
	}

	private void RequestBrokerageRecord(int _pageIndex, boolean onFoot) {
		// Clearing isRequest here blocks onFoot until getResult, or the runnable posted in
		// notifyError, sets it again.
		isRequest = false;
		// pageSize is 10, the same count getResult compares against to decide whether more pages
		// exist.
		String inputStr = "service=appBrokerageRecordService&pageNo="
				+ _pageIndex + "&pageSize=" + 10
				+ "&startDate=2013-11-25&endDate=" + getNowDate(true);
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData,
				SharedPreferecesUtils.getString(getApplicationContext(),
						"userInfo", "appKey"));
		RequestBrokerageRecordResponse requestBrokerageRecordResponse = new RequestBrokerageRecordResponse();
		Request request = new Request(action, requestBrokerageRecordResponse,
				ActionType.REQUEST_BROKERAGE_RECORD);
		netManager.excute(request, this, this);
		if (onFoot) {
			brokerageAdapter.showprogress();
		} else {
			showProgress("正在获取佣金记录数据，请稍候");
		}
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.REQUEST_BROKERAGE_RECORD:
			isRequest = true;
			// 关闭上拉加载刷新进度条提示框
			if (onFoot) {
				brokerageAdapter.hideprogress();
			}
			RequestBrokerageRecordResponse requestBrokerageRecordResponse = (RequestBrokerageRecordResponse) r
					.getResponse();
			// Example: a page of 7 rows sets isLoadOver, while a full page of 10 keeps paging. If
			// the last page holds exactly 10 rows, one more request returns an empty list and ends
			// paging.
			if (requestBrokerageRecordResponse.list == null
					|| requestBrokerageRecordResponse.list.isEmpty()
					|| requestBrokerageRecordResponse.list.size() < 10) {
				isLoadOver = true;
			} else {
				isLoadOver = false;
			}
			// Page 1 replaces the adapter and is the only response that sets the two amounts;
			// later pages only add rows.
			if (brokerageAdapter == null || pageIndex == 1) {
				brokerageAdapter = new BrokerageListAdapter(
						requestBrokerageRecordResponse.list, this);
				brokerageAdapter.setScrollFootListener(this);
				listView.setAdapter(brokerageAdapter);
				moneyShow0
						.setText("￥" + requestBrokerageRecordResponse.payedAmount);
				moneyShow1.setText("￥"
						+ requestBrokerageRecordResponse.allAmount);
			} else {
				if (requestBrokerageRecordResponse.list != null
						&& !requestBrokerageRecordResponse.list.isEmpty()) {
					brokerageAdapter
							.addAll(requestBrokerageRecordResponse.list);
				}
			}
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		// Paging resumes after the layout that drops the footer: that layout binds the last row
		// again and asks for nothing, and the next scroll asks for the failed page.
		listView.post(new Runnable() {
			public void run() {
				isRequest = true;
			}
		});
		// A failed paging load hides the footer spinner and steps back, so that page is asked again.
		if (onFoot) {
			brokerageAdapter.hideprogress();
			// Example: reaching the footer raises pageIndex from 2 to 3 before the request. If
			// page 3 fails, it drops back to 2, and the next onFoot raises it to 3 again.
			pageIndex--;
		}
		app.showMsg(errorMsg);
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception while reading the row or starting the detail screen is logged, and the
		// click is dropped.
		try {
			BrokerageList brokerageList = (BrokerageList) parent
					.getItemAtPosition(position);
			Log.i("tradeId", brokerageList.tradeId + "");
			Log.i("detailId", brokerageList.detailId + "");
			Log.i("investDetailId", brokerageList.investDetailId + "");
			Intent intent = new Intent(this, BrokerageDetailActivity.class);
			intent.putExtra("tradeId", brokerageList.tradeId);
			intent.putExtra("detailId", brokerageList.detailId);
			intent.putExtra("investDetailId", brokerageList.investDetailId);
			intent.putExtra("investorName", brokerageList.investorName);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("click error:", "点击异常,请重试！");
		}
	}

	@Override
	public void onFoot() {
		// Paging needs both more data and no request in flight. pageIndex is raised before the
		// call, so it already names the page being fetched.
		if (!isLoadOver && isRequest) {
			onFoot = true;
			RequestBrokerageRecord(++pageIndex, onFoot);
		}
	}
}
