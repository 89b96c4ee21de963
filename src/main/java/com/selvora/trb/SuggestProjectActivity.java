/*
 * Shows the recommended project list and lets the user filter and page through it. Each request is
 * a query string of filters and a page number; encryptBase turns it, with C.PRIVATE_KEY, into the
 * inherited encodedData and encriptData, which a BaseAction wraps for netManager, and getResult
 * and notifyError then dispatch by ActionType. Filter changes arrive as Handler messages or as an
 * activity result, and both restart at page 1 before requesting. A page-1 reply replaces the
 * adapter, while later pages, asked for by the adapter's foot callback, are appended. The login,
 * account and personal-info replies write into the static CacheData fields.
 */
package com.selvora.trb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 推荐项目
 */
public class SuggestProjectActivity extends BTitleWithUserinfoActivity implements ScrollFootListener, AdapterView.OnItemClickListener {
	/** 当前页数 */
	private int pageIndex = 1;
	
	/** 判断列表滑动到底部 */
	private boolean onFoot = false;
	
	/** 列表加载完毕 */
	private boolean isLoadOver;
	
	/** 下拉刷新的根布局*/
	private PullToRefreshScrollView swipeLayout;
	
	/** 保障方式 */
	private String type = null;
	
	/** 投标地区 */
	private String regionCode = null;
	
	/** 投标期限 */
	private String timeStart = null; 
	/**
	 * The handler sets or clears this together with timeStart, and requestProjectList sends the
	 * term filter only when both are present.
	 */
	private String timeEnd = null;
	
	/** 投标方式 */
	private String tradeType = "0";
	
	/** 项目列表*/
	private ListView listView;
	
	/**
	 * Stays null until the first list reply. After that it is rebuilt for every page-1 reply and
	 * appended to for later pages.
	 */
	private SuggestProjectAdapter suggestProjectAdapter;
	
	/**
	 * Holds the most recently initialised activity; it is assigned in initWidget.
	 */
	public static SuggestProjectActivity instance = null;
	
	Drawable left;
	
	Drawable center;
	
	Drawable right;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
	 * the first press always shows the hint.
	 */
	private long exitTime = 0;
	
	/** 处理筛选*/
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// msg.what picks the filter group: 1 trade type, 2 term range, 3 guarantee type. Case
			// 1 clears both other groups, cases 2 and 3 clear each other but keep tradeType, and
			// regionCode is never touched here.
			switch (msg.what) {
			case 1:
				// An arg1 outside 0-2 keeps the old tradeType, but the other filters are still
				// cleared and the list is reloaded.
				if (msg.arg1 == 0) {
					tradeType = "0";
				} else if (msg.arg1 == 1) {
					tradeType = "1";
				} else if (msg.arg1 == 2) {
					tradeType = "2";
				}
				timeStart = null;
				timeEnd = null;
				type = null;
				break;
			case 2:
				// For example arg1 2 sends startTime=6 and endTime=9. Any other arg1 keeps the
				// previous range but still clears type.
				if (msg.arg1 == 0) {
					timeStart = "1";
					timeEnd = "3";
				} else if (msg.arg1 == 1) {
					timeStart = "3";
					timeEnd = "6";
				} else if (msg.arg1 == 2) {
					timeStart = "6";
					timeEnd = "9";
				} else if (msg.arg1 == 3) {
					timeStart = "9";
					timeEnd = "12";
				}
				type = null;
				break;
			case 3:
				// An unknown arg1 falls to default and keeps the previous type.
				switch (msg.arg1) {
				case 0:
					type = "YT";
					break;
				case 1:
					type = "EDU";
					break;
				case 2:
					type = "HNXY";
					break;
				case 3:
					type = "BS";
					break;
				default:
					break;

				}
				timeStart = null;
				timeEnd = null;
				break;
			}
			// Every message, even an unrecognised what, ends here. Page 1 makes getResult rebuild
			// the adapter, and onFoot false stops it hiding the adapter's footer progress.
			pageIndex = 1;
			onFoot = false;
			requestProjectList(pageIndex, onFoot);
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.main_layout);
		initWidget();
		
		// Offers an update: the positive button starts UpdateService with the app name in the
		// "app_name" extra, and the negative one only dismisses.
		if (App.shouldNotice) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent updateIntent = new Intent(
											SuggestProjectActivity.this,
											UpdateService.class);
									updateIntent.putExtra(
											"app_name",
											getResources().getString(
													R.string.app_name));
									startService(updateIntent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}

							});
			alert.create().show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already requested the list through initWidget, so a fresh start sends a second
		// request here. A restart also passes through onResume, so it sends two. Coming back
		// reloads the list from the first page, which replaces the pages shown.
		pageIndex = 1;
		requestProjectList(pageIndex, false);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		pageIndex = 1;
		requestProjectList(pageIndex, false);
	}
	
	@Override
	public void initWidget() {
		instance = this;
		listView = (ListView) findViewById(R.id.main_layout_list_view);

		listView.setOnItemClickListener(this);
		// pageIndex still holds its initial 1 here, so the reply creates the adapter.
		requestProjectList(pageIndex, onFoot);
	}
	
	/** 登录*/
	public void requestLogin() {
		// Reads the stored account name and password from the "userInfo" preferences and encodes
		// each with StringUtils.encode before joining them into the query.
		String inputStr = "service=doLogin&userName=" + StringUtils.encode(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "accountName")) + 
				"&password=" +StringUtils.encode(SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "loginPassword")) ;
		
		// encryptBase fills the inherited fields that the BaseAction below reads, so the two steps
		// must stay in this order, with no other request built between them.
		encryptBase(inputStr, C.PRIVATE_KEY);
		
		BaseAction action = new BaseAction(encodedData, encriptData);
		
		LoginResponse loginResponse = new LoginResponse();
		
		Request request = new Request(action, loginResponse, ActionType.LOGIN_CODE);
		netManager.excute(request, this, this);
	}
	
	/** 请求个人信息*/
	private void requestPersonInfo(String appKey){
		// Called from the account-info reply with the cached app key, which the three-argument
		// BaseAction carries along with the encrypted data.
		String inputStr = "service=personalInfoService";
		encryptBase(inputStr, C.PRIVATE_KEY);
		
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestPersonalInfoResponse requestPersonalInfo = new RequestPersonalInfoResponse();
		Request request = new Request(action, requestPersonalInfo, ActionType.REQUEST_PERSONAL_INFO);
		netManager.excute(request, this, this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 applies the filters. A missing extra key makes getString return null,
		// which drops that filter from the query.
		if (2 == resultCode) {
			// 保障方式
			type = data.getExtras().getString("guarantee");
			// 投标地区
			regionCode = data.getExtras().getString("regionCode");
			pageIndex = 1;
			onFoot = false;
			requestProjectList(pageIndex, onFoot);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onFoot() {
		// Once a short page has set isLoadOver, further foot callbacks do nothing. Otherwise the
		// page number is advanced before the request, and notifyError steps it back if that
		// request fails.
		if (!isLoadOver) {
			onFoot = true;
			pageIndex++;
			requestProjectList(pageIndex, onFoot);
		}
	}
	
	/** 请求项目列表*/
	private void requestProjectList(int pageIndex, boolean onFoot) {
		// With only a term and the default trade type set, this builds
		// service=indexTrade&pageSize=10&pageNo=2&timeUnit=M&startTime=3&endTime=6&tradeType=0 for
		// page 2.
		StringBuffer sb = new StringBuffer();
		sb.append("service=indexTrade");
		// The page size of 10 matches the size check in getResult that decides isLoadOver.
		sb.append("&pageSize=" + 10 + "&pageNo=" + pageIndex);
		if (!StringUtils.isNull(type)) {
			sb.append("&guarantee=" + type);
		}
		if (!StringUtils.isNull(regionCode)) {
			sb.append("&regionCode=" + regionCode);
		}
		if (!StringUtils.isNull(timeStart) && !StringUtils.isNull(timeEnd)) {
			sb.append("&timeUnit=M&startTime=" + timeStart + "&endTime=" + timeEnd);
		}
		// tradeType starts at "0" and is only ever reassigned to "0", "1" or "2".
		if (!StringUtils.isNull(tradeType)) {
			sb.append("&tradeType=" + tradeType);
		}
		String inputStr = sb.toString();
		encryptBase(inputStr, C.PRIVATE_KEY);
		
		BaseAction requestData = new BaseAction(encodedData, encriptData);
		ProjectResponse projectResponse = new ProjectResponse();
		Request request = new Request(requestData, projectResponse, ActionType.REQUEST_DATA);
		netManager.excute(request, this, this);
	}

	@Override
	public void getResult(Request request) {
		// super.getResult runs first for every reply type.
		super.getResult(request);
		switch (request.getType()) {
		case ActionType.LOGIN_CODE:
			LoginResponse loginResponse = (LoginResponse) request.getResponse();
			// The app key is kept both in preferences and in CacheData. A non-empty APP_KEY is
			// what later lets list replies call refresh().
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo", "appKey", loginResponse.field.appKey);
			CacheData.APP_KEY = loginResponse.field.appKey;
			CacheData.LOGIN_STATUS = true;
			break;
		case ActionType.REQUEST_PERSONAL_INFO:
			RequestPersonalInfoResponse itemPersonalInfoResponse = (RequestPersonalInfoResponse)request.getResponse();
			CacheData.BANK_CARD_NAME = itemPersonalInfoResponse.field.bankName;
			CacheData.BANK_CARD_NUMBER = itemPersonalInfoResponse.field.bankCardNo;
			CacheData.REAL_NAME_STATUS = itemPersonalInfoResponse.field.realNameStatus;
			CacheData.BANK_ICON_URL = itemPersonalInfoResponse.field.banklog;
			// AVAILABLE_BALANCE was written by the account-info reply that triggered this request,
			// so the shown balance comes from that same chain.
			showPersonalInfo(CacheData.REAL_NAME, CacheData.AVAILABLE_BALANCE == null || "null".equals(CacheData.AVAILABLE_BALANCE) ? "0.0" : CacheData.AVAILABLE_BALANCE);
			break;
			
		// The account result chains into the personal-info request. A null balance becomes
		// the string "null" through concatenation, and the personal-info case shows that as "0.0".
		case ActionType.REQUEST_ACCOUNT_INFO:
			RequestAccountInfoResponse itemAccountInfoResponse = (RequestAccountInfoResponse)request.getResponse();
			CacheData.AVAILABLE_BALANCE = itemAccountInfoResponse.field.availableBalance + "";
			requestPersonInfo(CacheData.APP_KEY);
			break;
		case ActionType.REQUEST_DATA:
			// This is the field, not a parameter: it is true after a foot-triggered page, and only
			// then is the footer progress hidden.
			if (onFoot) {
				suggestProjectAdapter.hideprogress();
			}
			ProjectResponse projectResponse = (ProjectResponse) request.getResponse();
			// Fewer than ten items means no further page. A page of 7 sets isLoadOver and stops
			// onFoot; a full page of 10 leaves it false, so one more request may come back empty.
			if (projectResponse.projectList == null || projectResponse.projectList.isEmpty() || projectResponse.projectList.size() < 10) {
				isLoadOver = true;
			} else {
				isLoadOver = false;
			}
			// On page 1 the adapter is replaced even when one exists, so filter changes,
			// pull-to-refresh and onResume all discard appended pages.
			if (suggestProjectAdapter == null || pageIndex == 1) {
				suggestProjectAdapter = new SuggestProjectAdapter(this, projectResponse.projectList);
				suggestProjectAdapter.setScrollFootListener(this);
				listView.setAdapter(suggestProjectAdapter);
				// The pull-to-refresh view is looked up and given its listener on each rebuild. If
				// the layout has no such view, this branch also skips the height recalculation.
				swipeLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

				if (swipeLayout != null) {
					setListViewHeightBasedOnChildren(listView);
					// 设置下拉刷新模式
					swipeLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					swipeLayout
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							try {
								new GetDataTask().execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				// Later pages are appended only when they are non-empty, and pageIndex stays
				// advanced either way.
				if (projectResponse.projectList != null && !projectResponse.projectList.isEmpty()) {
					suggestProjectAdapter.addAll(projectResponse.projectList);
					setListViewHeightBasedOnChildren(listView);
				}
			}
			setTitleInfoVisibility();
			// The account refresh runs only after an app key has been cached, for example by the
			// login result.
			if(!CacheData.APP_KEY .equals("")){
				refresh();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Measures each row with the unspecified spec (0, 0) and adds one divider between each pair of
	 * rows. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304. Every row
	 * view is built again on each call.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// 逐项测量子项高度，累加得到列表总高度
		int len=listAdapter.getCount();
		for (int i = 0; i < len; i++) {
		View listItem = listAdapter.getView(i, null, listView);
		listItem.measure(0, 0);
		totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
		+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.REQUEST_PERSONAL_INFO:
		case ActionType.REQUEST_ACCOUNT_INFO:
			app.showMsg(errorMsg);
			break;
		case ActionType.REQUEST_DATA:
			// Error code 15 hides the title info rather than showing the message.
			if (15 == errorCode) {
				setTitleInfoInVisibility();
			} else {
				app.showMsg(errorMsg);
			}
			// A failed later page gives its number back, so the next scroll asks for it again.
			if (pageIndex > 1) {
				pageIndex--;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void rePost(Request request) {
		super.rePost(request);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The clicked row's Project supplies the ids and the status. tradeStatus picks the time
		// label, and statuses with no branch, such as 4 or 5, send a null timeType.
		Project project = (Project) suggestProjectAdapter.getItem(position);
		Intent intent = new Intent(SuggestProjectActivity.this, ProjectDetailsActivity.class);
		try {
			String timeType = null;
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
		// The detail screen starts even if building the extras threw, carrying whichever extras
		// were set before the exception.
		startActivity(intent);
	}
	
	/**
	 * doInBackground does no work. onPostExecute runs on the UI thread, where it reloads page 1,
	 * which replaces the pages shown, and closes the refresh header.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, LinearLayout> {
		@Override
		protected LinearLayout doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(LinearLayout result) {
			// The field is reset as well because getResult reads pageIndex from the field to
			// decide between replacing and appending.
			pageIndex = 1;
			requestProjectList(1, false);
			// 完成刷新
			swipeLayout.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A press more than two seconds after the last hint shows the hint and restarts the
		// window. A second press within two seconds finishes the activity and ends the process
		// with System.exit. Both paths consume the key.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) 
			{
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} 
			else
			{
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
