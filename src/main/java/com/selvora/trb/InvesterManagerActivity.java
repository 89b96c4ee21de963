/*
 * Shows a paged list of investor records, ten per page, loaded by an encrypted
 * appInvestorRecordService request that carries the stored appKey. RequestInvestorRecord sends the
 * request and shows either a progress dialog or the adapter's footer progress. getResult builds or
 * extends the adapter and sets isLoadOver when a page brings fewer than ten items. Paging comes
 * from both the adapter's onFoot callback and the list's last-item-visible listener, which share
 * pageIndex.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvora.action.BaseAction;
import com.selvora.adapter.InvestorListAdapter;
import com.selvora.adapter.ScrollFootListener;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.InvestorList;
import com.selvora.response.RequestInvestorRecordResponse;
import com.selvora.utils.SharedPreferecesUtils;

public class InvesterManagerActivity extends BTitleActivity implements ScrollFootListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
	private InvestorListAdapter adapter;
	private int pageIndex = 1;
	/**
	 * True once a page returned fewer than ten items; onFoot then only shows a message.
	 */
	private boolean isLoadOver = false;
	private boolean onFoot = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.invester_manager_layout);
		initWidget();
		RequestInvestorRecord(pageIndex, onFoot);

	}

	@Override
	protected void initWidget() {
		super.initWidget();
		titleView.setText("投资人管理");
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Loads more only when more than ten child views are attached, requesting the
				// current pageIndex and then incrementing it.
				if (listView.getChildCount() > 10) {
					RequestInvestorRecord(pageIndex++, onFoot);
				}
			}

		});

	}

	private void RequestInvestorRecord(int pageNo, boolean onFoot) {
		String inputStr = "service=appInvestorRecordService&pageNo=" + pageNo + "&pageSize=10";
		Log.i("Tag----->", "数据=====>" + "\n" + pageNo);
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData, SharedPreferecesUtils.getString(InvesterManagerActivity.this.getApplicationContext(), "userInfo", "appKey"));
		RequestInvestorRecordResponse response = new RequestInvestorRecordResponse();
		Request request = new Request(action, response, ActionType.REQUEST_INVESTOR_RECORD);
		netManager.excute(request, this, this);
		// The request is sent before progress is shown; in footer mode the adapter must already
		// exist.
		if (onFoot) {
			adapter.showprogress();
		} else {
			showProgress("正在获取投资人数据，请稍候");
		}

	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.REQUEST_INVESTOR_RECORD:
			if (onFoot) {
				adapter.hideprogress();
			}

			RequestInvestorRecordResponse response = (RequestInvestorRecordResponse) r.getResponse();

			// E.g. a page of 10 keeps loading enabled, while a page of 7 or an empty or null list
			// marks the end.
			if (response.investorList != null && !response.investorList.isEmpty() && response.investorList.size() >= 10) {
				isLoadOver = false;
			} else {
				isLoadOver = true;
			}

			// Page one, or no adapter yet, replaces the whole list; later non-empty pages are
			// appended.
			if (adapter == null || pageIndex == 1) {
				adapter = new InvestorListAdapter(response.investorList, this);
				adapter.setScrollFootListener(this);
				listView.setAdapter(adapter);
			} else {
				if (response.investorList != null && !response.investorList.isEmpty()) {
					adapter.addAll(response.investorList);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		app.showMsg(errorMsg);
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InvestorList item = (InvestorList) parent.getItemAtPosition(position);
		Intent intent = new Intent(InvesterManagerActivity.this, InvestorDetailActivity.class);
		intent.putExtra("userBaseId", item.userBaseId);
		startActivity(intent);

	}

	/**
	 * 滑动到listview底部
	 */
	@Override
	public void onFoot() {
		if (isLoadOver) {
			app.showMsg("加载完毕");
		} else {
			onFoot = true;
			// Pre-increments, so after page 1 this asks for page 2.
			RequestInvestorRecord(++pageIndex, onFoot);
		}
	}
}
