/*
 * Builds the app's pick-list dialogs, reports the choice by sending a Message to the caller's
 * Handler, and then dismisses the dialog. The filter dialog sends what = the caller's id with the
 * row index in arg1. The bank dialog sends what = 1 and the city dialog what = 0, each with a
 * Bundle of names. Because 0 and 1 are fixed, a caller that handles several dialogs on one Handler
 * must keep its filter ids apart from them.
 */
package com.selvora.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.resource.Bank;
import com.selvora.resource.City;
import com.selvora.resource.Province;
import com.selvora.trb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 协议、筛选、银行、省市选择对话框；选择结果通过 Handler 消息交回调用方
 */
public class DialogUtils {

	/** 协议全文 */
	public static void showAgreeTxtDialog(Context context, int txtId) {
		View view = LayoutInflater.from(context).inflate(R.layout.all_agree_layout, null);
		((TextView) view.findViewById(R.id.tv_all_agree)).setText(txtId);
		// A null listener on the positive button just closes the dialog.
		new AlertDialog.Builder(context).setView(view).setPositiveButton("确定", null).show();
	}

	/**
	 * 筛选项列表：选中后发送 what = id, arg1 = 选项序号
	 */
	public static void showFilterDialog(Context context, String[] items, final int id, final Handler handler) {
		final Dialog dialog = new Dialog(context, R.style.dialogTaxis);
		dialog.setContentView(R.layout.taxis_layout);
		ListView listView = (ListView) dialog.findViewById(R.id.taxis_item_list);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.view_filter_name, R.id.tv_filter_adapter_name, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// obtainMessage binds the message to this handler, so it is delivered on the
				// handler's thread; for example, picking the third item with id 5 sends what 5 and
				// arg1 2.
				Message msg = handler.obtainMessage(id);
				msg.arg1 = position;
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 银行列表：选中后发送 what = 1, data 中 bankName、bankCode
	 */
	public static void showBankDialog(Context context, final List<Bank> banks, final Handler handler) {
		View view = LayoutInflater.from(context).inflate(R.layout.tool_bank_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_bank_dialog_list);
		// Only names are shown, but the click reads bankCode from banks by the same position, so
		// names must keep the order of banks.
		List<String> names = new ArrayList<String>();
		for (Bank bank : banks) {
			names.add(bank.bankName);
		}
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.bank_or_city_adapter_layout,
				R.id.tv_bank_or_city_adapter_title, names));
		// The dialog is created before the listener is set so that the listener can dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择银行").setView(view).create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
				Message msg = handler.obtainMessage(1);
				Bundle bundle = new Bundle();
				bundle.putString("bankName", banks.get(position).bankName);
				bundle.putString("bankCode", banks.get(position).bankCode);
				msg.setData(bundle);
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 省市列表（cityMap 的键为省份序号）：选中城市后发送 what = 0, data 中 province、city
	 */
	public static void showCityDialog(final Context context, final Map<Integer, List<City>> cityMap,
			final List<Province> provinces, final Handler handler) {
		View view = LayoutInflater.from(context).inflate(R.layout.tool_city_layout, null);
		ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.elv_city_expandableListView);
		listView.setAdapter(new BaseExpandableListAdapter() {
			// Returns an empty list for a province with no entry in cityMap, so that group shows
			// no cities instead of failing.
			private List<City> cities(int groupPosition) {
				// cityMap is keyed by the province's position in provinces, not by any province
				// code.
				List<City> list = cityMap.get(groupPosition);
				return list == null ? new ArrayList<City>() : list;
			}

			@Override
			public int getGroupCount() {
				return provinces.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return cities(groupPosition).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return provinces.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return cities(groupPosition).get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated with no parent and reused when a recycled view is passed
					// in.
					convertView = LayoutInflater.from(context).inflate(R.layout.view_province_name, null);
				}
				((TextView) convertView.findViewById(R.id.tv_province_adapter_name))
						.setText(provinces.get(groupPosition).provinceName);
				return convertView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.view_city_name, null);
				}
				((TextView) convertView.findViewById(R.id.tv_city_adapter_name))
						.setText(cities(groupPosition).get(childPosition).cityName);
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				// Every city must be selectable, or onChildClick below would not fire.
				return true;
			}
		});
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择开户城市").setView(view).create();
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Message msg = handler.obtainMessage(0);
				Bundle bundle = new Bundle();
				bundle.putString("province", provinces.get(groupPosition).provinceName);
				// Reads cityMap directly; a child can only be clicked when cities() found a list
				// for that group, so the entry exists here.
				bundle.putString("city", cityMap.get(groupPosition).get(childPosition).cityName);
				msg.setData(bundle);
				handler.sendMessage(msg);
				dialog.dismiss();
				// Returning true marks the click as handled.
				return true;
			}
		});
		dialog.show();
	}
}
