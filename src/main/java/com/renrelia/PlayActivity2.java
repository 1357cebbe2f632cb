/*
 * Plays a live camera stream full screen. onCreate reads the camera model and an optional stopTime
 * from the intent, sets up a GL surface and an AudioTrack, and stops an earlier stream (held in
 * static lastStart) if static isStopLastVideo is false. It then starts the stream on a worker
 * thread. Stream callbacks send decoded YUV frames to GLFrameRenderer and PCM audio to the
 * AudioTrack, and worker results come back to the UI thread through startPlayState and stopPlay.
 * mMessageHandler hides the title bar and closes playback once stopTime ends, every exit passes
 * through a confirmation dialog, and an ad from an HTTP request is shown with a countdown.
 */
package com.renrelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.KZApplication;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.FullScrollView;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vss.mdklogic.LogicJni;
import com.vss.mdklogic.MDK_AFRAME_INFO;
import com.vss.mdklogic.MDK_StreamDataListener;
import com.vss.mdklogic.MDK_VFRAME_INFO;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class PlayActivity2 extends BaseActivity implements
		MDK_StreamDataListener {
	/**
	 * Both are msg.what codes for mMessageHandler; they are separate from the arg1 codes that the
	 * same handler also checks.
	 */
	private static final int HID_TITLE = 5;
	private static final int CLOSE_LIVE_PLAY = 6;
	/**
	 * Static, so it outlives this activity. false means a previous exit finished without stopping
	 * a stream, so the next onCreate stops lastStart before starting its own.
	 */
	private static boolean isStopLastVideo = true;
	/**
	 * Handle from the latest MDK_StartRealplay call in any instance; only read when
	 * isStopLastVideo is false.
	 */
	private static int lastStart;
	private LogicJni m_jni;
	AudioTrack m_audioTrack = null;

	private Context m_context;
	private List<DevCart> m_devlist;
	private GLSurfaceView mSurfaceView;
	private GLFrameRenderer m_renderer;
	private View layoutTitle;
	private ProgressBar mProgressBar;
	private ImageView btnPlay;
	private ImageButton btnBack;
	private FullScrollView fullScrollView;
	/**
	 * Counts 10006 reports in mMessageHandler; reset to 0 each time the retry prompt is shown.
	 */
	private int streamFailCount = 0;
	private String deviceId = "";
	private int channelNo = 0;
	/**
	 * Written on the doPlay worker thread. Elsewhere, a value above 0 is treated as a running
	 * stream that must be stopped.
	 */
	private int m_realPlayHandle;
	/**
	 * Set once a stop has been requested. It makes exit() show a toast instead of a second dialog,
	 * and keeps onDestroy from stopping the stream again.
	 */
	private boolean isExit = false;
	private HKCameraModle mHKCameraModle;

	private ScaleGestureDetector mScaleGestureDetector;
	private long doStartPlayTime;
	private TextView m_playTV;
	private String ip;
	private int port;
	private String userName;
	private String password;
	private TextView tvTitle;
	private String tipMessage;

	/**
	 * Display size taken in initView; pinch scaling always multiplies these values, not the
	 * current layout size.
	 */
	private int windowWidth;
	private int windowHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_player2);
		m_context = this;
		m_jni = LogicJni.instance();
		// Registered before doPlay so frames arriving right after the start reach this activity;
		// onDestroy clears it.
		m_jni.MDK_SetStreamCallback(this);
		// initData must run before mHKCameraModle is read below, and initView before loadingState,
		// which uses the views it finds.
		initData();
		initView();
		if (mHKCameraModle != null) {
			tvTitle.setText(mHKCameraModle.getCameraName() + "");
			channelNo = mHKCameraModle.getnChlNum();
			deviceId = mHKCameraModle.getSzDeviceId();
		}
		loadingState();
		// Clears a stream left running by an instance that finished without stopping it.
		if(!isStopLastVideo) {
			int i = m_jni.MDK_StopRealplay(lastStart);
			Log.i("jhk","lastStart"+i);
		}
		doPlay();
		// The ad is requested in parallel with playback; handlerAd shows or hides adView.
		PPTApi.getAD(2, PPTGApplication.getInstance().getStudentId(), handlerAd);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Starts the native stream off the UI thread and reports the handle to startPlayState.
	 * deviceId is only set from mHKCameraModle, so a non-empty deviceId means the model is
	 * non-null. An empty deviceId sends -1, which makes startPlayState show a failure toast and
	 * finish.
	 */
	private void doPlay() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				if(TextUtils.isEmpty(deviceId)){
					startPlayState.sendEmptyMessage(-1);
					return;
				}
				int streamType = mHKCameraModle.getStreamType();
				// Blocking native call. startPlayState treats a handle above 0 as success.
				m_realPlayHandle = m_jni.MDK_StartRealplay(deviceId, channelNo, streamType, true, 0);
				Log.i("jhk","开始播放   i= "+m_realPlayHandle);
				lastStart = m_realPlayHandle ;
				startPlayState.sendEmptyMessage(m_realPlayHandle);
			}
		}.start();
        // stopTime is a delay in ms (0 when the extra is absent, which arms nothing). For example,
        // 60000 closes playback through CLOSE_LIVE_PLAY one minute after the start.
        if (stopTime > 0) {
            mMessageHandler.sendEmptyMessageDelayed(CLOSE_LIVE_PLAY, stopTime);
        }
	}

	private void initView() {
		adView =(ImageView) findViewById(R.id.ad_view);
		btnPlay = (ImageView) findViewById(R.id.player_btn);
		tv_left_time = (TextView) findViewById(R.id.tv_left_time);
		fullScrollView = (FullScrollView) findViewById(R.id.scrollView);
		btnBack = (ImageButton) findViewById(R.id.back);
		mProgressBar = (ProgressBar) findViewById(R.id.liveProgressBar);
		layoutTitle = findViewById(R.id.app_title);
		tvTitle = (TextView) findViewById(R.id.title);
		mSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
		mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
		m_renderer = new GLFrameRenderer(mSurfaceView);
		mSurfaceView.setEGLContextClientVersion(2);
		mSurfaceView.setRenderer(m_renderer);
		// Renders only when a redraw is requested, not in a continuous loop.
		mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		// The surface buffer stays at screen size; pinch zoom changes only the layout params
		// below.
		mSurfaceView.getHolder().setFixedSize(windowWidth, windowHeight);
		ViewGroup.LayoutParams layoutParams = mSurfaceView
				.getLayoutParams();
		layoutParams.width = windowWidth;
		layoutParams.height = windowHeight;
		mSurfaceView.setLayoutParams(layoutParams);
		btnBack.setOnClickListener(this);
		mSurfaceView.setOnClickListener(this);
		// 8000 Hz mono 16-bit PCM with the minimum buffer size; play() is called at once so writes
		// from onRealPlayAudio are heard. If construction throws, m_audioTrack stays null and
		// audio frames are dropped.
		try {
			int trackSampleRate = 8000;
			int trackChannels = AudioFormat.CHANNEL_OUT_MONO;
			int trackAudioformat = AudioFormat.ENCODING_PCM_16BIT;
			int mBufferLen = AudioTrack.getMinBufferSize(trackSampleRate,
					trackChannels, trackAudioformat);
			m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					trackSampleRate, trackChannels, trackAudioformat,
					mBufferLen, AudioTrack.MODE_STREAM);
			m_audioTrack.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Auto-close delay in ms from the intent, read in initData.
	 */
	private long stopTime;
	private void initData() {
		Intent intent = getIntent();
		mHKCameraModle = (HKCameraModle) intent
				.getSerializableExtra("HKCameraModle");
        stopTime = intent.getLongExtra("stopTime",0L);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit() and its confirmation dialog rather than closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}

	@Override
	public void onStreamData(int channel, String devId, int chlNum, int streamType,
			MDK_VFRAME_INFO info, byte[] data, int length) {
		// Raw stream data is only logged; the picture comes from onDecoderYUV.
		Log.i("jhk","onStreamData  "+info.width+"-"+info.height+"-"+streamType+"-"+length);
	}

	@Override
	public void onDecoderYUV(int channel, String devId, int chlNum, int streamType,
			MDK_VFRAME_INFO info, byte[] yData, byte[] uData, byte[] vData) {
		// Frames with no Y plane or zero width are skipped. The size is set before the planes so
		// the renderer gets the dimensions of the frame it receives.
		if(m_renderer != null && yData != null){
			if(info.width == 0){
				return;
			}
			m_renderer.update(info.width, info.height);
			m_renderer.update(yData, uData, vData);
		}
	}

	@Override
	public void onRealPlayAudio(int channel, String devId, int chlNum, int streamType,
			MDK_AFRAME_INFO info, byte[] data) {
		if(m_audioTrack != null){
			m_audioTrack.write(data, 0, data.length);
		}
	}

	/**
	 * Idle state: title and play button shown, spinner hidden.
	 */
	private void initState() {
		layoutTitle.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		btnPlay.setVisibility(View.VISIBLE);
	}

	private void playingState() {
		mProgressBar.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);
	}

	/**
	 * State while the stream starts: title and spinner shown.
	 */
	private void loadingState() {
		layoutTitle.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);
	}

	/**
	 * The scale detector sees every touch before normal dispatch.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return false;
	}

	/**
	 * Touches no view consumed are passed to FullScrollView, which lets a zoomed surface be
	 * panned.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		fullScrollView.onTouchEvent(event);
		return false;
	}

	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
			// Clamped to 1..4, so the view never shrinks below screen size. For example, a factor
			// of 1.5 on a 1080x1920 display gives 1620x2880.
			if (scaleFactor > 4.0f) {
				scaleFactor = 4.0f;
			} else if (scaleFactor < 1.0f) {
				scaleFactor = 1.0f;
			}
			layoutParams.width = (int) (windowWidth * scaleFactor);
			layoutParams.height = (int) (windowHeight * scaleFactor);
			mSurfaceView.setLayoutParams(layoutParams);
			return false;
		}

		/**
		 * Starting a pinch shows the title bar.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			layoutTitle.setVisibility(View.VISIBLE);
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			adView.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			ApiConfig.log("weixx","直播视频广告："+content);
			JSONObject json = JSONObject.parseObject(content);
			// Status 0 leaves adView as it is. Any other status uses only the first ad, and an
			// empty list hides the view.
			if (json.getInteger("status").intValue() == 0) {
				ErrorModle modle = json.getObject("error", ErrorModle.class);
			} else {
				AdModle[] ads = json.getObject("serviceResponse", AdModle[].class);
				if (ads != null && ads.length > 0) {
					String advUrl = ads[0].getAdvUrl();
					if (advUrl != null) {
						// relative ad paths are served from the ad host
						if (!advUrl.contains("http://") && !advUrl.contains("https://")) {
							advUrl = "http://media.example:81" + advUrl;
						}
						ImageLoader.getInstance().displayImage(advUrl, adView);
						// The ad's duration in seconds drives the countdown label and the hiding
						// of adView.
						doTime(ads[0].getDurationTime());
					}
				}else{
					adView.setVisibility(View.GONE);
				}
			}
		}
	};
	private ImageView adView;
	private TextView tv_left_time;
	private CountDownTimer countDownTimer;

	private void doTime(int durationTime) {
		// The label counts down in whole seconds for durationTime s (15 s when 0), then the ad and
		// the label are cleared.
		countDownTimer = new CountDownTimer(durationTime > 0 ? durationTime * 1000 : 15000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_left_time.setText("广告"+(millisUntilFinished/1000)+"秒后结束");
			}

			@Override
			public void onFinish() {
				adView.setVisibility(View.GONE);
				tv_left_time.setText("");
			}
		};
		countDownTimer.start();
	}

	public void onClick(View v) {
		// Tapping the video toggles the title. Showing it schedules HID_TITLE in 5 s, and hiding
		// it cancels a pending HID_TITLE.
		switch (v.getId()) {
		case R.id.back:
			exit();
			break;
		case R.id.surfaceView:

			if (layoutTitle.isShown()) {
				layoutTitle.setVisibility(View.GONE);
				mMessageHandler.removeMessages(HID_TITLE);
			} else {
				layoutTitle.setVisibility(View.VISIBLE);
				mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5 * 1000L);
			}
			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		// A stream that no exit stopped is stopped here, and neither the stream callback, the
		// delayed close nor the ad countdown points here any more.
		m_jni.MDK_SetStreamCallback(null);
		mMessageHandler.removeMessages(CLOSE_LIVE_PLAY);
		// When isExit is set, the dialog or CLOSE_LIVE_PLAY already started the stop, so it is not
		// repeated here.
		if (!isExit && m_realPlayHandle > 0) {
			m_jni.MDK_StopRealplay(m_realPlayHandle);
			isStopLastVideo = true;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Same check as in stopPlay, so the track is stopped and released only while it is not
		// already stopped.
		if (m_audioTrack != null) {
			if (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				m_audioTrack.stop();
				m_audioTrack.release();
			}
		}
		super.onDestroy();
	}

	public Handler stopPlay = new Handler() {
		// Runs on the UI thread after a worker's MDK_StopRealplay; msg.what carries that call's
		// return value. It marks the stream as stopped for the next instance and finishes.
		public void handleMessage(Message msg) {
			if (m_audioTrack != null) {
				if (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					m_audioTrack.stop();
					m_audioTrack.release();
				}
			}
			isStopLastVideo = true;
			Log.i("jhk","停止播放   i= "+msg.what+"参数 = "+m_realPlayHandle);
			Toast.makeText(getApplicationContext(), "停止视频成功"+msg.what, Toast.LENGTH_SHORT).show();
			finish();
		}

	};

	/**
	 * 启动播放回调
	 */
	public Handler startPlayState = new Handler() {
		public void handleMessage(Message msg) {

			// A positive handle means playback started; anything else, including -1 from an empty
			// deviceId, shows a toast with the code and finishes.
			if (msg.what > 0) {
				playingState();
			} else {
				Toast.makeText(getApplicationContext(),
						"请求播放失败 error ：" + msg.what, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	};

	/********* 退出确认对话框 ********/
	public void dialog_Exit(Context context) {
		// The dialog cannot be dismissed by back or an outside tap, only by its two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Set before stopping so a repeat exit shows a toast and onDestroy skips its own
				// stop; the pending auto-close is cancelled.
				isExit = true;
				mMessageHandler.removeMessages(CLOSE_LIVE_PLAY);
				// With a handle, the stop runs on a worker and stopPlay finishes the activity.
				// Without one, isStopLastVideo = false makes the next instance stop lastStart.
				if (m_realPlayHandle > 0) {
					new Thread() {
						@Override
						public void run() {
							super.run();
							int i = m_jni.MDK_StopRealplay(m_realPlayHandle);
							stopPlay.sendEmptyMessage(i);
						}
					}.start();
				} else {
					isStopLastVideo = false;
					finish();
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		builder.create().show();

	}

	/**
	 * While a stop is in progress, further exits only show a toast.
	 */
	public void exit() {
		if (isExit) {
			Toast.makeText(getApplicationContext(), "正在退出中，请避免多次操作", Toast.LENGTH_SHORT).show();
		} else {
			isExit = false;
			dialog_Exit(this);
		}
	}

	private Handler mMessageHandler = new MyHandler();

	private final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Both switches run on every message. The empty messages sent in this class have arg1
			// 0, so for them only the msg.what switch acts.
			switch (msg.arg1) {
			case 10001:
				KZApplication.showToast("开启播放库失败");
				initState();

				break;
			case 10002:
				playingState();
				// After arg1 10002, the title hides automatically 5 s later.
				mMessageHandler.sendEmptyMessageDelayed(HID_TITLE, 5 * 1000L);
				break;
			case 10003:
				initState();
				break;
			case 10006:

				// Reports of code 10006 are ignored within 500 ms of doStartPlayTime. The others
				// are counted in streamFailCount: the first retry prompt comes on the sixth counted report,
				// then on every fifth, because the count is reset to 0 and then incremented to 1.
				if (System.currentTimeMillis() - doStartPlayTime < 500) {
					break;
				}
				if (streamFailCount >= 5) {
					KZApplication.showToast("连接视频流失败，点击重试");
					initState();
					streamFailCount = 0;
				}
				streamFailCount++;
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
                // Stops the same way as the dialog's confirm button but without asking. isExit
                // blocks later exit dialogs.
                case CLOSE_LIVE_PLAY:
                    KZApplication.showToast(tipMessage);
                    isExit = true;
                    if (m_realPlayHandle > 0) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                int i = m_jni.MDK_StopRealplay(m_realPlayHandle);
                                stopPlay.sendEmptyMessage(i);
                            }
                        }.start();
                    } else {
                        isStopLastVideo = false;
                        finish();
                    }
                    break;
			}
		}
	}


}
