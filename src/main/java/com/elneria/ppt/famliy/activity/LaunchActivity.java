/*
 * Shows a launch screen that fades in, swaps in an ad image when one is returned, and tries a
 * silent login with the saved credentials, then routes to MainActivity or LoginActivity. onCreate
 * starts both requests and the fade; about 4 seconds later (1000 ms fade plus a 3000 ms delay),
 * the handler message reaches doEndtodo, which reads isGoLoginView. Only handlerLogin's success
 * path clears that flag, so a login reply that comes after the message has fired does not change
 * the route. handlerLogin's onFinish then logs in to the HK server on a separate thread and
 * records the outcome in the application object.
 */
package com.elneria.ppt.famliy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.LoginUserModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.hkPlayer.HKPlayManager;
import com.app.libs.http.PPTApi;
import com.app.libs.json.LoginInfoJson;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.abblibrary.AppManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

/**
 * 启动页：展示广告并自动登录，结束后进入主页或登录页
 */
public class LaunchActivity extends BaseActivity {
	// 标记是否需要跳转到登录页
	private boolean isGoLoginView = true;

	/**
	 * Only message 0 is handled. It is posted 3000 ms after the fade ends and hands control to
	 * doEndtodo.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				doEndtodo();
				break;
			}
		};
	};

	/**
	 * Shows bg_welcome while loading, for an empty URL and on failure, so the screen is never
	 * blank. The image is cached in memory and on disk, and decoded as RGB_565, which uses 2 bytes
	 * per pixel instead of 4.
	 */
	DisplayImageOptions imgLoaderOptions;
	/** 保存的用户名和密码 */
	private String userName, userPassword;
	private ImageView bgImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
				imgLoaderOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.bg_welcome)
						.showImageForEmptyUri(R.drawable.bg_welcome)
						.showImageOnFail(R.drawable.bg_welcome)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

			// 主页已存在时结束启动页
			Activity aty= AppManager.getActivity(MainActivity.class);		
			if(aty!=null){
				if(!aty.isFinishing()){
					finish();
				}
			}			
				View view = View.inflate(this, R.layout.activity_launch, null);
				setContentView(view);
				// Starts the login request before the animation, so it runs during the roughly 4
				// second wait.
				autoLoginHK();
				// 初始化动画
				bgImage = (ImageView) findViewById(R.id.image_launch);
				// Fades from half to full opacity over 1000 ms. The 3000 ms delay set in
				// onAnimationEnd adds to this.
				AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
				aa.setDuration(1000);
				view.startAnimation(aa);
				aa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// 进行跳转
						mHandler.sendEmptyMessageDelayed(0, 3000);
					}
				});
				// Asynchronous ad request whose reply is handled by handler. That handler draws
				// into bgImage, which is already looked up at this point.
				PPTApi.getAD(1,null,handler);
	}

	/**
	 * Finishes after starting MainActivity so that Back does not return to the launch screen.
	 */
	private void goHome() {
		Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/** 跳转到登陆界面 */
	private void goLoginView() {
		// 跳转到登陆页面
		Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 启动界面结束后判断登陆
	 */
	private void doEndtodo() {
		// isGoLoginView starts true, so missing credentials, a failed login or a slow reply all
		// lead to the login screen.
		if (!isGoLoginView) {
			goHome();
		} else
			gotoLogin(LaunchActivity.this);
	}

	/**
	 * 转向登录界面
	 */
	public static void gotoLogin(Context con) {
		// Static so that it can be called from any Context. NEW_TASK together with CLEAR_TASK
		// clears the current task, which makes LoginActivity its root.
		Intent intent = new Intent(con, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Tells LoginActivity to open MainActivity after a successful login instead of returning a
		// result to a caller.
		intent.putExtra("isGoMainView", true);
		con.startActivity(intent);
	}

	/**
	 * 自动登录海康账号
	 */
	private void autoLoginHK(){	
		PPTGApplication application = PPTGApplication.getInstance();
		userName = application.getLoginUserName();
		userPassword = application.getLoginPassword();
		ApiConfig.log("applog", "userName:"+userName);
		// The request is sent only when both the name and the password are non-empty. Otherwise
		// handlerLogin never runs, so no HK login is attempted here either.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)) {
			String uuid = PPTGApplication.getInstance().getUUID();
			PPTApi.login(LaunchActivity.this, userName, userPassword, uuid, handlerLogin);
		}else{
			isGoLoginView=true;
		}
	}
	
	//广告详情绑定
	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			ApiConfig.log("applog", "启动页广告：" + responseString);
			JSONObject response = JSONObject.parseObject(responseString);
			// A status of 0 is an error reply. Any other status is read as an array of ads under
			// serviceResponse.
			int status = response.getInteger("status");
			if (status == 0) {// 请求失败
				ErrorModle object = response.getObject("error",
						ErrorModle.class);
			} else {// 请求成功
				AdModle[] arr = response.getObject("serviceResponse",
						AdModle[].class);
				if (arr != null && arr.length > 0) {
					String url = arr[0].getAdvUrl();
					if (!url.contains("http://"))
						url = "http://media.example:81" + url;
					ImageLoader.getInstance().displayImage(url, bgImage,
							imgLoaderOptions);
				}
			}
		}
	};
	//请求登录,得到登录信息后，登录海康威视
	private final AsyncHttpResponseHandler handlerLogin = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			ApiConfig.log("applog", "login response received, status:" + statusCode);
			// Continues only when isGoOn accepts the response body.
			if (isGoOn(responseString)) {
				// 得到用户信息
				LoginUserModle modle = LoginInfoJson.instance(
						LaunchActivity.this).getLoginUserModle(responseString);
				if (modle != null) {
					PPTGApplication.getInstance().saveUserinfo(modle);
					Log.e("applog", "login sid received");
					// Clearing the flag here sends doEndtodo to the home screen, but only if
					// message 0 has not fired yet.
					isGoLoginView = false;
					//保存海康账号
					String hkPwd=modle.getPw();
					// If the reply has no pw, the app credentials double as the HK account.
					// Otherwise the account is derived from account, pw and ssSecretKey.
					if(StringUtils.isEmpty(hkPwd)){//密码为空，使用当前登录账号和密码
						PPTGApplication.getInstance().setHKAccount(userName);
						PPTGApplication.getInstance().setHKPassword(userPassword);
					}else{//用户密码不为空，解析密码
						PPTGApplication.getInstance().decryptHKAccount(modle.getAccount(), hkPwd, modle.getSsSecretKey());
					}
				}
			}
		}
		@Override
		public void onFinish() {
			// onFinish runs after both success and failure, so the HK login uses whatever HK
			// account is stored at that moment. It runs on a new thread to keep loginHKServer off
			// the UI thread.
			new Thread(new Runnable() {
					@Override
					public void run() {
						boolean isLoginHK = HKPlayManager.getInstance().loginHKServer(LaunchActivity.this, PPTGApplication.getInstance().getHKAccount(), PPTGApplication.getInstance().getHKPassword());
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
