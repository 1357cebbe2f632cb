/*
 * Plays a live camera stream full-screen through HKPlayManager, with a timed ad image on top,
 * pinch zoom and a title bar that hides itself. onCreate sizes the surface and bar to the screen,
 * starts playback at once and requests the ad. Player callbacks are posted as messages to
 * MyHandler, which switches between the loading, playing and idle states. A stream failure soon
 * after doPlay leads to loginHK, while later failures are retried a limited number of times before
 * falling back to tap-to-retry. doStartPlayTime and retryCount carry the state these paths share.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.KZApplication;
import com.app.libs.hkPlayer.HKPlayManager;
import com.app.libs.hkPlayer.LiveCallBack;
import com.app.libs.hkPlayer.LiveControl;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

public class HKPlayerActivity extends BaseActivity implements
        SurfaceHolder.Callback, LiveCallBack {

    private ImageView adView;
    private TextView tv_left_time;
    private HKCameraModle mHKCameraModle;
    private SurfaceView mSurfaceView;
    private HKPlayManager mHKPlayManager;
    private ProgressBar mProgressBar;
    private ImageView btnPlay;
    private View layoutTitle;
    /**
     * Time of the last doPlay call, compared with the failure time to choose between logging in
     * and retrying.
     */
    private long doStartPlayTime;
    /**
     * Counts RTSP retries; reset to 0 when the screen gives up.
     */
    private int retryCount = 0;
    /**
     * Ad countdown, kept so onDestroy can cancel it.
     */
    private CountDownTimer mTimer;
    /**
     * Screen size at creation; zoom scales from it as the 1x size.
     */
    private int windowWidth;
    private int windowHeight;
    private ScaleGestureDetector mScaleGestureDetector;
    private ScrollView scrollView;
    private HorizontalScrollView horizontalScrollView;
    private RelativeLayout layoutBar;
    /**
     * Travels in msg.what, while player codes travel in arg1.
     */
    private static final int HID_TITLE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        adView= (ImageView) findViewById(R.id.ad_view);
        tv_left_time = (TextView) findViewById(R.id.tv_left_time);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        layoutBar = (RelativeLayout) findViewById(R.id.app_title);
        mHKCameraModle = (HKCameraModle) getIntent()
                .getSerializableExtra("HKCameraModle");// Value必须对应HKCameraModle对象，否则会异常
        // A null model keeps the default title; it is still handed to doPlay below.
        if (mHKCameraModle != null) {
            setTitle(mHKCameraModle.getTitle());
        }
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        windowHeight = wm.getDefaultDisplay().getHeight();
        // The buffer size and layout size both match the screen, and zoom later enlarges the
        // layout.
        mSurfaceView.getHolder().setFixedSize(windowWidth, windowHeight);
        mSurfaceView.getHolder().addCallback(this);
        // The activity itself listens; onClick tells the surface and the play button apart by id.
        mSurfaceView.setOnClickListener(this);
        ViewGroup.LayoutParams barParams = layoutBar.getLayoutParams();
        barParams.width = windowWidth;
        layoutBar.setLayoutParams(barParams);
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.width = windowWidth;
        params.height = windowHeight;
        mSurfaceView.setLayoutParams(params);// 设置surfaceview为屏幕尺寸
        // 手势缩放尺寸
        mScaleGestureDetector = new ScaleGestureDetector(this,
                new ScaleGestureListener());
        mProgressBar = (ProgressBar) findViewById(R.id.liveProgressBar);
        layoutTitle = findViewById(R.id.app_title);
        btnPlay = (ImageView) findViewById(R.id.player_btn);
        btnPlay.setOnClickListener(this);
        mHKPlayManager = HKPlayManager.getInstance();
        // Surface and callback are set before the first doPlay, so frames and status messages
        // reach this screen.
        mHKPlayManager.setSurfaceView(mSurfaceView);
        mHKPlayManager.initHkComponent();
        mHKPlayManager.setLiveCallBack(this);
        loadingState();
        // Playback is tried before any login. An MSG_RTSP_FAIL within 500 ms of this call triggers
        // loginHK, which then plays again.
        doPlay(mHKCameraModle);// 直接播放
        // 获取广告
        PPTApi.getAD(2, PPTGApplication.getInstance().getStudentId(),handlerAd);
    }
    /**
     * Status 0 leaves the ad view as it is; otherwise only the first ad is shown and counted down,
     * and an empty list hides the view.
     */
    private final AsyncHttpResponseHandler handlerAd=new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            adView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("ppt_log","直播视频广告："+responseString);
            JSONObject jsonObject= JSONObject.parseObject(responseString);
            int status=jsonObject.getInteger("status");
            if (status==0){
                ErrorModle errorModle=jsonObject.getObject("error",ErrorModle.class);
            }else {
                AdModle[] ads=jsonObject.getObject("serviceResponse",AdModle[].class);
                if (ads!=null&&ads.length>0){
                    String  url=ads[0].getAdvUrl();
                    if (url!=null){
                        if (!url.contains("http://") && !url.contains("https://")){
                            url="http://app.example:81"+url;
                        }
                        ImageLoader.getInstance().displayImage(url, adView);
                        // The countdown length comes from the ad's durationTime in seconds; see
                        // doTime.
                        doTime(ads[0].getDurationTime());
                    }

                }else {
                    adView.setVisibility(View.GONE);
                }

            }


        }
    };
    /**
     * 播放视频
     */
    private void doPlay(HKCameraModle modle) {
        // The start time is what the MSG_RTSP_FAIL case compares against to tell a fast failure
        // from a later one.
        doStartPlayTime = System.currentTimeMillis();
        // Plays the mHKCameraModle field, the same model that loginHK and the retry path use.
        mHKPlayManager.doPlay(mHKCameraModle);
    }

    /**
     * 初始化界面状态
     */
    private void initState() {
        // Idle state: title and play button are visible so the user can tap to retry.
        layoutTitle.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * 播放时界面的状态
     */
    private void playingState() {
        // Title visibility is left alone here; the handler schedules hiding it after 5 s.
        mProgressBar.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);
    }

    /**
     * 加载中的状态
     */
    private void loadingState() {
        layoutTitle.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.GONE);
    }

    /**
     * Login runs off the main thread. On success it records the global flag and starts playback
     * from that worker thread; on failure the screen goes back to its retry state.
     */
    private void loginHK() {
        // Credentials are set before the worker thread starts, so loginHKServer sees them.
        mHKPlayManager.setLoginInfo(
                PPTGApplication.getInstance().getHKAccount(),
                PPTGApplication.getInstance().getHKPassword());
        // 登录
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isLoginHK = HKPlayManager.getInstance()
                        .loginHKServer(HKPlayerActivity.this);
                if (isLoginHK) {
                    ApiConfig.log("ppt_log", "登录海康平台成功！");
                    PPTGApplication.getInstance().setLoginHK(true);
                    // doStartPlayTime is not refreshed on this path, so a later RTSP failure is
                    // timed from the earlier doPlay call.
                    mHKPlayManager.doPlay(mHKCameraModle);// 直接播放
                } else {
                    ApiConfig.log("ppt_log", "登录海康平台失败！");
                    PPTGApplication.getInstance().setLoginHK(false);
                    sendMessageCase(LiveControl.MSG_STOP_SUCCESS);// 回到可重试的状态
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surfaceView:
                layoutTitle.setVisibility(View.VISIBLE);
                // Dropping any pending hide first makes each tap restart the full 5-second
                // countdown.
                mMessageHandler.removeMessages(HID_TITLE);
                mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5 * 1000);
                break;

            case R.id.player_btn:
                // doPlay resets the fast-failure timer before the loading state is shown.
                doPlay(mHKCameraModle);
                loadingState();// 开始播放
                break;

            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Playback stops whenever the surface is destroyed; surfaceCreated does nothing, so it
        // resumes only through the play button.
        mHKPlayManager.doStop();

    }

    /**
     * 播放线程处理
     */
    @Override
    public void onMessageCallback(int message) {
        // Codes are forwarded through the handler so view changes run on its thread; loginHK
        // relies on this from its worker thread.
        sendMessageCase(message);
    }

    private void sendMessageCase(int message) {
        if (mMessageHandler != null) {
            // Message.obtain leaves what at 0, so these codes never match HID_TITLE (5) in the
            // second switch.
            Message msg = Message.obtain();
            msg.arg1 = message;
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * Created during construction on the activity's thread, so its messages are handled there.
     */
    private Handler mMessageHandler = new MyHandler();

    private final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Two independent switches: arg1 carries player codes from sendMessageCase, and what
            // carries the HID_TITLE timer.
            switch (msg.arg1) {
                case LiveControl.MSG_START_OPEN_FAILED:
                    KZApplication.showToast("开启播放库失败");
                    initState();
                    break;
                case LiveControl.MSG_PLAY_DISPLAY_SUCCESS:// 播放成功
                    playingState();
                    mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5 * 1000);
                    break;
                case LiveControl.MSG_STOP_SUCCESS:
                    initState();
                    break;
                case LiveControl.MSG_RTSP_FAIL:
                    long doEndPlayTime = System.currentTimeMillis();
                    // Example: a failure 200 ms after doPlay triggers a login, while one 3 s after
                    // counts as a retry.
                    if ((doEndPlayTime - doStartPlayTime) < 500) {
                        loginHK();
                    } else {
                        // The first round retries at retryCount = 0..4, giving five retries
                        // before giving up. The reset below is followed by retryCount++, so later
                        // rounds get four retries (retryCount = 1..4).
                        if (retryCount < 5) {
                            mHKPlayManager.doPlay(mHKCameraModle);
                            ApiConfig.log("ppt_log", "第" + retryCount + "次尝试。。。。");
                        } else {
                            KZApplication.showToast("连接视频流失败，点击重试");
                            mHKPlayManager.doStop();
                            initState();
                            retryCount = 0;
                        }
                        retryCount++;
                    }
                    break;
                case 10007:
                    KZApplication.showToast("获取OSD时间失败");
                    break;
                default:
                    break;
            }
            switch (msg.what) {
                case HID_TITLE:
                    layoutTitle.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 手势缩放画面
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is fed to the pinch detector before normal dispatch, and false is returned
        // whatever the children do.
        mScaleGestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return false;
    }

    public class ScaleGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector gesture) {
            // Returning false below makes the detector keep accumulating the factor across the
            // gesture, so the size follows the total pinch.
            float scale = gesture.getScaleFactor();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView
                    .getLayoutParams();
            // Clamped to 1..4: e.g. 2.5 on a 1080-pixel-wide screen gives width 2700, while
            // pinching in below 1 keeps the screen size.
            if (scale > 4) {
                scale = 4;
            } else if (scale < 1) {
                scale = 1;
            }
            params.width = (int) (windowWidth * scale);
            params.height = (int) (windowHeight * scale);
            mSurfaceView.setLayoutParams(params);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The title stays visible for the whole pinch; onScaleEnd restarts the 5-second hide.
            layoutTitle.setVisibility(View.VISIBLE);
            mMessageHandler.removeMessages(HID_TITLE);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5 * 1000);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forwards touches to both scroll containers so an enlarged surface can move vertically
        // and horizontally.
        scrollView.onTouchEvent(event);
        horizontalScrollView.onTouchEvent(event);
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the stream and cancels the ad countdown, whose onFinish would otherwise touch
        // views of a destroyed screen.
        mHKPlayManager.doStop();
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void doTime(int AdLong) {
        int atime;
        // Zero duration falls back to 15 s; otherwise seconds become milliseconds, e.g. 8 gives
        // 8000.
        if (AdLong == 0) {
            atime = 15000;
        } else {
            atime = AdLong * 1000;
        }
        mTimer = new CountDownTimer(atime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every second; integer division shows whole seconds, e.g. 7400 ms left
                // reads 7.
                tv_left_time.setText("广告" + millisUntilFinished / 1000 + "秒后结束");
            }

            @Override
            public void onFinish() {
                adView.setVisibility(View.GONE);
                tv_left_time.setText("");
            }
        };
        mTimer.start();
    }
}
