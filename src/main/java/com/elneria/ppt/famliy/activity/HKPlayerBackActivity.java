/*
 * Plays back recorded camera video into a SurfaceView through PlayBackControl, with the title
 * taken from the HKCameraModle passed in the intent. onCreate binds the views and then calls
 * initPlayback, which builds the controller, registers this activity as its callback and puts the
 * surface into a PlayBackParams object. setParamsObjTime later fills that object's start and end
 * times. Status codes reported through onMessageCallback are reposted to MyHandler, which shows a
 * short toast for each listed code and hides the loading bar when a load ends or fails.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.BaseActivity;
import com.app.libs.hkPlayer.PlayBackCallBack;
import com.app.libs.hkPlayer.PlayBackControl;
import com.app.libs.hkPlayer.PlayBackParams;
import com.hikvision.vmsnetsdk.ABS_TIME;
import com.hikvision.vmsnetsdk.RecordInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.elneria.ppt.famliy.R;

import java.util.Calendar;

public class HKPlayerBackActivity extends BaseActivity implements PlayBackCallBack{

	private static final String TAG = "HKPlayerBackActivity";
	
	private SurfaceView mSurfaceView;
	private ProgressBar mProgressBar;
	private VMSNetSDK mVmsNetSDK;
    private String mPlaybackUrl = "";
    private Calendar mStartCalendar = null;
    private Calendar mEndCalendar = null;
    private RecordInfo mRecordInfo = null;
    private Calendar mPlaybackTime = null;
    private PlayBackParams mParamsObj;
    private PlayBackControl mControl;
    private Handler mMessageHandler;
    private HKCameraModle mHKCameraModle;
    private ImageView btn_close;
    private ImageView btn_play_pause;
    private SeekBar mSeekBar;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_back);
        // The title is set only when the extra is present; a missing extra leaves the default
        // title and mHKCameraModle null.
        mHKCameraModle = (HKCameraModle) getIntent().getSerializableExtra("HKCameraModle");
        if(mHKCameraModle != null){
        	setTitle(mHKCameraModle.getTitle());
        }
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mProgressBar = (ProgressBar) findViewById(R.id.vodProgressBar);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_play_pause = (ImageView) findViewById(R.id.btn_play_pause);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        // initPlayback must run after the views are bound, because it copies the mSurfaceView
        // reference into mParamsObj; called any earlier, it would store null.
        initPlayback();
    }
	
	private void initPlayback() {
        // Truncates the current time to midnight of today, so 14:35:20.123 becomes 00:00:00.000 on
        // the same date.
        mPlaybackTime = Calendar.getInstance();//获取当前日历
		mPlaybackTime.set(Calendar.HOUR_OF_DAY, 0);
		mPlaybackTime.set(Calendar.MINUTE, 0);
		mPlaybackTime.set(Calendar.SECOND, 0);
		mPlaybackTime.set(Calendar.MILLISECOND, 0);
		
		// The handler is created here on the thread running onCreate, so each status code it
		// receives is handled on that thread's looper, whatever thread the callback came from.
		mMessageHandler = new MyHandler();
		mControl = new PlayBackControl();
		mVmsNetSDK = VMSNetSDK.getInstance();
		mControl.setPlayBackCallBack(this);
		mParamsObj = new PlayBackParams();
		mParamsObj.surfaceView = mSurfaceView;
        
	}
	
	public void queryPlaybackInfo() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (null != mRecordInfo) {
                }
            }
        }).start();
    }
	
	/**
	 * Copies two SDK times field by field into the RTSP time type that PlayBackParams holds. The
	 * month is written one higher than the SDK value, so a dwMonth of 4 becomes 5, and every other
	 * field passes through unchanged.
	 */
	protected void setParamsObjTime(ABS_TIME startTime, ABS_TIME endTime) {

        // get starttime and endtime
        com.hik.mcrsdk.rtsp.ABS_TIME rtspStartTime = new com.hik.mcrsdk.rtsp.ABS_TIME();
        com.hik.mcrsdk.rtsp.ABS_TIME rtspEndTime = new com.hik.mcrsdk.rtsp.ABS_TIME();

        rtspEndTime.setYear(endTime.dwYear);
        rtspEndTime.setMonth((endTime.dwMonth + 1));
        rtspEndTime.setDay(endTime.dwDay);
        rtspEndTime.setHour(endTime.dwHour);
        rtspEndTime.setMinute(endTime.dwMinute);
        rtspEndTime.setSecond(endTime.dwSecond);

        rtspStartTime.setYear(startTime.dwYear);
        rtspStartTime.setMonth((startTime.dwMonth + 1));
        rtspStartTime.setDay(startTime.dwDay);
        rtspStartTime.setHour(startTime.dwHour);
        rtspStartTime.setMinute(startTime.dwMinute);
        rtspStartTime.setSecond(startTime.dwSecond);

        // The converted times are dropped if initPlayback has not yet created mParamsObj.
        if (null != mParamsObj) {
            mParamsObj.endTime = rtspEndTime;
            mParamsObj.startTime = rtspStartTime;
        }
    }
	
	/**
	 * Wraps a status code in a pooled Message, carried in arg1, and posts it to MyHandler; a code
	 * that arrives before initPlayback sets the handler is discarded.
	 */
	private void sendMessageCase(int message) {

        if (null != mMessageHandler) {
            Message msg = Message.obtain();
            msg.arg1 = message;
            mMessageHandler.sendMessage(msg);
        }
    }
	
	
	/**
	 * Receives status codes from PlayBackControl and reposts them, so the toasts and view changes
	 * below run on the handler's thread and not on the caller's.
	 */
	@Override
	public void onMessageCallback(int message) {
		sendMessageCase(message);
	}
	
	
	

	/**
	 * Maps status codes to user feedback. The loading bar is hidden for 258, 1000, 1006, 1007,
	 * 1016 and 1017, the other listed cases only show a toast, and a code that is not listed is
	 * ignored.
	 */
	class MyHandler extends Handler {
	        @Override
	        public void handleMessage(Message msg) {
	            switch(msg.arg1){
	            case 258:
	            	if(mProgressBar!=null){
	            		mProgressBar.setVisibility(View.GONE);
	            	}
	            	showShortToast("RTSP链接异常");
	            	break;
	            case 1000:
	            	showShortToast("启动取流库失败");
	            	if(mProgressBar!=null){
	            		mProgressBar.setVisibility(View.GONE);
	            	}
		            break;
	            case 1001:
	            	showShortToast("启动取流库成功");
	            	break;
	            case 1002:
	            	showShortToast("暂停失败");
		            break;
	            case 1003:
	            	showShortToast("暂停成功");
		            break;
	            case 1004:
	            	showShortToast("恢复播放失败");
		            break;
	            case 1005:
	            	showShortToast("恢复播放成功");
		            break;
	            case 1006:
	            	showShortToast("启动播放库失败");
	            	if(mProgressBar!=null){
	            		mProgressBar.setVisibility(View.GONE);
	            	}
	            	break;
	            // This code hides the loading bar without showing a toast.
	            case 1007:
	            	if(mProgressBar!=null){
	            		mProgressBar.setVisibility(View.GONE);
	            	}
	            	break;
	            case 1010:
	            	showShortToast("非播放状态不能抓怕");
	            	break;
	            case 1011:
	            	showShortToast("非播放状态不能暂停");
	            	break;
	            case 1012:
	            	showShortToast("非播放状态");
	            	break;
	            case 1013:
	            	showShortToast("非播放状态不能录像");
	            	break;
	            case 1014:
	            	showShortToast("非播放状态不能开启音频");
	            	break;
	            case 1016:
	            	showShortToast("获取录像文件成功");
	            	if(mProgressBar!=null){
	            		mProgressBar.setVisibility(View.GONE);
	            	}
		            break;
	            case 1017:
	            	showShortToast("获取录像文件失败");
	            	if(mProgressBar!=null){
	            		mProgressBar.setVisibility(View.GONE);
	            	}
		            break;
	            case 1018:	 //停止播放
	            	showShortToast("停止成功");
		            break;
	            }//end msg
	        }
	}
}
