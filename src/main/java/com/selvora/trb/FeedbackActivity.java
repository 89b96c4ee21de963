/*
 * Collects free-text feedback and checks only that it is not empty. feedBackClick handles the
 * commit button. When text is present, it shows a success message and closes the screen, and no
 * request is sent from this code.
 */
package com.selvora.trb;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvora.network.StringUtils;

/**
 * 
 * @Description: 反馈页面
 * @FileName: FeedbackActivity.java
 */
public class FeedbackActivity extends BTitleActivity {

	// 反馈输入框
	private EditText feedbackEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity_layout);
		titleView.setText("反馈");
		feedbackEditText = (EditText) findViewById(R.id.feedbackEditText);
	}

	public void feedBackClick(View v) {
		// Any view id other than the commit button is ignored.
		switch (v.getId()) {
		case R.id.commitButton:
			// 获取所输入的反馈内容，进行非空验证
			String feedbackInfo = feedbackEditText.getText().toString();
			if (StringUtils.isNull(feedbackInfo)) {
				app.showMsg("请输入宝贵的意见或建议");
			} else {
				app.showMsg("提交反馈意见成功！");
				finish();
			}
			break;
		default:
			break;
		}
	}

}
