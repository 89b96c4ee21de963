/*
 * Shows a fixed, in-code list of notices with one row per entry of NOTICES, each row filling a
 * title TextView and a time TextView; the count, the items and the ids all come from that array.
 */
package com.selvora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvora.trb.R;

/**
 * 通知列表（通知随应用发布，点击由 NoticeListActivity 打开详情）
 */
public class NoticeAdapter extends BaseAdapter {

	/** 标题、时间 */
	private static final String[][] NOTICES = {
			{ "平台系统升级维护公告", "2015-06-01" },
			{ "关于银行卡快捷支付限额调整的通知", "2015-05-20" },
			{ "新手投资指南", "2015-05-01" } };

	private Context context;

	public NoticeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NOTICES.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the two-element {title, time} array for the row.
		return NOTICES[position];
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, which holds because the array never changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a new row only when no recycled view is offered; a recycled row just gets
			// both texts overwritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_adapter_layout, null);
		}
		((TextView) convertView.findViewById(R.id.tv_notice_adapter_title)).setText(NOTICES[position][0]);
		((TextView) convertView.findViewById(R.id.tv_notice_adapter_time)).setText(NOTICES[position][1]);
		return convertView;
	}
}
