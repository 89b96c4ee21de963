/*
 * Shows one image page of a guide pager. The owner must call setRes, setContext and setIndex
 * before the view is created, because onCreateView reads them. Only when index is 1 does it add a
 * bottom-centred button that starts MainTabActivity through the stored context.
 */
package com.selvora.trb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 首次启动引导页中的一页；index 为 1 的最后一页带“立即体验”按钮进入主界面
 */
public class LogoFragment extends Fragment {

	private int res;
	private Context context;
	/**
	 * Stays 0 unless setIndex is called, so by default no button is added.
	 */
	private int index = 0;

	public void setRes(int res) {
		this.res = res;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		FrameLayout view = (FrameLayout) inflater.inflate(R.layout.logo_fragment, container, false);
		((ImageView) view.findViewById(R.id.image)).setImageResource(res);
		if (index == 1) {
			Button enter = new Button(getActivity());
			enter.setText("立即体验");
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Converts 60 dp to pixels; at density 2.0 this gives a 120 px gap from the bottom
			// edge.
			lp.bottomMargin = (int) (60 * getResources().getDisplayMetrics().density);
			view.addView(enter, lp);
			enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 首次启动尚未登录，直接进入主界面；LogoActivity 在 onPause 中自行结束
					context.startActivity(new Intent(context, MainTabActivity.class));
				}
			});
		}
		return view;
	}
}
