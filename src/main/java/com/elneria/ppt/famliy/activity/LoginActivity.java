/*
 * Login screen that checks the phone number and password, sends the login request and, on success,
 * saves the user model, the credentials and the HK account. The isGoMainView extra then decides
 * between opening MainActivity and returning RESULT_OK to the caller. onClick also toggles
 * password visibility, closes with RESULT_CANCELED, and offers a support call after a runtime
 * permission check. The mHandler callbacks run in order: onSuccess stores the data and navigates,
 * and onFinish hides the wait dialog and starts the HK server login on a background thread.
 */
package com.elneria.ppt.famliy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.hkPlayer.HKPlayManager;
import com.app.libs.http.PPTApi;
import com.app.libs.json.LoginInfoJson;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** 登陆界面 */
public class LoginActivity extends BaseActivity {
	// 用户编号，密码等
	private String mUserName = "", mPassword = "";
	// 控件
	private EditText mEditUser, mEditPassword;
	/**
	 * Set from the extra that LaunchActivity.gotoLogin adds. When the extra is absent it is false,
	 * meaning the caller expects a result.
	 */
	private boolean isGoMainView;
	// 忘记密码、密码显示切换按钮
	private TextView btnForget;
	private ImageView btnIsShow;
	// 密码当前是否隐藏显示
	private boolean isHidePassword = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mEditUser = (EditText) findViewById(R.id.et_login_phone);
		mEditPassword = (EditText) findViewById(R.id.et_login_password);
		btnForget = (TextView) findViewById(R.id.tv_forget_password);
		// The activity itself is the click listener, and onClick dispatches on the view id.
		btnForget.setOnClickListener(this);
		btnForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnIsShow = (ImageView) findViewById(R.id.btn_is_show);
		btnIsShow.setOnClickListener(this);// 切换密码显示

		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		isGoMainView = getIntent().getBooleanExtra("isGoMainView", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close button reports RESULT_CANCELED to whoever started this screen for a result.
		case R.id.btn_close:
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.btn_is_show:
			// isHidePassword still holds the old state here. If the password was hidden, it now
			// shows as plain text with the open-eye icon, and the reverse otherwise.
			if (isHidePassword) {
				btnIsShow.setImageResource(R.drawable.tag_eyes_show);
				mEditPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				btnIsShow.setImageResource(R.drawable.tag_eyes_hide);
				mEditPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			isHidePassword = !isHidePassword;
			mEditPassword.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = mEditPassword.getText();
			// After the transformation changes, the cursor is placed back at the end so that
			// typing continues to append.
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.tv_forget_password:
			doCallPhone();
			break;
		case R.id.btn_login:
			handleLogin();
			break;
		}
	}

	/**
	 * 登录请求
	 */
	private void handleLogin() {
		// prepareForLogin returns true when validation fails, so true means stop.
		if (prepareForLogin())
			return;
		// The values are saved in fields because onSuccess later attaches them to the model and
		// stores them.
		mUserName = mEditUser.getText().toString();
		mPassword = mEditPassword.getText().toString();
		// The wait dialog is hidden in mHandler's onFinish, which runs whether the request
		// succeeds or fails.
		showWaitDialog(R.string.progress_login);
		String uuid = PPTGApplication.getInstance().getUUID();
		PPTApi.login(this, mUserName, mPassword,uuid, mHandler);
	}

	/** 登陆前校验，不通过时返回true */
	private boolean prepareForLogin() {
		if (!hasNetWork()) {
			showShortToast(R.string.tip_no_internet);
			return true;
		}
		// The phone number must be exactly 11 characters. For example, a 10 digit entry shows
		// tip_input_phone and no request is sent.
		if (mEditUser.length() != 11) {
			showShortToast(R.string.tip_input_phone);
			return true;
		}
		// The password must be at least 6 characters long.
		if (mEditPassword.length() < 6) {
			showShortToast(R.string.tip_input_password);
			return true;
		}

		return false;
	}

	/** 登录成功，返回上一界面 */
	private void login2Class() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 拨打电话 */
	private void doCallPhone() {
		// 显示对话框
		DialogBuilder build = new DialogBuilder(this)
		.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(MasterDialog dialog, View view, int position) {
				// Position 1 is the second button, "呼叫". Any other position only closes the
				// dialog.
				if (position == 1) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + "4000000000");
					intent.setData(data);
					// Without CALL_PHONE the permission is requested with code 1 and the dialog
					// closes, so no call is placed on this tap.
					if (ActivityCompat.checkSelfPermission(LoginActivity.this,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
						dialog.cancel();
						return;
					}
					startActivity(intent);
				}
				dialog.cancel();
			}
		}).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
				.setGravity(Gravity.CENTER);
		final AlertMasterDialog dialog = new AlertMasterDialog(build);
		dialog.setTitle("温馨提示");
		dialog.setButton1("取消");
		dialog.setButton2("呼叫");
		dialog.setContent("您要呼叫客服电话400-000-0000找回密码吗?");
		dialog.show();
	}

	private void goMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录请求回调
	 */
	private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			ApiConfig.log("applog", "login_onFailure:" + responseString);
			// A null body means the server sent nothing back, so a generic message is shown.
			// Otherwise the raw body is shown as the toast.
			if (responseString == null) {
				showShortToast("服务器无响应,请稍后再试!");
			} else {
				showShortToast(responseString);
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			ApiConfig.log("applog", "login response received, status:" + statusCode);
			if (isGoOn(responseString)) {
				// 得到用户信息
				LoginUserModle modle = LoginInfoJson.instance(
						LoginActivity.this).getLoginUserModle(responseString);
				if (modle != null) {
					// The entered credentials are attached to the parsed model before saving, and
					// they are also stored separately through setLoginInfo.
					modle.setUserName(mUserName);
					modle.setUserPassword(mPassword);
					PPTGApplication.getInstance().saveUserinfo(modle);
					PPTGApplication.getInstance().setLoginInfo(mUserName,
							mPassword);
					//保存海康账号
					String hkPwd=modle.getPw();
					// If the reply has no pw, the login credentials double as the HK account.
					// Otherwise the account is derived from account, pw and ssSecretKey.
					if(StringUtils.isEmpty(hkPwd)){//密码为空，使用当前登录账号和密码
						PPTGApplication.getInstance().setHKAccount(mUserName);
						PPTGApplication.getInstance().setHKPassword(mPassword);
					}else{//用户密码不为空，解析密码
						PPTGApplication.getInstance().decryptHKAccount(modle.getAccount(), hkPwd, modle.getSsSecretKey());
					}
					// When started by gotoLogin, this screen finishes and opens MainActivity.
					// Otherwise it returns RESULT_OK to the caller.
					if (isGoMainView) {
						finish();
						Intent intent = new Intent(LoginActivity.this,MainActivity.class);
						startActivity(intent);
					} else {
						// 转向其它界面
						login2Class();
					}

				} else {
					// If the model cannot be parsed, nothing is saved and the screen stays open.
					ApiConfig.log("applog", "modle==null");
				}

			}

		}
		@Override
		public void onFinish() {
			// 隐藏登陆等待框
			super.onFinish();
			hideWaitDialog();
			// The HK login runs after every request, including failed ones, using whatever HK
			// account is stored. It runs on a new thread to keep it off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isLoginHK = HKPlayManager.getInstance().loginHKServer(LoginActivity.this, PPTGApplication.getInstance().getHKAccount(), PPTGApplication.getInstance().getHKPassword());
					if(isLoginHK){
						ApiConfig.log("applog","登录海康平台成功！");
						PPTGApplication.getInstance().setLoginHK(true);
					}else{
						ApiConfig.log("applog","登录海康平台失败！");
						PPTGApplication.getInstance().setLoginHK(false);
					}
				}
			}).start();			
		}
	};
}
