/*
 * Shows the home screen with two project lists, one for ordinary trades and one for debt
 * transfers, both filled from a single encrypted indexPageTrade request. requestProjectList builds
 * the query from the page number and the filter fields, passes it to encryptBase and hands the
 * resulting action to netManager. The reply comes back in getResult, which replaces the adapters
 * for page one and appends later pages. Each list is sized to its full content so it can sit
 * inside the pull-to-refresh scroll view, whose refresh reloads page one. Login, account and
 * personal-info replies fill the shared CacheData fields, and the back key ends the process on a
 * second press.
 */
package com.selvora.trb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selvora.action.BaseAction;
import com.selvora.adapter.ScrollFootListener;
import com.selvora.adapter.SuggestProjectAdapter;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.resource.Project;
import com.selvora.response.LoginResponse;
import com.selvora.response.ProjectResponse;
import com.selvora.response.RequestAccountInfoResponse;
import com.selvora.response.RequestPersonalInfoResponse;
import com.selvora.trb.update.UpdateService;
import com.selvora.utils.SharedPreferecesUtils;

public class IndexActivity extends BTitleWithUserinfoActivity implements ScrollFootListener, AdapterView.OnItemClickListener {

	/**
	 * Static reference to the latest instance, set in initWidget; the debt-list click handler uses
	 * it as the Intent context.
	 */
	public static IndexActivity instance = null;

	/**
	 * Page number of the last list request; reset to 1 on resume, pull-to-refresh and filter
	 * results, raised by onFoot and lowered again by notifyError when a later page fails.
	 * getResult reads it to decide between replacing and appending.
	 */
	private int pageIndex = 1;

	private ListView listView;
	private ListView debtListView;
	private SuggestProjectAdapter suggestProjectAdapter;
	private SuggestProjectAdapter debtProjectAdapter;
	private PullToRefreshScrollView swipeLayout;

	/**
	 * Set when a request comes from scrolling to the bottom, so getResult hides the adapter's
	 * footer progress; only onActivityResult clears it again.
	 */
	private boolean onFoot = false;

	/**
	 * Filter values are appended to the query only when StringUtils.isNull reports them set; type
	 * and regionCode come from onActivityResult, and the time range is sent only when both ends
	 * are set.
	 */
	private String type = null;
	private String regionCode = null;
	private String timeStart = null;
	private String timeEnd = null;
	/**
	 * Non-null as initialised, so every list request carries tradeType=3.
	 */
	private String tradeType = "3";
	private boolean isLoadOver;

	/**
	 * Time of the back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long exitTime = 0;// 返回键退出程序时间
	
	Drawable left = null;
	Drawable center = null;
	Drawable right = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		this.setContentView(R.layout.main_layout,true);
		// Widgets must be bound first, because initWidget already sends the first list request and
		// its reply needs listView and debtListView.
		initWidget();
		disableLoginLabel();

		// Offered only when App.shouldNotice is set, and the dialog is built on every onCreate, so
		// a recreated activity asks again.
		if (App.shouldNotice) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").setPositiveButton("更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 开启更新服务UpdateService，以app_name为参数
					Intent updateIntent = new Intent(IndexActivity.this, UpdateService.class);
					updateIntent.putExtra("app_name", IndexActivity.this.getResources().getString(R.string.app_name));
					startService(updateIntent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.create().show();
		}
	}

	/**
	 * Hides the login button only when the stored LOGIN_STATUS string is exactly "true"; any other
	 * or missing value leaves it visible.
	 */
	private void disableLoginLabel() {
		// 设置登录按钮状态
		String loginStatus = SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "LOGIN_STATUS");
		if ("true".equals(loginStatus)) {
			Button loginBtn = (Button) findViewById(R.id.btn_unlogin_btn);
			loginBtn.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到首页时从第一页重新加载，替换已显示的各页
		pageIndex = 1;
		// Together with the request in initWidget, a fresh start sends page one twice; the first
		// reply creates the adapters and the second replaces them, because pageIndex is 1.
		requestProjectList(pageIndex, false);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void initWidget() {
		instance = this;
		listView = (ListView) findViewById(R.id.main_layout_list_view);
		listView.setOnItemClickListener(this);

		debtListView = (ListView) findViewById(R.id.zqzr_layout_list_view);
		debtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from debtProjectAdapter, the adapter behind this list, and passes tradeId
				// and debtId as strings.
				Project p = (Project) debtProjectAdapter.getItem(position);

				Intent intent = new Intent(IndexActivity.instance, DebtDetailActivity.class);
				intent.putExtra("tradeId", String.valueOf(p.tradeId));
				intent.putExtra("debtId", String.valueOf(p.debtId));
				startActivity(intent);
			}
		});

		// 点首页标签时同样从第一页重新加载
		pageIndex = 1;
		requestProjectList(pageIndex, onFoot);
	}

	@Override
	public void userScreenClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ProjectListActivity.class);
		switch (v.getId()) {
		case R.id.btn_unlogin_btn:
			login(v);
			return;
		case R.id.index_dqb_btn:
			intent.putExtra("TAG", "dqb");
			break;
		case R.id.index_zrb_btn:
			intent.putExtra("TAG", "zrb");
			break;
		case R.id.index_trb_btn:
			intent.putExtra("TAG", "trb");
			break;
		case R.id.index_debt_btn:
			intent.putExtra("TAG", "zqzr");
			break;
		default:
			intent.putExtra("TAG", "dqb");
			break;
		}
		startActivity(intent);
	}

	public void login(View v) {

		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a doLogin query from the stored account name and password, each passed through
	 * StringUtils.encode, and sends it encrypted; the LOGIN_CODE reply stores the returned appKey.
	 */
	public void requestLogin() {
		String inputStr = "service=doLogin&userName=" + StringUtils.encode(SharedPreferecesUtils.getString(this.getApplicationContext(), "userInfo", "accountName")) + "&password="
				+ StringUtils.encode(SharedPreferecesUtils.getString(this.getApplicationContext(), "userInfo", "loginPassword"));

		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData);

		LoginResponse response = new LoginResponse();

		Request request = new Request(action, response, ActionType.LOGIN_CODE);

		netManager.excute(request, this, this);
	}

	/**
	 * Sends personalInfoService with the appKey attached to the action. getResult calls it after
	 * the account-info reply, so the balance is cached before personal info is shown.
	 */
	private void requestPersonInfo(String appKey) {
		String inputStr = "service=personalInfoService";

		encryptBase(inputStr, C.PRIVATE_KEY);

		BaseAction action = new BaseAction(encodedData, encriptData, appKey);

		RequestPersonalInfoResponse response = new RequestPersonalInfoResponse();

		Request request = new Request(action, response, ActionType.REQUEST_PERSONAL_INFO);

		netManager.excute(request, this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 carries new filter values; they replace the current ones and the list
		// restarts at page one with footer mode off. Other result codes keep the filters.
		if (2 == resultCode) {
			type = data.getExtras().getString("guarantee");
			regionCode = data.getExtras().getString("regionCode");
			pageIndex = 1;
			onFoot = false;
			requestProjectList(pageIndex, onFoot);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFoot() {
		if (!isLoadOver) {
			onFoot = true;
			// Pre-increments, so from page 1 this asks for page 2; a failed reply rolls the number
			// back in notifyError.
			requestProjectList(++pageIndex, onFoot);
		}

	}

	/**
	 * Query shape, e.g. for page 2 with only tradeType set:
	 * service=indexPageTrade&pageSize=10&pageNo=2&tradeType=3. The parameter shadows the field,
	 * and getResult reads the field when deciding to replace or append.
	 */
	private void requestProjectList(int pageIndex, boolean onFoot) {
		StringBuffer sb = new StringBuffer();
		sb.append("service=indexPageTrade");
		sb.append("&pageSize=10&pageNo=" + pageIndex);

		if (!StringUtils.isNull(type)) {
			sb.append("&guarantee=" + type);
		}

		if (!StringUtils.isNull(regionCode)) {
			sb.append("&regionCode=" + regionCode);
		}

		if (!StringUtils.isNull(timeStart) && !StringUtils.isNull(timeEnd)) {
			sb.append("&timeUnit=M&startTime=" + timeStart + "&endTime=" + timeEnd);
		}

		if (!StringUtils.isNull(tradeType)) {
			sb.append("&tradeType=" + tradeType);
		}
		String inputStr = sb.toString();

		// encryptBase fills encodedData and encriptData, which are read straight away because the
		// next request overwrites them.
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction requestData = new BaseAction(encodedData, encriptData);

		ProjectResponse response = new ProjectResponse();

		Request request = new Request(requestData, response, ActionType.REQUEST_DATA);

		netManager.excute(request, this, this);
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.LOGIN_CODE:
			LoginResponse loginResponse = (LoginResponse) r.getResponse();
			// The appKey is both persisted under userInfo and cached in CacheData, while the login
			// status is set in memory only.
			SharedPreferecesUtils.putString(this.getApplicationContext(), "userInfo", "appKey", loginResponse.field.appKey);
			CacheData.APP_KEY = loginResponse.field.appKey;
			CacheData.LOGIN_STATUS = true;
			break;
		case ActionType.REQUEST_ACCOUNT_INFO:
			RequestAccountInfoResponse itemAccountInfoResponse = (RequestAccountInfoResponse) r.getResponse();
			// If availableBalance is null, the concatenation yields the text "null", which is why
			// the personal-info branch maps both null and "null" to "0.0".
			CacheData.AVAILABLE_BALANCE = itemAccountInfoResponse.field.availableBalance + "";
			// Chains the personal-info request, so that reply always follows the account-info
			// reply.
			requestPersonInfo(CacheData.APP_KEY);
			break;
		case ActionType.REQUEST_PERSONAL_INFO:

			RequestPersonalInfoResponse itemPersonalInfoResponse = (RequestPersonalInfoResponse) r.getResponse();
			CacheData.BANK_CARD_NAME = itemPersonalInfoResponse.field.bankName;
			CacheData.BANK_CARD_NUMBER = itemPersonalInfoResponse.field.bankCardNo;
			CacheData.REAL_NAME_STATUS = itemPersonalInfoResponse.field.realNameStatus;
			CacheData.BANK_ICON_URL = itemPersonalInfoResponse.field.banklog;
			showPersonalInfo(CacheData.REAL_NAME, (CacheData.AVAILABLE_BALANCE == null || "null".equals(CacheData.AVAILABLE_BALANCE)) ? "0.0" : CacheData.AVAILABLE_BALANCE);
			break;

		case ActionType.REQUEST_DATA:
			// onFoot stays true after the first bottom load until a filter result clears it, so
			// later page-one replies also hide the footer progress.
			if (onFoot) {
				suggestProjectAdapter.hideprogress();
			}
			ProjectResponse projectResponse = (ProjectResponse) r.getResponse();

			// On the first reply the adapter is created even from an empty list, and the
			// pull-to-refresh view is wired up only here, once.
			if (suggestProjectAdapter == null) {
				suggestProjectAdapter = new SuggestProjectAdapter(this, projectResponse.projectList);
				suggestProjectAdapter.setScrollFootListener(this);
				listView.setAdapter(suggestProjectAdapter);
				
				swipeLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
				
				if (swipeLayout !=null) {
					// Sizing the list to its full height lets the outer scroll view do the
					// scrolling.
					setListViewHeightBasedOnChildren(listView);
					swipeLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					swipeLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

						@Override
						public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
							try {
								new GetDataTask().execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				// Later replies with an empty or null list leave the rows already shown untouched.
				if (projectResponse.projectList != null && !projectResponse.projectList.isEmpty()) {
					// 第一页替换列表，后面的页接在已有各页之后
					if (pageIndex > 1) {
						suggestProjectAdapter.addAll(projectResponse.projectList);
					} else {
						suggestProjectAdapter = new SuggestProjectAdapter(this, projectResponse.projectList);
						listView.setAdapter(suggestProjectAdapter);
					}
					setListViewHeightBasedOnChildren(listView);
				}
			}

			// Mirrors the project list above for the debt list, from the same reply.
			if (debtProjectAdapter == null) {
				debtProjectAdapter = new SuggestProjectAdapter(this, projectResponse.debtList);
				debtProjectAdapter.setScrollFootListener(this);
				debtListView.setAdapter(debtProjectAdapter);
				setListViewHeightBasedOnChildren(debtListView);
			} else {
				if (projectResponse.debtList != null && !projectResponse.debtList.isEmpty()) {
					if (pageIndex > 1) {
						debtProjectAdapter.addAll(projectResponse.debtList);
					} else {
						debtProjectAdapter = new SuggestProjectAdapter(this, projectResponse.debtList);
						debtListView.setAdapter(debtProjectAdapter);
					}
					setListViewHeightBasedOnChildren(debtListView);
				}
			}
			break;

		default:
			break;
		}
	}
	
	public static void setListViewHeightBasedOnChildren(ListView listView) { // 计算高度
	    // 获取ListView对应的Adapter
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    int len = listAdapter.getCount();
	    for (int i = 0, size = len; i < size; i ++) { // listAdapter.getCount()返回数据项的数目
	        // getView gets no recycled view, so every row is inflated just to be measured, and the
	        // cost grows with the row count.
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0); // 计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	    }
	 
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Worked example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    // listView.getDividerHeight()获取子项间分隔符占用的高度
	    // params.height最后得到整个ListView完整显示需要的高度
	    listView.setLayoutParams(params);
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		// Personal and account info errors are always shown as a message. On the list request,
		// error code 15 hides the title info instead of showing a message.
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.REQUEST_PERSONAL_INFO:
		case ActionType.REQUEST_ACCOUNT_INFO:
			app.showMsg(errorMsg);
			break;
		case ActionType.REQUEST_DATA:
			if (15 == errorCode) {
				setTitleInfoInVisibility();
			} else {
				app.showMsg(errorMsg);
			}
			// 后面的页请求失败时退回页码，下次滑到底再请求这一页
			if (pageIndex > 1) {
				pageIndex--;
			}
		default:
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps tradeStatus to the label shown on the detail screen: 1 deadline, 2 and 8
		// establishment, 3 and 7 repayment, 6 completion. Any other status sends a null timeType.
		Project project = (Project) suggestProjectAdapter.getItem(position);

		Intent intent = new Intent(this, ProjectDetailsActivity.class);
		String timeType = null;
		// Any exception while filling the extras is only logged, and the detail screen still opens
		// with the extras already set.
		try {
			intent.putExtra("tradeId", String.valueOf(project.tradeId));
			intent.putExtra("demandId", String.valueOf(project.demandId));

			int statusNum = project.tradeStatus;
			if (statusNum == 1) {
				timeType = "截止时间：";
			} else if (statusNum == 2) {
				timeType = "成立时间：";
			} else if (statusNum == 3 || statusNum == 7) {
				timeType = "还款时间：";
			} else if (statusNum == 6) {
				timeType = "完成时间：";
			} else if (statusNum == 8) {
				timeType = "成立时间：";
			}

			intent.putExtra("statusType", String.valueOf(statusNum));
			intent.putExtra("timeType", timeType);

		} catch (Exception e) {
			e.printStackTrace();
		}

		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Only the press-down of back counts. The first press records the time and shows a toast;
		// a second press 1500 ms later finishes and ends the process, while one 2500 ms later only
		// shows the toast again.
		if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
			if (System.currentTimeMillis() - exitTime > 2000) {// 两秒钟内连点两下退出程序
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			flag = true;
		} else {
			// Other keys keep the superclass behaviour.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Waits one second on a background thread, then on the main thread reloads page one and closes
	 * the refresh indicator. The returned layout is always null.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, LinearLayout> {
		@Override
		protected LinearLayout doInBackground(Void... params) {

			// 模仿1000毫秒的延迟
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(LinearLayout result) {
			pageIndex = 1;
			requestProjectList(1, false);
			// The indicator closes as soon as the request is sent, not when its reply arrives.
			swipeLayout.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
