/*
 * A modal dialog in the progress_style theme that shows the progress_dialog layout with a message
 * that can be changed. myShow and mydismiss check isShowing first, so repeated calls do nothing
 * rather than showing or dismissing twice.
 */
package com.selvora.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selvora.trb.R;

/**
 * 网络请求时的等待框
 */
public class MyProgressDialog extends Dialog {

	private TextView messageView;

	public MyProgressDialog(Context context) {
		super(context, R.style.progress_style);
		setContentView(R.layout.progress_dialog);
		messageView = (TextView) findViewById(R.id.textView1);
	}

	public void setMyCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setMyTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setMyMessage(String message) {
		messageView.setText(message);
	}

	public void myShow() {
		if (!isShowing()) {
			show();
		}
	}

	public void mydismiss() {
		if (isShowing()) {
			dismiss();
		}
	}
}
