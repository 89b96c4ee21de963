/*
 * Shows one of four record lists (investments, money in, money out, debt transfers), chosen by the
 * "type" intent extra, fetching rows from the server ten per page and appending a page each time
 * the list footer is reached. Each request method builds a key=value query, encrypts it with
 * encryptBase, wraps it in a BaseAction with the stored appKey and hands it to netManager. Results
 * come back to getResult and failures to notifyError, both keyed by ActionType. The fields
 * pageIndex, onFoot, isLoadOver and isRequest are shared by these paths: sending a request clears
 * isRequest, a result sets it, and onFoot asks for the next page only while isRequest is set and
 * isLoadOver is false. The status radio group resets this paging state and reloads the first page
 * of investment records.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.action.BaseAction;
import com.selvora.adapter.InvestRecordAdapter;
import com.selvora.adapter.MoneyInOutAdapter;
import com.selvora.adapter.ScrollFootListener;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.response.InvestRecordResponse;
import com.selvora.response.MoneyInResponse;
import com.selvora.response.MoneyOutResponse;
import com.selvora.utils.SharedPreferecesUtils;

import java.util.Calendar;

public class MyRecordActivity extends BTitleActivity implements ScrollFootListener{
	public MyRecordActivity instance = null;
	private LinearLayout llayoutInvestInfo;// 投资信息
	private ListView recordListView;// 投资记录
	private InvestRecordAdapter investRecordAdapter;// 投资记录
	private MoneyInOutAdapter moneyInOutAdapter;// 划入划出记录
	private int pageIndex = 1;// 记录页数【不够一页无法获得是否还有下一下的信息】
	/**
	 * Set when a page comes back null, empty or with fewer than 10 rows; onFoot then asks for
	 * nothing more.
	 */
	private boolean isLoadOver = false;
	/**
	 * True once a load was started from the list footer, so progress shows in the adapter footer
	 * instead of a dialog; only the status listener sets it back to false.
	 */
	private boolean onFoot = false;
	private String type = "invest";// type(invest:投资记录)(in:划入提款记录)(out:划出提款记录)(zqzr:债权转让)
	private TextView investAll;// 累投金额
	public RadioButton statusAll, statusInvesting, statusWaitingPay;// 投资状态
	
	/**
	 * Time of the last back press that showed the exit hint; onKeyDown measures its 2000 ms window
	 * from here.
	 */
	private long exitTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_record_layout);
		initWidget();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initWidget() {
		titleView.setText("交易中心");
		// Kept so the anonymous status listener can reach this activity's resources.
		instance = this;
		statusAll = (RadioButton) findViewById(R.id.ir_status_all);
		statusInvesting = (RadioButton) findViewById(R.id.ir_status_investing);
		statusWaitingPay = (RadioButton) findViewById(R.id.ir_status_waiting_pay);
		llayoutInvestInfo = (LinearLayout) findViewById(R.id.tc_invest_record_head);
		recordListView = (ListView) findViewById(R.id.lv_invest_record);
		RadioGroup rgStatus = (RadioGroup) findViewById(R.id.rg_invest_record);
		rgStatus.setOnCheckedChangeListener(statusListener);
		// The extra is stored in the field for onFoot, but the branches below test the extra
		// itself, so with no extra no first page is requested.
		String type = getIntent().getStringExtra("type");
		// 记住类型，翻页加载时按类型请求
		if (type != null) {
			this.type = type;
		}
		if ("invest".equals(type)) {
			titleView.setText("投资记录");
			requestInvestRecordList(pageIndex, onFoot);
		} else if ("in".equals(type)) {
			titleView.setText("划入记录");
			// Only the investment list keeps the summary header; the other three types hide it.
			llayoutInvestInfo.setVisibility(View.GONE);
			requestMoneyInList(pageIndex, onFoot);
		} else if ("out".equals(type)) {
			titleView.setText("划出记录");
			llayoutInvestInfo.setVisibility(View.GONE);
			requestMoneyOutList(pageIndex, onFoot);
		}else if ("zqzr".equals(type)) {
			titleView.setText("债权转让");
			llayoutInvestInfo.setVisibility(View.GONE);
			requestDebtRecordList(pageIndex, onFoot);
		}
	}
	/**
	 * Switching the investment status filter restarts paging from page one for the newly chosen
	 * status.
	 */
	private RadioGroup.OnCheckedChangeListener statusListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkID) {
			// Clearing isRequest blocks footer loads until the new first page arrives, and
			// pageIndex 1 makes getResult replace the adapter instead of appending.
			pageIndex = 1;
			onFoot = false;
			isLoadOver = false;
			isRequest = false;
			if (investRecordAdapter != null) {
				investRecordAdapter.clear();
			}
			if (moneyInOutAdapter != null) {
				moneyInOutAdapter.clear();
			}
			// Each case highlights its own button in red, greys the other two, sets status to 0, 1
			// or 2 and requests page one of investment records, whatever type is on screen.
			switch (checkID) {
			case R.id.ir_status_all:
				statusAll.setTextColor(instance.getResources().getColor(R.color.project_text_color_red));
				statusInvesting.setTextColor(instance.getResources().getColor(R.color.project_text_color_gray));
				statusWaitingPay.setTextColor(instance.getResources().getColor(R.color.project_text_color_gray));
				status = 0;
				requestInvestRecordList(pageIndex, onFoot);
				break;
			case R.id.ir_status_investing:
				statusAll.setTextColor(instance.getResources().getColor(R.color.project_text_color_gray));
				statusInvesting.setTextColor(instance.getResources().getColor(R.color.project_text_color_red));
				statusWaitingPay.setTextColor(instance.getResources().getColor(R.color.project_text_color_gray));
				status = 1;
				requestInvestRecordList(pageIndex, onFoot);
				break;
			case R.id.ir_status_waiting_pay:
				statusAll.setTextColor(instance.getResources().getColor(R.color.project_text_color_gray));
				statusInvesting.setTextColor(instance.getResources().getColor(R.color.project_text_color_gray));
				statusWaitingPay.setTextColor(instance.getResources().getColor(R.color.project_text_color_red));
				status = 2;
				requestInvestRecordList(pageIndex, onFoot);
				break;
			}
		}
	};
	
	/**
	 * Returns yyyy-MM-dd of the day after the same day three months back, through Calendar, so
	 * month ends and years roll over correctly. Zero-padded.
	 */
	private String get3MonthBefor(){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -3);
		c.add(Calendar.DATE, 1);
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);
		String prefixMonth = m < 10 ? "0" + m : m + "";
		String prefixDay = d < 10 ? "0" + d : d + "";
		return y + "-" + prefixMonth + "-" + prefixDay;
	}
	/**
	 * Returns today as zero-padded yyyy-MM-dd, or tomorrow when isAddOne is set; Calendar handles
	 * rollover, so 31 December plus one day gives January 1 of the next year.
	 */
	private String getNowDate(boolean isAddOne){
		Calendar c = Calendar.getInstance();
		if(isAddOne){
			c.add(Calendar.DATE, 1);
		}
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);
		String prefixMonth = m < 10 ? "0" + m : m + "";
		String prefixDay = d < 10 ? "0" + d : d + "";
		return y + "-" + prefixMonth + "-" + prefixDay;
		
	}
	/**
	 * False while a request is in flight, true once a result or error has been handled; onFoot
	 * checks it to avoid overlapping page loads.
	 */
	private boolean isRequest = false;
	private int status = 0;//0 全部 1投资中  2待付款
	/**
	 * 获取 投资记录数据
	 * 
	 * @param p 页码
	 */
	private void requestInvestRecordList(int p, boolean onFoot) {
		// Cleared before sending so footer scrolls cannot start a second load until getResult or
		// notifyError sets it again.
		isRequest = false;
		StringBuffer sb = new StringBuffer();
		// startDate is left empty and endDate is tomorrow, so the range is open at the start and
		// includes today; status carries the filter chosen in the radio group.
		sb.append("service=").append("inverstRecordService").append("&")
		.append("startDate").append("=").append("&")
		.append("endDate").append("=").append(getNowDate(true)).append("&")
		.append("pageSize").append("=").append(10).append("&")
		.append("pageNo").append("=").append(p).append("&")
		.append("status").append("=").append(status)
		;
		String inputStr = sb.toString();
		// encryptBase must run before the BaseAction is built, since that constructor reads the
		// encodedData and encriptData fields right after it.
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction requestData = new BaseAction(encodedData, encriptData, SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));
		InvestRecordResponse investRecordResponse = new InvestRecordResponse();
		Request request = new Request(requestData, investRecordResponse, ActionType.INVEST_RECORD);
		netManager.excute(request, this, this);
		// Footer loads reuse the existing adapter's spinner; a first load shows a blocking
		// progress message instead.
		if(onFoot){
			investRecordAdapter.showprogress();
		}else{
			showProgress("正在获取投资记录数据，请稍候");
		}
	}
	/**
	 * 获取 债权转让记录数据
	 * 
	 * @param p 页码
	 */
	private void requestDebtRecordList(int p, boolean onFoot) {
		// Reuses the investment record service and the INVEST_RECORD action type without a status
		// parameter, so its results are shown through the investment branch of getResult.
		isRequest = false;
		StringBuffer sb = new StringBuffer();
		sb.append("service=").append("inverstRecordService").append("&")
		.append("startDate").append("=").append("&")
		.append("endDate").append("=").append(getNowDate(true)).append("&")
		.append("pageSize").append("=").append(10).append("&")
		.append("pageNo").append("=").append(p);
		String inputStr = sb.toString();
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction requestData = new BaseAction(encodedData, encriptData, SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));
		InvestRecordResponse investRecordResponse = new InvestRecordResponse();
		Request request = new Request(requestData, investRecordResponse, ActionType.INVEST_RECORD);
		netManager.excute(request, this, this);
		if(onFoot){
			investRecordAdapter.showprogress();
		}else{
			showProgress("正在获取投资记录数据，请稍候");
		}
	}
	/**
	 * 划入提款记录
	 * 
	 * @param p 页码
	 */
	private void requestMoneyInList(int p, boolean onFoot) {
		isRequest = false;
		StringBuffer sb = new StringBuffer();
		// Money-in records are limited to roughly the last three months: from get3MonthBefor up to
		// tomorrow.
		sb.append("service=").append("deductRecordService").append("&")
		.append("startDate").append("=").append(get3MonthBefor()).append("&")
		.append("endDate").append("=").append(getNowDate(true)).append("&")
		.append("pageSize").append("=").append(10).append("&")
		.append("pageNo").append("=").append(p);
		String inputStr = sb.toString();
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction requestData = new BaseAction(encodedData, encriptData, SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));
		MoneyInResponse moneyInResponse = new MoneyInResponse();
		Request request = new Request(requestData, moneyInResponse, ActionType.MONEY_IN);
		netManager.excute(request, this, this);
		if(onFoot){
			moneyInOutAdapter.showprogress();
		}else{
			showProgress("正在获取划入记录数据，请稍候");
		}
	}
	/**
	 * 划出提款记录
	 * 
	 * @param p 页码
	 */
	private void requestMoneyOutList(int p, boolean onFoot) {
		isRequest = false;
		StringBuffer sb = new StringBuffer();
		// Unlike money-in, endDate here is today, not tomorrow.
		sb.append("service=").append("withdrawasRecordService").append("&")
		.append("startDate").append("=").append(get3MonthBefor()).append("&")
		.append("endDate").append("=").append(getNowDate(false)).append("&")
		.append("pageSize").append("=").append(10).append("&")
		.append("pageNo").append("=").append(p);
		String inputStr = sb.toString();
		Log.e("result1", inputStr);
		encryptBase(inputStr, C.PRIVATE_KEY);
		BaseAction requestData = new BaseAction(encodedData, encriptData, SharedPreferecesUtils.getString(getApplicationContext(), "userInfo", "appKey"));
		MoneyOutResponse moneyOutResponse = new MoneyOutResponse();
		Request request = new Request(requestData, moneyOutResponse, ActionType.MONEY_OUT);
		netManager.excute(request, this, this);
		if(onFoot){
			moneyInOutAdapter.showprogress();
		}else{
			showProgress("正在获取划出记录数据，请稍候");
		}
	}
	
	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		/** 投资记录 */
		case ActionType.INVEST_RECORD:
			isRequest = true;
			if(onFoot){
				investRecordAdapter.hideprogress();
			}
			InvestRecordResponse investRecordResponse = (InvestRecordResponse) r.getResponse();
			// The page size is 10, so a short page ends paging: 7 rows sets isLoadOver, while
			// exactly 10 rows lets one more page be requested, and an empty page then ends it.
			if(investRecordResponse.investRecordList == null || investRecordResponse.investRecordList.isEmpty() || investRecordResponse.investRecordList.size() < 10){
				isLoadOver = true;
			}else{
				isLoadOver = false;
			}
			// Page one, or the first result at all, builds a fresh adapter bound to the list, with
			// its footer listener and empty view; later pages append only non-empty lists.
			if (investRecordAdapter == null || pageIndex == 1) {
				investRecordAdapter = new InvestRecordAdapter(this, investRecordResponse.investRecordList);
				investRecordAdapter.setScrollFootListener(this);
				recordListView.setAdapter(investRecordAdapter);
				recordListView.setEmptyView(findViewById(android.R.id.empty));
			}else{
				if(investRecordResponse.investRecordList != null && !investRecordResponse.investRecordList.isEmpty()){
					investRecordAdapter.addAll(investRecordResponse.investRecordList);
				}
			}
			break;
		/** 划入记录 */
		case ActionType.MONEY_IN  :
			isRequest = true;
			if(onFoot){
				moneyInOutAdapter.hideprogress();
			}
			MoneyInResponse moneyInResponse = (MoneyInResponse) r.getResponse();
			if(moneyInResponse.moneyInList == null || moneyInResponse.moneyInList.isEmpty() || moneyInResponse.moneyInList.size() < 10){
				isLoadOver = true;
			}else{
				isLoadOver = false;
			}
			if (moneyInOutAdapter == null || pageIndex == 1) {
				// The boolean passed to MoneyInOutAdapter is false for money-in rows and true for
				// money-out rows.
				moneyInOutAdapter = new MoneyInOutAdapter(this,false, moneyInResponse.moneyInList);
				moneyInOutAdapter.setScrollFootListener(this);
				recordListView.setAdapter(moneyInOutAdapter);
				recordListView.setEmptyView(findViewById(android.R.id.empty));
			}else{
				if(moneyInResponse.moneyInList != null && !moneyInResponse.moneyInList.isEmpty()){
					moneyInOutAdapter.addAll(moneyInResponse.moneyInList);
				}
			}
			break;
		/** 划出记录 */
		case ActionType.MONEY_OUT  :
			isRequest = true;
			if(onFoot){
				moneyInOutAdapter.hideprogress();
			}
			MoneyOutResponse moneyOutResponse = (MoneyOutResponse) r.getResponse();
			Log.e("result1", "============="+moneyOutResponse.moneyOutList.size());
			if(moneyOutResponse.moneyOutList == null || moneyOutResponse.moneyOutList.isEmpty() || moneyOutResponse.moneyOutList.size() < 10){
				isLoadOver = true;
			}else{
				isLoadOver = false;
			}
			if (moneyInOutAdapter == null || pageIndex == 1) {
				moneyInOutAdapter = new MoneyInOutAdapter(this, true,moneyOutResponse.moneyOutList);
				moneyInOutAdapter.setScrollFootListener(this);
				recordListView.setAdapter(moneyInOutAdapter);
				recordListView.setEmptyView(findViewById(android.R.id.empty));
			} else {
				if(moneyOutResponse.moneyOutList != null && !moneyOutResponse.moneyOutList.isEmpty()){
					moneyInOutAdapter.addAll(moneyOutResponse.moneyOutList);
				}
			}
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		// Paging resumes after the layout that drops the footer: that layout binds the last row
		// again and asks for nothing, and the next scroll asks for the failed page.
		recordListView.post(new Runnable() {
			public void run() {
				isRequest = true;
			}
		});
		switch (type) {
		case ActionType.INVEST_RECORD:
			// A failed paging load hides the footer spinner and steps back, so that page is asked again.
			if (onFoot) {
				investRecordAdapter.hideprogress();
				pageIndex--;
			}
			app.showMsg(errorMsg);
			recordListView.setEmptyView(findViewById(android.R.id.empty));
			break;
		case ActionType.MONEY_IN:
		case ActionType.MONEY_OUT:
			if (onFoot) {
				moneyInOutAdapter.hideprogress();
				pageIndex--;
			}
			app.showMsg(errorMsg);
			recordListView.setEmptyView(findViewById(android.R.id.empty));
			break;
		}
	}

	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}
	@Override
	public void onFoot() {
		if(!isLoadOver){
			onFoot = true;
			if ("invest".equals(type) && isRequest) {
				requestInvestRecordList(++pageIndex, onFoot);
			} else if ("in".equals(type) && isRequest) {
				requestMoneyInList(++pageIndex, onFoot);
			} else if ("out".equals(type) && isRequest) {
				Log.e("result1", "-----------------"+pageIndex);
				requestMoneyOutList(++pageIndex, onFoot);
			} else if ("zqzr".equals(type) && isRequest) {
				requestDebtRecordList(++pageIndex, onFoot);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
