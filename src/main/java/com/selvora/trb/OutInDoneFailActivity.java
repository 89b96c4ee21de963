/*
 * Shows the result screen after a transfer in or out, picked by the "flag" intent extra, and
 * fetches the account balance to show on it. onCreate sets up the views first and then sends an
 * encrypted queryAcountInfo request. findViewsInit sets the title, icon and button text for the
 * flag, and shows a dialog when an "errorMsg" extra is present. getResult stores the balance and
 * certify status in CacheData and shows the balance. The continue button, the title-bar left
 * button and the Back key all open CutIn when the flag contains "cutIn", and LineOut otherwise.
 */
package com.selvora.trb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.network.StringUtils;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.RequestAccountInfoResponse;

/**
 *划入，划出成功，失败页面
 */
public class OutInDoneFailActivity extends BTitleActivity {

	/**
	 * Read from the intent in findViewsInit; its "cutIn" substring decides which screen navigation
	 * opens, and any value outside the four handled ones leaves the layout's default texts and
	 * routes to LineOut.
	 */
	private String flag;
	private TextView moneyTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_out_done);
		findViewsInit();
		// Runs after findViewsInit so that moneyTextView is already bound when getResult writes
		// the balance into it.
		requestAccountInfo(CacheData.APP_KEY);
	}
	
	private void findViewsInit(){
		Button doGoOn = (Button) findViewById(R.id.btn_out_in_done_fail_go_on);
		TextView statusTextView = (TextView) findViewById(R.id.tv_out_in_done_fail_text);
		moneyTextView = (TextView) findViewById(R.id.tv_out_in_done_fail_money);
		flag = getIntent().getStringExtra("flag");
		// Done and fail variants differ only in title text and icon; both cutIn flags label the
		// button for another transfer in, both lineOut flags for another transfer out.
		if ("cutInDone".equals(flag)) {
			titleView.setText("划入成功");
			statusTextView.setText("划入成功");
			statusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out_in_done, 0, 0, 0);
			doGoOn.setText("继续划入");
		}else if ("cutInFail".equals(flag)) {
			titleView.setText("划入失败");
			statusTextView.setText("划入失败");
			statusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out_in_fail, 0, 0, 0);
			doGoOn.setText("继续划入");
		}else if ("lineOutDone".equals(flag)) {
			titleView.setText("划出成功");
			statusTextView.setText("划出成功");
			statusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out_in_done, 0, 0, 0);
			doGoOn.setText("继续划出");
		}else if ("lineOutFail".equals(flag)) {
			titleView.setText("划出失败");
			statusTextView.setText("划出失败");
			statusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out_in_fail, 0, 0, 0);
			doGoOn.setText("继续划出");
		}
		//错误码提示信息
		String errorMsg = getIntent().getStringExtra("errorMsg");
		// The dialog's only button just dismisses it, so the result screen stays in place
		// underneath.
		if(!StringUtils.isNull(errorMsg)){
			new AlertDialog.Builder(this).setTitle("提示").setMessage(errorMsg).setPositiveButton("确定", new DialogInterface.OnClickListener()
			        {
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
			            	dialog.dismiss();
			            }
			        }).create().show();
		}
	}
	
	public void outInDoneFailClick(View v){
		switch (v.getId()) {
		case R.id.btn_out_in_done_fail_go_on:
			// For example "cutInFail" contains "cutIn" and opens CutIn, while "lineOutDone" does
			// not and opens LineOut.
			if (flag.contains("cutIn")) {
				initIntent(this, CutIn.class);
			}else{
				initIntent(this, LineOut.class);
			}
			break;
        case R.id.btn_out_in_done_fail_back_home:
        	rightButtonClick();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void leftButtonClick() {
		if (flag.contains("cutIn")) {
			initIntent(this, CutIn.class);
		}else{
			initIntent(this, LineOut.class);
		}
		// Unlike the Back key path below, the title-bar left button also finishes this activity
		// after opening the next screen.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag.contains("cutIn")) {
				initIntent(this, CutIn.class);
			}else{
				initIntent(this, LineOut.class);
			}
			// Returning true consumes the Back key, so the default back handling is skipped and
			// only initIntent runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**获取账户信息*/
	private void requestAccountInfo(String appKey){
		String inputStr = "service=queryAcountInfo";
		encryptBase(inputStr, C.PRIVATE_KEY);
		
		// encodedData and encriptData are inherited fields, read here after encryptBase has run on
		// the query string.
		BaseAction action = new BaseAction(encodedData, encriptData, appKey);
		RequestAccountInfoResponse requestAccountInfoResponse = new RequestAccountInfoResponse();
		// REQUEST_ACCOUNT_INFO must match the case labels in getResult and notifyError, or the reply is ignored.
		Request request = new Request(action, requestAccountInfoResponse, ActionType.REQUEST_ACCOUNT_INFO);
		netManager.excute(request, this, this);
		showProgress("正在获取账户信息");
	}
	@Override
	public void getResult(Request r) {
		super.getResult(r);
		switch (r.getType()) {
		case ActionType.REQUEST_ACCOUNT_INFO:
			RequestAccountInfoResponse requestAccountInfoResponse = (RequestAccountInfoResponse) r.getResponse();
			CacheData.AVAILABLE_BALANCE = requestAccountInfoResponse.field.availableBalance.toString();
			CacheData.CERTIFY_STATUS = requestAccountInfoResponse.field.certifyStatus;
			// The balance comes from toString, so the strings "null" and "NAN" fall back to ￥0.0;
			// a balance of 1200.5 shows as "账户余额：￥1200.5".
			if (!"null".equals(CacheData.AVAILABLE_BALANCE)&&!"NAN".equals(CacheData.AVAILABLE_BALANCE)) {
				moneyTextView.setText("账户余额："+"￥"+CacheData.AVAILABLE_BALANCE);
			} else {
				moneyTextView.setText("账户余额："+"￥"+"0.0");
			}
			break;
		}
		
	}
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);
		switch (type) {
		case ActionType.REQUEST_ACCOUNT_INFO:
			// On failure the message is shown and the progress dismissed, and the balance text
			// keeps its layout default.
			app.showMsg(errorMsg);
			dismissProgress();
			break;
		}
	}
	@Override
	public void rePost(Request r) {
		super.rePost(r);
	}

}
