/*
 * Collects feedback text and an 11-digit phone number, and checks them when the bar's submit text
 * is tapped. If they pass, it posts them through PPTApi while a wait dialog is shown. The shared
 * response handler reports the outcome, clears both fields when the response passes isGoOn, and
 * hides the wait dialog.
 */
package com.elneria.ppt.famliy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FeedBackActivity extends BaseActivity {
	private EditText etContent,etPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle("意见反馈");
		etContent= (EditText) findViewById(R.id.feedback_layout_content);
		etPhone= (EditText) findViewById(R.id.feedback_layout_contact);
		TextView tv = (TextView) findViewById(R.id.bar_txt_right);
		tv.setText("提交");
		tv.setTextColor(Color.WHITE);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent and no dialog is shown unless both checks pass.
				if (checkInput()){
					showWaitDialog("数据提交中...");
					PPTApi.feedback(FeedBackActivity.this,etContent.getText().toString(),etPhone.getText().toString(),handler);
				}
			}
		});
	}
	private void resetView(){
		etContent.setText("");
		etPhone.setText("");
	}
	/**
	 * Checks run in order and stop at the first failure, so only one toast shows; e.g. 12
	 * characters of text with a 10-digit phone fails on the phone check.
	 */
	private boolean checkInput(){
		if (etContent.length()<10){
			showShortToast("输入内容不得小于10个字符");
			return false;
		}
		if (etPhone.length()!=11){
			showShortToast("请输入11位手机号码");
			return false;
		}
		return true;
	}
	private final AsyncHttpResponseHandler handler=new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			ApiConfig.log("ppt_log",responseString);
			Toast.makeText(FeedBackActivity.this, "数据提交失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ApiConfig.log("ppt_log",responseString);
			if (isGoOn(responseString)){
				showShortToast("提交成功");
				// Fields are cleared only when isGoOn accepts the response, so a rejected
				// submission keeps the user's input.
				resetView();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish follows both success and failure, so the wait dialog opened on submit is
			// closed here either way.
			hideWaitDialog();
		}
	};
}
