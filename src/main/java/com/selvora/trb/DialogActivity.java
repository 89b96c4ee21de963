/*
 * Lists guarantee companies grouped by region in an expandable list and returns the one the user
 * taps. initWidget sends a request of type 1 for getGuaranteeService through netManager. getResult
 * turns the response's list of region maps into group and child data for a
 * SimpleExpandableListAdapter and expands every group. onChildClick reads the same regions field,
 * so it depends on getResult having run first.
 */
package com.selvora.trb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.resource.C;
import com.selvora.response.GetGuaranteeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保障方式筛选：按区域列出担保公司，选中后以结果码 2 返回 guarantee 与 regionCode
 */
public class DialogActivity extends BNotitleActivity implements
		ExpandableListView.OnChildClickListener {

	private ExpandableListView listView;

	/**
	 * Each map holds a "region" title, a "regionCode", and under "arrayListForEveryGridView" a
	 * list of company maps; each company map has a displayed "content" and a returned "guarantee".
	 */
	private ArrayList<HashMap<String, Object>> regions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		initWidget();
	}

	@Override
	protected void initWidget() {
		listView = (ExpandableListView) findViewById(R.id.listView);
		listView.setOnChildClickListener(this);
		requestGuarantee();
	}

	private void requestGuarantee() {
		// encryptBase fills encodedData and encriptData, which the next line reads, so this order
		// is required.
		encryptBase("service=getGuaranteeService", C.PRIVATE_KEY);
		BaseAction baseAction = new BaseAction(encodedData, encriptData);
		GetGuaranteeResponse response = new GetGuaranteeResponse();
		Request request = new Request(baseAction, response, 1);
		netManager.excute(request, this, this);
		showProgress("正在获取数据，请稍候");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		if (request.getType() == 1) {
			regions = ((GetGuaranteeResponse) request.getResponse()).mArrayList;
			// A null list is replaced by an empty one, so the adapter shows no groups instead of
			// failing.
			if (regions == null) {
				regions = new ArrayList<HashMap<String, Object>>();
			}
			// 每个区域下的担保公司列表
			List<List<HashMap<String, Object>>> companies = new ArrayList<List<HashMap<String, Object>>>();
			for (HashMap<String, Object> region : regions) {
				companies.add((List<HashMap<String, Object>>) region.get("arrayListForEveryGridView"));
			}
			listView.setAdapter(new SimpleExpandableListAdapter(this, regions,
					android.R.layout.simple_expandable_list_item_1, new String[] { "region" },
					new int[] { android.R.id.text1 }, companies, R.layout.gridview_item,
					new String[] { "content" }, new int[] { R.id.gridview_item_button }));
			// Every region starts expanded, so all companies are visible at once.
			for (int i = 0; i < regions.size(); i++) {
				listView.expandGroup(i);
			}
		}
	}

	@Override
	public void notifyError(int type, int errorcode, String error) {
		super.notifyError(type, errorcode, error);
		// Error code 15 gets only the base handling, with no message shown.
		if (15 != errorcode) {
			app.showMsg(error);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		HashMap<String, Object> region = regions.get(groupPosition);
		HashMap<String, Object> company = ((List<HashMap<String, Object>>) region
				.get("arrayListForEveryGridView")).get(childPosition);
		Intent intent = new Intent();
		intent.putExtra("guarantee", (String) company.get("guarantee"));
		intent.putExtra("regionCode", (String) region.get("regionCode"));
		// Returns result code 2 with the extras guarantee and regionCode; for example, tapping the
		// second company of the first region returns that company's guarantee and the first
		// region's code.
		setResult(2, intent);
		finish();
		return true;
	}

	/**
	 * Closes without setting a result.
	 */
	public void dialogClick(View v) {
		finish();
	}
}
