/*
 * Wraps each subclass's layout inside a header screen picked from the "userInfo" shared
 * preferences: a logged-in header with name, balance and real-name status, or a logged-out header
 * with a three-page ad ViewPager and indicator dots. refresh() starts a chain of two requests. The
 * account-info reply stores the balance in CacheData and then requests personal info. That reply
 * fills the header. The logged-out path also requests ad pictures, and a background thread sends
 * page indices to a static Handler so the pager rotates. Every reply comes back through getResult
 * and is routed by its ActionType.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.adapter.ViewPagerAdapter;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.ADPicsResponse;
import com.selvora.response.RequestAccountInfoResponse;
import com.selvora.response.RequestPersonalInfoResponse;
import com.selvora.utils.ConvertUtils;
import com.selvora.utils.ImageUtils;
import com.selvora.utils.SharedPreferecesUtils;
import com.selvora.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 带有用户信息头部的activity
 */
public class BTitleWithUserinfoActivity extends BNotitleActivity {

	/**
	 * Holds the header screen inflated by the latest getScreenView call; each setContentView
	 * overload replaces it.
	 */
	private LinearLayout screenView;
	/**
	 * These views are assigned only in the logged-in branch of getScreenView and stay null under
	 * the logged-out layout, which is why their users wrap the calls in try/catch or check
	 * LOGIN_STATUS first.
	 */
	private TextView nameTextView, moneyTextView, statusTextView;
	private Button inButton;



	/**
	 * Fill-parent params for the content child added by setContentView(int) and
	 * setContentView(View); built in onCreate, so those calls must come after super.onCreate.
	 */
	private RelativeLayout.LayoutParams relativeLp;

	/**
	 * Created only by findViewsInit, which is also the only place that sends the ad request, so
	 * the GET_AD_PICS reply always finds it set.
	 */
	ViewPagerAdapter vpAdAdapter;

	/**
	 * Static so the static handler can reach it; it points at the pager of the most recent
	 * logged-out screen.
	 */
	private static ViewPager vpAdPics;

	/**
	 * Three indicator dots; the one at currentIndex is disabled to mark the shown page.
	 */
	private ImageView[] pointsArray;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		relativeLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

	}

	/**
	 * 刷新用户信息
	 */
	public void refresh() {
		// 获取APP_KEY
		String appKey = SharedPreferecesUtils.getString(
				getApplicationContext(), "userInfo", "appKey");
		// Only the account request is sent here; its reply sends the personal-info request in
		// getResult.
		requestAccountInfo(appKey);
	}

	/**
	 * 请求账户信息
	 */
	private void requestAccountInfo(final String appKey) {
		String inputMsg = "service=queryAcountInfo";
		// encryptBase fills the inherited fields encodedData and encriptData that the next line
		// reads, so the two steps must stay together and in this order.
		encryptBase(inputMsg, C.PRIVATE_KEY);
		BaseAction baseAction = new BaseAction(encodedData, encriptData, appKey);
		RequestAccountInfoResponse response = new RequestAccountInfoResponse();
		// The REQUEST_ACCOUNT_INFO tag routes the reply to its case in getResult; request types and
		// switch cases must stay in step.
		Request request = new Request(baseAction, response, ActionType.REQUEST_ACCOUNT_INFO);
		netManager.excute(request, this, this);
	}

	/**
	 * 请求个人信息
	 */
	private void requestPersonInfo(final String appKey) {
		String inputMsg = "service=personalInfoService";
		encryptBase(inputMsg, C.PRIVATE_KEY);
		BaseAction baseAction = new BaseAction(encodedData, encriptData, appKey);
		RequestPersonalInfoResponse requestPersonalInfo = new RequestPersonalInfoResponse();
		Request request = new Request(baseAction, requestPersonalInfo, ActionType.REQUEST_PERSONAL_INFO);
		netManager.excute(request, this, this);
	}

	/**
	 * 请求广告图片
	 */
	private void requestAdPictureInfo() {
		String inputMsg = "service=appGetMainImgService";
		encryptBase(inputMsg, C.PRIVATE_KEY);
		// Unlike the two account requests, this one carries no appKey.
		BaseAction baseAction = new BaseAction(encodedData, encriptData);
		ADPicsResponse response = new ADPicsResponse();
		Request request = new Request(baseAction, response, ActionType.GET_AD_PICS);
		netManager.excute(request, this, this);
	}

	@Override
	public void getResult(Request request) {
		super.getResult(request);
		// Types not listed get only the superclass handling.
		switch (request.getType()) {
		case ActionType.REQUEST_PERSONAL_INFO:
			// 更新个人信息
			RequestPersonalInfoResponse itemPersonalInfoResponse = (RequestPersonalInfoResponse) request
					.getResponse();
			// 银行卡名称
			CacheData.BANK_CARD_NAME = itemPersonalInfoResponse.field.bankName;
			// 银行卡号
			CacheData.BANK_CARD_NUMBER = itemPersonalInfoResponse.field.bankCardNo;
			// 实名认证状态
			CacheData.REAL_NAME_STATUS = itemPersonalInfoResponse.field.realNameStatus;
			// 银行卡的图标url
			CacheData.BANK_ICON_URL = itemPersonalInfoResponse.field.banklog;
			// 移动电话号码
			CacheData.MOBILE_NUMBER = itemPersonalInfoResponse.field.mobile;

			// Example: availableBalance 12.5 was cached as "12.5" and passes through, while null
			// or "null" becomes "0.0".
			showPersonalInfo(
					itemPersonalInfoResponse.field.realName,
					(null == CacheData.AVAILABLE_BALANCE || "null"
							.equals(CacheData.AVAILABLE_BALANCE)) ? "0.0"
							: CacheData.AVAILABLE_BALANCE);
			break;

		// The balance is stored before personal info is requested, because the REQUEST_PERSONAL_INFO
		// case reads CacheData.AVAILABLE_BALANCE to fill the header.
		case ActionType.REQUEST_ACCOUNT_INFO:
			// 更新账户信息
			RequestAccountInfoResponse itemAccountInfoResponse = (RequestAccountInfoResponse) request
					.getResponse();
			// If availableBalance is null, the concatenation gives the text "null", which the
			// REQUEST_PERSONAL_INFO case turns into "0.0".
			CacheData.AVAILABLE_BALANCE = itemAccountInfoResponse.field.availableBalance
					+ "";
			// 获取个人信息
			requestPersonInfo(SharedPreferecesUtils.getString(
					getApplicationContext(), "userInfo", "appKey"));
			break;

		case ActionType.GET_AD_PICS:
			ADPicsResponse response = (ADPicsResponse) request.getResponse();
			// A null or empty reply keeps the previously cached list, and the pages below are
			// still rebuilt from it.
			if (null != response.adPics && !response.adPics.isEmpty()) {
				
				CacheData.ADPICS = response.adPics;
			}
			List<View> views = new ArrayList<View>();
			// Parallel to views: entry i is the link for page i.
			vpAdAdapter.links = new ArrayList<String>();
			// Always three pages; a page past the cached pictures shows the placeholder and has no link.
			for (int i = 0; i < 3; i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.view_ad_layout, null);
				ImageView imagViewT = (ImageView) view
						.findViewById(R.id.iv_ad_pic);
				// Example: with two cached pictures, pages 0 and 1 load images and page 2 gets the
				// placeholder and a null link.
				if (CacheData.ADPICS.size()>i) {
					ImageUtils.setImage(CacheData.ADPICS.get(i).imagPath,
							imagViewT, 0);
				} else {
					imagViewT.setBackgroundResource(R.drawable.ad_pic2);
				}
				views.add(view);
				vpAdAdapter.links.add(CacheData.ADPICS.size() > i
						? CacheData.ADPICS.get(i).herf : null);
			}
			vpAdAdapter.setViews(views);
			vpAdAdapter.changeViewByTag(vpAdPics, CacheData.ADPICS);
			break;
		}
	}

	@Override
	public void notifyError(int type, int respCode, String respMsg) {
		super.notifyError(type, respCode, respMsg);
		// No type gets its own error handling; everything goes to the superclass.
		switch (type) {

		default:
			break;
		}
	}

	@Override
	public void rePost(Request request) {
		super.rePost(request);
	}

	/**
	 * 显示头部信息
	 */
	public void setTitleInfoVisibility() {

		// Only shows the views; when not logged in they keep their current visibility.
		if("true".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "LOGIN_STATUS"))){
			nameTextView.setVisibility(View.VISIBLE);
			moneyTextView.setVisibility(View.VISIBLE);
			statusTextView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 隐藏头部信息
	 */
	public void setTitleInfoInVisibility() {
		// The catch covers the null TextViews left by the logged-out layout.
		try {
			nameTextView.setVisibility(View.GONE);
			moneyTextView.setVisibility(View.GONE);
			statusTextView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setContentView(int layoutResID) {

		// Each overload inflates a fresh header screen, puts the content into its content_view
		// RelativeLayout, and sets the whole screen as the window content.
		LinearLayout screenLayout = getScreenView(false);
		RelativeLayout contentLayout = (RelativeLayout) screenLayout
				.findViewById(R.id.content_view);
		View childView = inflater.inflate(layoutResID, null);
		contentLayout.addView(childView, relativeLp);
		super.setContentView(screenLayout);
	}

	/**
	 * Passing isRegOrLog as true forces the logged-out screen even when LOGIN_STATUS is "true".
	 */
	public void setContentView(int layoutResID, boolean isRegOrLog) {

		LinearLayout screenLayout = getScreenView(isRegOrLog);
		RelativeLayout contentLayout = (RelativeLayout) screenLayout
				.findViewById(R.id.content_view);
		View childView = inflater.inflate(layoutResID, null);
		contentLayout.addView(childView, relativeLp);
		super.setContentView(screenLayout);
	}

	@Override
	public void setContentView(View view) {
		LinearLayout screenLayout = getScreenView(false);
		RelativeLayout contentLayout = (RelativeLayout) screenLayout
				.findViewById(R.id.content_view);
		contentLayout.addView(view, relativeLp);
		super.setContentView(screenLayout);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The content goes into a RelativeLayout, so other params types are rejected with a
		// RuntimeException.
		if (!(params instanceof RelativeLayout.LayoutParams)) {
			throw new RuntimeException(
					"You must put the RelativeParams");
		}
		LinearLayout screenLayout = getScreenView(false);
		RelativeLayout contentLayout = (RelativeLayout) screenLayout
				.findViewById(R.id.content_view);
		contentLayout.addView(view, params);
		super.setContentView(screenLayout);
	}

	/**
	 * 根据是否登录成功 选择相应的布局
	 */
	private LinearLayout getScreenView(boolean isRegOrLog) {
		// The logged-in screen needs both LOGIN_STATUS "true" and isRegOrLog false; otherwise the
		// ad screen is built.
		if ("true".equals(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "LOGIN_STATUS")) && !isRegOrLog) {
			try {
				// 进入登录后界面
				screenView = (LinearLayout) inflater.inflate(
						R.layout.with_userinfo_screen_layout, null);
				nameTextView = (TextView) screenView
						.findViewById(R.id.tv_my_account_name);
				moneyTextView = (TextView) screenView
						.findViewById(R.id.tv_my_account_money);
				statusTextView = (TextView) screenView
						.findViewById(R.id.tv_my_account_status);
				inButton = (Button) screenView
						.findViewById(R.id.btn_my_account_in);

				
				// 显示账户余额
				String storedBalance = SharedPreferecesUtils.getString( getApplicationContext(), "userInfo", "AVAILABLE_BALANCE");
				
				// A stored balance of null, "null" or "NAN" is shown as "0.0"; any other value is
				// shown as stored.
				moneyTextView.setText("账户余额： "
						+ ((null == storedBalance || "null".equals(storedBalance) || "NAN"
								.equals(storedBalance)) ? "0.0" : SharedPreferecesUtils


								.getString(getApplicationContext(), "userInfo", "AVAILABLE_BALANCE")) + "元");
				// 显示真实姓名
				String realName = SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "REAL_NAME");

				// When no real name is stored, the layout's own text stays.
				if (null != realName && !"null".equals(realName)) {
					nameTextView.setText(realName);
				}

				// inButton is visible only when CacheData.ROLE is "12" or "-1".
				if ("12".equals(CacheData.ROLE)
						|| "-1".equals(CacheData.ROLE)) {
					inButton.setVisibility(View.VISIBLE);
				} else {
					inButton.setVisibility(View.GONE);
				}

				// 显示实名认证状态
				String REAL_NAME_STATUS = SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "REAL_NAME_STATUS");
				
				// Four status codes map to four labels; any other value leaves the layout's
				// default text.
				if ("IS".equals(REAL_NAME_STATUS)) {
					statusTextView.setText("(已认证)");
				} else if ("IN".equals(REAL_NAME_STATUS)) {
					statusTextView.setText("(认证中)");
				} else if ("N".equals(REAL_NAME_STATUS)) {
					statusTextView.setText("(未认证)");
				} else if ("NO".equals(REAL_NAME_STATUS)) {
					statusTextView.setText("(认证未通过)");
				}
			} catch (Exception e) {
				// After an exception the partly filled screen is still returned.
				e.printStackTrace();
			}

		} else {
			// 进入没登录界面
			screenView = (LinearLayout) inflater.inflate(
					R.layout.with_unlogin_userinfo_screen_layout, null);
			// 初始化 界面
			findViewsInit(screenView);
		}
		return screenView;
	}

	/**
	 * 初始化控件 Init view
	 */
	private void findViewsInit(LinearLayout screenView) {
		// Pages are first built from whatever ADPICS already holds; the ad reply later rebuilds
		// them.
		vpAdPics = (ViewPager) screenView.findViewById(R.id.vp_home_ad);

		List<View> views = new ArrayList<View>();

		for (int i = 0; i < 3; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_ad_layout, null);
			ImageView imagViewT = (ImageView) view.findViewById(R.id.iv_ad_pic);
			if (CacheData.ADPICS.size() > i) {
				ImageUtils.setImage(CacheData.ADPICS.get(i).imagPath, imagViewT, 0);
			} else {
				imagViewT.setBackgroundResource(R.drawable.ad_pic2);
			}
			views.add(view);
		}

		vpAdAdapter = new ViewPagerAdapter(views, this);
		vpAdPics.setAdapter(vpAdAdapter);
		initPoints(screenView);
		// Each call starts its own rotation thread, which runs while running is true (until
		// onDestroy). It posts page 0 at once, then 1 after 5 s, 2 after 10 s, and 0 again after 15 s.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// running is volatile so the write in onDestroy is seen here; the loop ends within
				// one 5-second sleep after that write.
				while (running) {
					try {
						Message ms = handler.obtainMessage();
						ms.arg1 = adIndex;
						handler.sendMessage(ms);
						Thread.sleep(5000);
						adIndex++;
						if (adIndex > 2) {
							adIndex = 0;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		// setCurPoint follows both the timed rotation and user swipes, because both go through
		// onPageSelected.
		vpAdPics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setCurPoint(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The reply is handled in the GET_AD_PICS case of getResult.
		requestAdPictureInfo();
	}

	/**
	 * On each message, reflection swaps ViewPager's private mScroller for a FixedSpeedScroller
	 * with a 2000 ms accelerating scroll, then moves to page arg1; if the reflection fails, the
	 * page still changes at the default speed.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				Field mField = ViewPager.class.getDeclaredField("mScroller");
				mField.setAccessible(true);
				FixedSpeedScroller mScroller = new FixedSpeedScroller(
						vpAdPics.getContext(), new AccelerateInterpolator());
				mField.set(vpAdPics, mScroller);
				mScroller.setmDuration(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			vpAdPics.setCurrentItem(msg.arg1);
		};
	};

	/**
	 * Next page for the rotation thread; it cycles 0, 1, 2 and only that thread changes it.
	 */
	private int adIndex = 0;

	private volatile boolean running = true;

	@Override
	protected void onDestroy() {
		// Ends this activity's rotation loop; nothing else stops that thread.
		running = false;
		super.onDestroy();
	}

	/**
	 * The name is skipped when it is null or "null", and a null, "null" or "NAN" balance shows
	 * 0.0. A null CacheData.REAL_NAME_STATUS throws inside the try and is swallowed, so the status
	 * label keeps its old text.
	 */
	public void showPersonalInfo(final String name, String countNumber) {

		try {
			if (null != name && !"null".equals(name)) {
				nameTextView.setText(name);
			}
			if (null != countNumber && !"NAN".equals(countNumber)
					&& !"null".equals(countNumber)) {
				moneyTextView.setText("账户余额：" + countNumber + "元");
			} else {
				moneyTextView.setText("账户余额：0.0元");
			}

			if (CacheData.REAL_NAME_STATUS.equals("IS")) {
				statusTextView.setText("(已认证)");
			} else if (CacheData.REAL_NAME_STATUS.equals("IN")) {
				statusTextView.setText("(认证中)");
			} else if (CacheData.REAL_NAME_STATUS.equals("N")) {
				statusTextView.setText("(未认证)");
			} else if (CacheData.REAL_NAME_STATUS.equals("NO")) {
				statusTextView.setText("(认证未通过)");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化广告指示点
	 */
	private void initPoints(LinearLayout screenView) {
		LinearLayout llayoutGuidePoints = (LinearLayout) screenView
				.findViewById(R.id.llayout_ad_points);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 5 dp is converted to pixels so the dot spacing matches screen density.
		int padding = ConvertUtils.dip2px(this, 5f);
		for (int i = 0; i < 3; i++) {
			ImageView iv = new ImageView(this);
			iv.setPadding(padding, padding, padding, padding);
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.ad_points);
			llayoutGuidePoints.addView(iv);
		}
		// Dots are read back by child index 0 to 2, which assumes llayout_ad_points had no
		// children before the loop above.
		pointsArray = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			pointsArray[i] = (ImageView) llayoutGuidePoints.getChildAt(i);
			pointsArray[i].setEnabled(true);
			pointsArray[i].setTag(i);
		}

		currentIndex = 0;
		// Page 0 starts as the selected dot.
		pointsArray[currentIndex].setEnabled(false);
	}

	/**
	 * 切换当前选中的指示点
	 */
	private void setCurPoint(int positon) {
		// Out-of-range positions and the already-current position are ignored.
		if (positon < 0 || positon > 2 || currentIndex == positon) {
			return;
		}
		pointsArray[positon].setEnabled(false);
		pointsArray[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	/**
	 * Opens the screen that matches the clicked view's id; other ids do nothing.
	 */
	public void userScreenClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_unlogin_btn:
			initIntent(this, LoginActivity.class);
			break;

		case R.id.btn_my_account_in:
			initIntent(this, CutIn.class);
			break;

		case R.id.btn_my_account_out:

			initIntent(this, LineOut.class);
			break;
		default:
			break;
		}
	}
}
