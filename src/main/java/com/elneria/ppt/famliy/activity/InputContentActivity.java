/*
 * Lets the user type text and hands it back to the calling activity as the "Content" extra with
 * RESULT_OK. A watcher counts down from charMaxNum as the text changes. The right bar button
 * returns non-empty text. The left one leaves at once when the field is empty, and otherwise asks
 * through a dialog whether to give up the input.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.famliy.R;

/**
 *	输入文字内容并将其作为结果返回的页面
 *
 */
public class InputContentActivity extends BaseActivity{

	private EditText editText;
	/**
	 * Drives only the counter text; nothing in this class cuts off longer input.
	 */
	private int charMaxNum = 2000;
	private TextView tvNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_content);
		editText = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.bar_txt_right).setOnClickListener(this);
		findViewById(R.id.bar_img_left).setOnClickListener(this);
		tvNum = (TextView) findViewById(R.id.tv_left_num);
        tvNum.setText("还可以输入"+charMaxNum+"个字");
        editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				  // For example, 1995 characters leave 5 and show that count; at 2000 or more the
				  // remainder is 0 or below and the no-more-input message is shown instead.
				  int leftNum = charMaxNum - s.length();
                  if (leftNum > 0){
                	  tvNum.setText("还可以输入"+leftNum+"个字");
                  }else{
                	  tvNum.setText("不能再输入");
                  }
                  
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_img_left:
			// With an empty field there is nothing to lose, so the page closes without setting a
			// result.
			if (editText.length() > 0) {
				makeSure();
			}else{
				finish();
			}
			break;
		case R.id.bar_txt_right:
			String content = editText.getText().toString();
			ApiConfig.log("devlog", "发出的内容："+content);
			// Empty text keeps the page open with a toast and returns nothing.
			if(TextUtils.isEmpty(content)){
				Toast.makeText(this, "请输入内容!", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.putExtra("Content", content);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * 确认放弃修改
	 */
	private void makeSure(){

		DialogBuilder builder = new DialogBuilder(this)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(MasterDialog dialog, View view, int position) {
						// Position 0 closes without setting a result; position 1 returns the
						// current text as the send button does, but without its empty check.
						if(position == 0){
							finish();
						}else if(position == 1){
							String content = editText.getText().toString();
							Intent intent = new Intent();
							intent.putExtra("Content", content);
							setResult(RESULT_OK, intent);
							finish();
						}
						// The dialog is cancelled for every position, including after finish has
						// been called.
						dialog.cancel();
					}
				})
				.setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
				.setGravity(Gravity.CENTER);

		AlertMasterDialog dialog = new AlertMasterDialog(builder);
		dialog.setTitle("温馨提示");
		dialog.setButton1("是");
		dialog.setButton2("否");
		dialog.setContent("是否放弃输入内容?");
		dialog.show();
	}
}
