/*
 * Base activity that connects each screen to the shared App, the NetManager singleton and a
 * progress dialog, and serves as the network observer for its own requests. Callers show the
 * progress before a request. getResult and notifyError dismiss it when the reply or error arrives,
 * and error code 15 raises a prebuilt dialog that opens wireless settings or quits the process.
 * encryptBase fills encodedData and encriptData for subclasses to place in a request.
 */
package com.selvora.trb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvora.algorithm.RSACoder;
import com.selvora.network.NetManager;
import com.selvora.network.NetObserver;
import com.selvora.network.Request;
import com.selvora.resource.C;
import com.selvora.view.MyProgressDialog;
import com.zvezda.algorithm.utils.AES;

public class BNotitleActivity extends Activity implements NetObserver {
	protected App app;

	protected NetManager netManager;
	
	protected LayoutInflater inflater;

	public AlertDialog dialog;

	public String encodedData;

	public String encriptData;

	private MyProgressDialog myProgressDialog;

	public TextView balance;

	public TextView realName;

	public String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the runtime subclass's simple name, e.g. "BTitleActivity", not this class's name.
		TAG = getClass().getSimpleName();
		app = (App) getApplication();
		netManager = NetManager.getManager();

		inflater = LayoutInflater.from(this);

		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setMyCancelable(true);
		myProgressDialog.setMyTouchOutside(false);

		// Built once per activity and reused; notifyError only shows it, it is never rebuilt.
		dialog = new AlertDialog.Builder(this).setTitle("请设置网络").setPositiveButton("设置",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(i);
					}
				}).setNegativeButton("退出", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Terminates the whole process, not only this activity.
				System.exit(0);
			}
		}).create();

		dialog.setCanceledOnTouchOutside(false);

		// Window features must be requested before the dialog is first shown, which is why they
		// are set right after create().
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	public void showProgress(String showText) {
		myProgressDialog.setMyMessage(showText);
		myProgressDialog.myShow();
	}

	public void showProgress(int stringid) {
		myProgressDialog.setMyMessage(getString(stringid));
		myProgressDialog.myShow();
	}

	public void showDefaultProgress() {
		myProgressDialog.setMyMessage(
				getString(R.string.default_process_string));
		myProgressDialog.myShow();
	}

	public void setMessage(String msg){
		myProgressDialog.setMyMessage(msg);
	}

	public void dismissProgress() {
		myProgressDialog.mydismiss();
	}

	public boolean isShow() {
		return myProgressDialog.isShowing();
	}

	@Override
	public void getResult(Request request) {
		// Dismissing only when visible makes a reply that arrives after the progress was cancelled
		// a no-op here.
		if (isShow()) {
			dismissProgress();
		}
	}

	@Override
	public void notifyError(int type, int errorcode, String error) {
		if (isShow()) {
			dismissProgress();
		}
		switch (errorcode) {
		// no network available
		case 15:
			// Repeated network errors while the dialog is already up leave it as it is.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;

		default:
			break;
		}
	}

	protected void initWidget() {

	}

	protected void initIntent(Context source, Class<?> clz) {
		Intent intent = new Intent();
		intent.setClass(source, clz);
		startActivity(intent);
	}

	protected void initIntent(Context source, Class<?> clz, String key,
			String data) {
		Intent intent = new Intent();
		intent.putExtra(key, data);
		intent.setClass(source, clz);
		startActivity(intent);
	}

	@Override
	public void rePost(Request request) {

	}

	/**
	 * Hybrid scheme: key is RSA-encrypted with C.PUBLIC_KEY into encodedData, and datas is
	 * AES-encrypted with key into encriptData. An RSA exception is only printed, so encodedData
	 * then keeps its previous value while encriptData is still replaced.
	 */
	public void encryptBase(String datas, String key) {
		try {
			encodedData = RSACoder.encryptByPublic(key,	C.PUBLIC_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		encriptData = new AES(key).getEncrypt(datas);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
