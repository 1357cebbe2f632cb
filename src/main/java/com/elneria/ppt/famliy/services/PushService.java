/*
 * Polls the server for push messages every ten minutes and posts a notification that summarizes
 * them. onStart posts the first NOTIFICATION_FLAG message, and each time the handler gets that
 * message it sends a request and schedules the next one after TIME. On a response with status 0 it
 * shows the server's error as a toast; otherwise it shows the first message and uses the message
 * count as the notification number. onDestroy cancels pending polls and starts the service again.
 */
package com.elneria.ppt.famliy.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.PushMessageModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.PushMessagesActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class PushService extends Service {


	public static final String ACTION = "com.tz.services.PollingService";

	/**
	 * Used both as the handler message code and as the notification id, so each new notification
	 * replaces the one before it.
	 */
	public static final int NOTIFICATION_FLAG = 100;

	// 10 minutes
	private static final int TIME = 1000 * 60 * 10;

	private NotificationManager mManager;

	/**
	 * Created during service construction on the main thread, so the polling messages and the
	 * response handling run on the main looper.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFICATION_FLAG:
				getPushInfo();
				// The next poll is scheduled right after the request is sent, whether or not a
				// response arrives.
				mHandler.sendEmptyMessageDelayed(NOTIFICATION_FLAG, TIME);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		// An immediate message starts the loop, and the handler keeps it going from here.
		mHandler.sendEmptyMessage(NOTIFICATION_FLAG);
	}

	@Override
	public void onDestroy() {
		// This instance stops polling; the restarted one polls instead.
		mHandler.removeMessages(NOTIFICATION_FLAG);
		// start service
		Intent intent = new Intent();
		intent.setClass(this, PushService.class); // destroy restart
		startService(intent);
	}

	/**
	 * 显示一条通知
	 * 
	 * @param tikerStr
	 * @param contentTitle
	 * @param contentText
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(String tikerStr, String contentTitle, String contentText, int messageNum) {
		// Tapping the notification opens PushMessagesActivity with request code 0 and no flags.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, PushMessagesActivity.class), 0);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher) // 设置顶部图标
				.setTicker(tikerStr) // 设置顶部提示信息
				.setContentTitle(contentTitle) // 设置显示的标题
				.setContentText(contentText) // 设置显示的内容
				.setContentIntent(pendingIntent); // 关联PendingIntent

		// getNotification is the older name for build on Notification.Builder.
		Notification notification = builder.getNotification();
		notification.number = messageNum; // 消息条数

		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击可清除
		notification.defaults |= Notification.DEFAULT_SOUND; // 铃声提示

		mManager.notify(NOTIFICATION_FLAG, notification);
	}

	/**
	 * 通过http方式调取推送消息
	 */
	private void getPushInfo() {
		ApiConfig.log("devlog", "pull data...........");
		PPTApi.getPushMessage(handler);
	}

	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ApiConfig.log("devlog", "推送消息:"+responseString);
			try {
				JSONObject response = JSONObject.parseObject(responseString);
				// getInteger returns an Integer, so a missing "status" fails on unboxing and ends
				// in the catch below.
				int status = response.getInteger("status");
				if (status == 0) {
					ErrorModle error = response.getObject("error", ErrorModle.class);
					Toast.makeText(PushService.this, error.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					PushMessageModle[] list = response.getObject("serviceResponse", PushMessageModle[].class);
					if(list != null && list.length > 0){
						// Only the first message's ticker, title and text are shown, and the array
						// length becomes the notification number.
						showNotification(list[0].getTips(), list[0].getTitle(), list[0].getText(), list.length);
					}

				}
			} catch (Exception e) {
				// Any parse error or missing field in the body ends here with a generic toast.
				Toast.makeText(PushService.this, "服务器下发非法数据", Toast.LENGTH_LONG).show();
			}
		}
	};
}
