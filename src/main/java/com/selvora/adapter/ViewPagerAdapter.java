/*
 * Feeds a ViewPager from a list of prebuilt page views and opens a link when a page is tapped.
 * setViews tags every page with its index and registers this adapter as its click listener, and
 * onClick reads the tag back to pick the entry of links at the same index. After
 * notifyDataSetChanged, getItemPosition lets the pager keep pages still in the list and drop the
 * others.
 */
package com.selvora.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.resource.ADPics;
import com.selvora.trb.AdvertisWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告图片适配器：点击广告打开 AdvertisWebActivity 显示其链接
 */
public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private List<View> views;

	private Context context;

	/** 每页广告的链接，与页序号对应 */
	public List<String> links = new ArrayList<String>();

	public ViewPagerAdapter(List<View> views, Context context) {
		this.context = context;
		setViews(views);
	}

	public void setViews(List<View> views) {
		this.views = views;
		for (int i = 0; i < views.size(); i++) {
			// The tag is the page index that onClick later unboxes, so every view given here must
			// keep it.
			views.get(i).setTag(i);
			views.get(i).setOnClickListener(this);
		}
	}

	/**
	 * 广告数据到达后让 pager 换上 setViews 给的新页面（页序号在 tag 中，点击按它取链接）
	 */
	public void changeViewByTag(ViewPager pager, List<ADPics> adPics) {
		// Only triggers notifyDataSetChanged; the pager then asks getItemPosition again for each
		// page it holds.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The view may still have a parent, and addView throws for a view that already has one, so
		// it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = views.indexOf(object);
		// POSITION_NONE tells the pager to remove a page that is no longer in views; otherwise the
		// page's current index is reported.
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index < links.size() && links.get(index) != null) {
			Intent intent = new Intent(context, AdvertisWebActivity.class);
			intent.putExtra("link", links.get(index));
			context.startActivity(intent);
		}
	}
}
