/*
 * Base for paged list adapters: subclasses own list and read isShowProgress to add a trailing load
 * row, and every mutator here calls notifyDataSetChanged so the attached list redraws at once.
 */
package com.selvora.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分页列表适配器基类：list 为数据，isShowProgress 时子类在末尾多算一行“加载下一页”，
 * 绑定到最后一行时子类调用 listener.onFoot() 请求下一页。
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	/**
	 * Raw list that the subclass assigns; addAll and clear use it directly, so it must be set
	 * before either is called.
	 */
	protected List list;

	protected boolean isShowProgress = false;

	protected ScrollFootListener listener;

	public void setScrollFootListener(ScrollFootListener listener) {
		this.listener = listener;
	}

	/** 追加一页数据 */
	@SuppressWarnings("unchecked")
	public void addAll(List data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	/** 清空数据 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	/** 显示底部加载行 */
	public void showprogress() {
		isShowProgress = true;
		notifyDataSetChanged();
	}

	/** 隐藏底部加载行 */
	public void hideprogress() {
		isShowProgress = false;
		notifyDataSetChanged();
	}
}
