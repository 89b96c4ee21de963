/*
 * Shows a paged list of projects for one category, picked by the "TAG" intent extra, by sending
 * encrypted "projectList" requests through the inherited netManager and reading replies in
 * getResult. The filter fields type, regionCode, timeStart, timeEnd, tradeType and demandType are
 * shared state, and requestProjectList reads them on every call. The header buttons change these
 * filters either through a choice dialog whose pick reaches the handler, or through DialogActivity
 * whose result reaches onActivityResult, and each such change resets pageIndex to 1 and reloads.
 * Scrolling to the adapter's foot calls onFoot for the next page until a short page sets
 * isLoadOver, and notifyError gives back the number of a failed page.
 */
package com.selvora.trb;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selvora.action.BaseAction;
import com.selvora.adapter.ProjectListAdapter;
import com.selvora.adapter.ScrollFootListener;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.resource.Project;
import com.selvora.response.LoginResponse;
import com.selvora.response.ProjectResponse;
import com.selvora.response.RequestPersonalInfoResponse;
import com.selvora.utils.DialogUtils;
import com.selvora.utils.SharedPreferecesUtils;

import java.util.List;

public class ProjectListActivity extends BTitleActivity implements
		ScrollFootListener, AdapterView.OnItemClickListener {
	/**
	 * Set to the running activity in initWidget; onItemClick uses it as the Context for the debt
	 * detail intent.
	 */
	public static ProjectListActivity instance = null;
	private PullToRefreshScrollView swipeLayout;

	private ProjectListAdapter projectListAdapter;
	private ListView listView;

	private String tag = null;

	/**
	 * Number of the last page requested, starting at 1; onFoot raises it before sending and
	 * notifyError lowers it again when that page fails.
	 */
	private int pageIndex = 1;

	/**
	 * True while the pending request came from scrolling to the foot, so getResult knows to hide
	 * the adapter's footer spinner. requestProjectList has a parameter of the same name that hides
	 * this field inside it.
	 */
	private boolean onFoot = false;
	/**
	 * Set by getResult when a page comes back with fewer than 10 items, after which onFoot sends
	 * nothing.
	 */
	private boolean isLoadOver;

	/**
	 * Guarantee code sent as "guarantee"; set from the DialogActivity result or by handler case 3,
	 * and cleared by handler cases 1 and 2.
	 */
	private String type = null;
	private String regionCode = null;
	/**
	 * Month bounds of the term filter; requestProjectList sends them only when both are set.
	 */
	private String timeStart = null;

	private String timeEnd = null;

	/**
	 * Sent as "tradeType" on every request, since it is never null; handler case 1 sets it to "0",
	 * "1" or "2".
	 */
	private String tradeType = "0";

	/**
	 * Category sent as "demandType"; when it is "zqzr", getResult reads the debt list of the reply
	 * instead of the project list.
	 */
	private String demandType = "dqb";

	/**
	 * Arrow icons of the three header buttons, replaced on every button press.
	 */
	Drawable left;
	Drawable center;
	Drawable right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.project_list_layout);
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so a fresh start requests the first page from
		// both initWidget and here. Coming back reloads the list from the first page, which
		// replaces the pages shown. It passes false for paging, but getResult still reads the
		// onFoot field.
		pageIndex = 1;
		requestProjectList(pageIndex, false);
	}

	@Override
	public void initWidget() {
		instance = this;
		listView = (ListView) this.findViewById(R.id.main_layout_list_view);
		listView.setOnItemClickListener(this);
		tag = this.getIntent().getStringExtra("TAG");
		TextView title_view = (TextView) this.findViewById(R.id.title_view);
		// A tag that matches none of these leaves the title as it is and demandType at its default
		// "dqb".
		if ("dqb".equals(tag)) {
			title_view.setText("短期保");
			demandType = "dqb";
		} else if ("zrb".equals(tag)) {
			title_view.setText("政融保");
			demandType = "zrb";
		} else if ("trb".equals(tag)) {
			title_view.setText("投融保");
			demandType = "invest";
		} else if ("zqzr".equals(tag)) {
			title_view.setText("淘收益");
			demandType = "zqzr";
		}
		// First page load; onFoot is still false here, so requestProjectList shows the progress
		// dialog, not the footer spinner.
		requestProjectList(pageIndex, onFoot);
	}

	/**
	 * The pressed header button gets its "_d" background, white text and the jiantou1 arrow, while
	 * the other two go back to "_n", text_color and jiantou2, so only one button looks selected.
	 */
	public void suggestProjectClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_jindu:
			((TextView) this.findViewById(R.id.tv_main_jindu))
					.setBackgroundResource(R.drawable.left_d);
			((TextView) this.findViewById(R.id.tv_main_jindu)).setTextColor(
					getResources().getColor(R.color.white));
			left = getResources().getDrawable(R.drawable.jiantou1);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_jindu))
					.setCompoundDrawables(null, null, left, null);

			((TextView) this.findViewById(R.id.tv_main_qixian))
					.setBackgroundResource(R.drawable.center_n);
			((TextView) this.findViewById(R.id.tv_main_qixian))
					.setTextColor(getResources().getColor(R.color.text_color));
			center = getResources().getDrawable(R.drawable.jiantou2);
			center.setBounds(0, 0, center.getMinimumWidth(),
					center.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_qixian))
					.setCompoundDrawables(null, null, center, null);

			((TextView) this.findViewById(R.id.tv_main_gongsi))
					.setBackgroundResource(R.drawable.right_n);
			((TextView) this.findViewById(R.id.tv_main_gongsi))
					.setTextColor(getResources().getColor(R.color.text_color));
			right = getResources().getDrawable(R.drawable.jiantou2);
			right.setBounds(0, 0, right.getMinimumWidth(),
					right.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_gongsi))
					.setCompoundDrawables(null, null, right, null);

			String[] jindu = new String[] { "全部", "待成立", "已成立" };
			// handler case 1 turns arg1 0, 1, 2 into tradeType "0", "1", "2", which lines up with
			// these three labels by position.
			DialogUtils.showFilterDialog(this, jindu, 1, handler);
			break;
		case R.id.tv_main_qixian:
			((TextView) this.findViewById(R.id.tv_main_jindu))
					.setBackgroundResource(R.drawable.left_n);
			((TextView) this.findViewById(R.id.tv_main_jindu))
					.setTextColor(getResources().getColor(R.color.text_color));
			left = getResources().getDrawable(R.drawable.jiantou2);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_jindu))
					.setCompoundDrawables(null, null, left, null);

			((TextView) this.findViewById(R.id.tv_main_qixian))
					.setBackgroundResource(R.drawable.center_d);
			((TextView) this.findViewById(R.id.tv_main_qixian)).setTextColor(getResources()
					.getColor(R.color.white));
			center = getResources().getDrawable(R.drawable.jiantou1);
			center.setBounds(0, 0, center.getMinimumWidth(),
					center.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_qixian))
					.setCompoundDrawables(null, null, center, null);

			((TextView) this.findViewById(R.id.tv_main_gongsi))
					.setBackgroundResource(R.drawable.right_n);
			((TextView) this.findViewById(R.id.tv_main_gongsi))
					.setTextColor(getResources().getColor(R.color.text_color));
			right = getResources().getDrawable(R.drawable.jiantou2);
			right.setBounds(0, 0, right.getMinimumWidth(),
					right.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_gongsi))
					.setCompoundDrawables(null, null, right, null);
			// handler case 2 maps these four labels by position to month ranges; for example, arg1
			// 1 gives timeStart "3" and timeEnd "6".
			String[] qixian = new String[] { "1~3月期", "3~6月期", "6~9月期", "9~12月期" };
			DialogUtils.showFilterDialog(this, qixian, 2, handler);
			break;
		case R.id.tv_main_gongsi:
			((TextView) this.findViewById(R.id.tv_main_jindu))
					.setBackgroundResource(R.drawable.left_n);
			((TextView) this.findViewById(R.id.tv_main_jindu))
					.setTextColor(getResources().getColor(R.color.text_color));
			left = getResources().getDrawable(R.drawable.jiantou2);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_jindu))
					.setCompoundDrawables(null, null, left, null);

			((TextView) this.findViewById(R.id.tv_main_qixian))
					.setBackgroundResource(R.drawable.center_n);
			((TextView) this.findViewById(R.id.tv_main_qixian))
					.setTextColor(getResources().getColor(R.color.text_color));
			center = getResources().getDrawable(R.drawable.jiantou2);
			center.setBounds(0, 0, center.getMinimumWidth(),
					center.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_qixian))
					.setCompoundDrawables(null, null, center, null);

			((TextView) this.findViewById(R.id.tv_main_gongsi))
					.setBackgroundResource(R.drawable.right_d);
			((TextView) this.findViewById(R.id.tv_main_gongsi)).setTextColor(getResources()
					.getColor(R.color.white));
			right = getResources().getDrawable(R.drawable.jiantou1);
			right.setBounds(0, 0, right.getMinimumWidth(),
					right.getMinimumHeight());
			((TextView) this.findViewById(R.id.tv_main_gongsi))
					.setCompoundDrawables(null, null, right, null);

			Intent intent = new Intent(getApplicationContext(),
					DialogActivity.class);
			// onActivityResult does not check the request code; it acts only when DialogActivity
			// returns result code 2.
			this.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * encryptBase leaves its output in the inherited encodedData and encriptData fields, which the
	 * BaseAction constructor then reads, so these two calls must stay in this order. The reply is
	 * handled by the LOGIN_CODE case of getResult.
	 */
	public void requestLogin() {
		final StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("service=doLogin");
		strBuffer.append("&userName="
				+ SharedPreferecesUtils.getString(getApplicationContext(),
						"userInfo", "accountName"));
		strBuffer.append("&password="
				+ SharedPreferecesUtils.getString(getApplicationContext(),
						"userInfo", "loginPassword"));
		encryptBase(strBuffer.toString(), C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData);
		LoginResponse loginResponse = new LoginResponse();
		Request request = new Request(action, loginResponse, ActionType.LOGIN_CODE);
		netManager.excute(request, this, this);
	}

	/**
	 * Same encrypt-then-wrap order as requestLogin, but the appKey travels in the action.
	 * getResult has no case for this reply type; notifyError shows its error message.
	 */
	private void requestPersonInfo(String appKey) {
		final StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("service=personalInfoService");
		encryptBase(strBuffer.toString(), C.PRIVATE_KEY);
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestPersonalInfoResponse requestPersonalInfo = new RequestPersonalInfoResponse();
		Request request = new Request(action, requestPersonalInfo, ActionType.REQUEST_PERSONAL_INFO);
		netManager.excute(request, this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 carries the new guarantee and region filters; paging restarts because the
		// old pages no longer match.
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
		// The pre-increment advances pageIndex before the request: after page 1 has loaded, the
		// next call asks for page 2.
		if (!isLoadOver) {
			onFoot = true;
			requestProjectList(++pageIndex, onFoot);
		}
	}

	private void requestProjectList(int pageIndex, boolean onFoot) {
		StringBuffer sb = new StringBuffer();
		sb.append("service=projectList");
		// The page size 10 must match the "< 10" end-of-list check in getResult. With no filters
		// on the "trb" tab the query reads
		// "service=projectList&pageSize=10&pageNo=1&tradeType=0&demandType=invest".
		sb.append("&pageSize=10&pageNo=" + pageIndex);
		if (!StringUtils.isNull(type)) {
			sb.append("&guarantee=" + type);
		}
		if (!StringUtils.isNull(regionCode)) {
			sb.append("&regionCode=" + regionCode);
		}
		// A term range needs both bounds, so it is sent only when both are set.
		if (!StringUtils.isNull(timeStart) && !StringUtils.isNull(timeEnd)) {
			sb.append("&timeUnit=M&startTime=" + timeStart
					+ "&endTime=" + timeEnd);
		}
		if (!StringUtils.isNull(tradeType)) {
			sb.append("&tradeType=" + tradeType);
		}
		if (!StringUtils.isNull(demandType)) {
			sb.append("&demandType=" + demandType);
		}
		encryptBase(sb.toString(), C.PRIVATE_KEY);
		BaseAction requestData = new BaseAction(encodedData, encriptData);
		ProjectResponse projectResponse = new ProjectResponse();
		Request request = new Request(requestData, projectResponse, ActionType.REQUEST_DATA);
		netManager.excute(request, this, this);
		// A foot load shows the adapter's footer spinner; every other load shows the progress
		// dialog. On the first load the adapter is still null, and this branch avoids it only
		// because onFoot is false then.
		if (onFoot) {
			projectListAdapter.showprogress();
		} else {
			this.showProgress("正在获取数据，请稍候");
		}
	}

	@Override
	public void getResult(Request r) {
		super.getResult(r);
		// Request types are shared with the senders; REQUEST_DATA is the project list.
		switch (r.getType()) {
		case ActionType.LOGIN_CODE:
			LoginResponse loginResponse = (LoginResponse) r.getResponse();
			SharedPreferecesUtils.putString(getApplicationContext(), "userInfo",
					"appKey", loginResponse.field.appKey);
			// Keeps the login result in CacheData as well as in preferences.
			CacheData.APP_KEY = loginResponse.field.appKey;
			CacheData.LOGIN_STATUS = true;
			break;
		case ActionType.REQUEST_DATA:
			if (onFoot) {
				projectListAdapter.hideprogress();
			}
			ProjectResponse projectResponse = (ProjectResponse) r.getResponse();
			List<Project> resultList;
			if ("zqzr".equals(demandType)) {
				resultList = projectResponse.debtList;
			} else {
				resultList = projectResponse.projectList;
			}
			// A page shorter than the page size of 10 is the last one, so onFoot stops asking.
			isLoadOver = resultList == null || resultList.size() < 10;
			// Page 1 always gets a new adapter, so a filter change replaces the old rows; on page
			// 1 a null list goes to the adapter as it is. A later page that comes back empty adds
			// nothing, and isLoadOver has already stopped further requests.
			if (projectListAdapter == null || pageIndex == 1) {
				projectListAdapter = new ProjectListAdapter(this, resultList);
				projectListAdapter.setScrollFootListener(this);
				listView.setAdapter(projectListAdapter);
			} else if (resultList != null && !resultList.isEmpty()) {
				projectListAdapter.addAll(resultList);
			}
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.REQUEST_PERSONAL_INFO:
		case ActionType.REQUEST_ACCOUNT_INFO:
			this.app.showMsg(errorMsg);
			break;
		case ActionType.REQUEST_DATA:
			// For error code 15 no message is shown, but the page number is still given back.
			if (15 != errorCode) {
				this.app.showMsg(errorMsg);
			}
			// A failed later page gives its number back, so the next scroll asks for it again.
			if (pageIndex > 1) {
				pageIndex--;
			}
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is looked up in the adapter that getResult set up most recently.
		Project project = (Project) projectListAdapter.getItem(position);
		// Debt-transfer items open DebtDetailActivity with tradeId and debtId; every other item
		// opens ProjectDetailsActivity with tradeId and demandId.
		if (Project.DEMAND_TYPE_ZQZR.equals(project.demandType)) {
			Intent intent = new Intent(instance, DebtDetailActivity.class);
			intent.putExtra("tradeId", String.valueOf(project.tradeId));
			intent.putExtra("debtId", String.valueOf(project.debtId));
			ProjectListActivity.this.startActivity(intent);
		} else {
			Intent intent = new Intent(this, ProjectDetailsActivity.class);
			try {
				intent.putExtra("tradeId", String.valueOf(project.tradeId));
				intent.putExtra("demandId", String.valueOf(project.demandId));

				// Label of the date shown on the detail page, by trade status
				String timeType = null;
				// A status not listed below, such as 4 or 5, leaves timeType null, and the null is
				// still put into the intent.
				int statusNum = project.tradeStatus;
				if (statusNum == 1) {
					timeType = "截止时间：";
				} else if (statusNum == 3 || statusNum == 7) {
					timeType = "还款时间：";
				} else if (statusNum == 6) {
					timeType = "完成时间：";
				} else if (statusNum == 2 || statusNum == 8) {
					timeType = "成立时间：";
				}
				intent.putExtra("statusType", String.valueOf(statusNum));
				intent.putExtra("timeType", timeType);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives filter picks, with what naming the filter and arg1 the chosen index. Each case
	 * clears the filters of the other kinds: case 1 clears the term and guarantee, case 2 clears
	 * the guarantee, and case 3 clears the term. None of them touches regionCode or demandType.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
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
				// An unknown index keeps the previous guarantee, but the list still reloads below.
				default:
					break;
				}
				timeStart = null;
				timeEnd = null;
				break;
			}
			// Any message, even one with an unknown what, restarts paging and reloads with the
			// current filters.
			pageIndex = 1;
			onFoot = false;
			requestProjectList(pageIndex, onFoot);
		}
	};

	/**
	 * Time of the last back press that showed the exit hint, in milliseconds; 0 means the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms close the app. A press at time t shows the hint and
			// saves t; a second press at t+1500 calls finish and then System.exit, while a press
			// at t+2500 only shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
