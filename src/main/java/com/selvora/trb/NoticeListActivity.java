/*
 * Lists notices through a NoticeAdapter built from this activity and opens NoticeDetailsActivity
 * when a row is tapped. Its network callbacks defer to BTitleActivity.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvora.adapter.NoticeAdapter;
import com.selvora.network.Request;

public class NoticeListActivity extends BTitleActivity implements AdapterView.OnItemClickListener{
	private ListView noticeListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		findViewsInit();
	}
	
	/**
	 * 实例化控件
	 */
	private void findViewsInit(){
		titleView.setText("通知");
		noticeListView = (ListView) findViewById(R.id.lv_notice_list);
		noticeListView.setAdapter(new NoticeAdapter(this));
		noticeListView.setOnItemClickListener(this);
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No position, id or row data goes into the intent, so every row opens the same detail
		// screen.
		startActivity(new Intent(this, NoticeDetailsActivity.class));
	}
}
