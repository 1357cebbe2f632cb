/*
 * Plays one classroom video full screen, taken as a ClassVideoModle from the launching intent's
 * extras; playback starts at position 0 in onCreate. The player is closed in onStop, and the
 * activity finishes when playback ends. An ad path is also held here: handlerAd reads an ad list
 * and either shows the first ad's image with a countdown from doTime, or hides the ad view and
 * plays the video. When doTime's timer runs out, the ad is hidden and the video plays.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ClassVideoModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

/**
 * 播放直播视频
 */
public class ClassroomPlayerActivity extends BaseActivity implements SuperVideoPlayer.VideoPlayCallbackImpl{
    private SuperVideoPlayer mSuperVideoPlayer;

    private ImageView adView;

    private TextView tv_left_time;

    private ClassVideoModle modle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_classroom);
        adView = (ImageView) findViewById(R.id.ad_view);
        tv_left_time = (TextView) findViewById(R.id.tv_left_time);

        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player);
        mSuperVideoPlayer.setFullScreen();

        // This is null when the activity is launched without the extra, and then nothing is
        // played.
        modle = (ClassVideoModle) getIntent().getSerializableExtra("ClassVideoModle");

        mSuperVideoPlayer.setVideoPlayCallback(this);
        if(modle!=null){
            String url = modle.getVideo();
            // Playback starts at once from position 0.
            mSuperVideoPlayer.play(url,0);
        }

    }

    @Override
    protected void onStop() {
        // Closing the player here stops playback when the activity leaves the screen.
        mSuperVideoPlayer.close();
        super.onStop();
    }

    @Override
    public void onCloseVideo() {

    }

    @Override
    public void onSwitchPageType() {

    }

    @Override
    public void onPlayFinish() {
        // The activity closes as soon as the video ends.
        finish();
    }

    // 广告倒计时，time为0时默认10秒
    private void doTime(int time){

        // A time of 0 gives the 10-second default.
        int durationMillis =10*1000;
        if(time!=0){
            durationMillis =time*1000;
        }

        CountDownTimer mCountDownTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_left_time.setText("广告"+millisUntilFinished/1000+"秒后结束");
            }

            @Override
            public void onFinish() {
                adView.setVisibility(View.GONE);
                tv_left_time.setText("");
                if(modle!=null){
                    String url = modle.getVideo();
                    mSuperVideoPlayer.play(url,0);
                }
            }
        };

        mCountDownTimer.start();
    }

    private final AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            adView.setVisibility(View.GONE);
            if(modle!=null) {
                String url = modle.getVideo();
                mSuperVideoPlayer.play(url, 0);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("applog","直播视频广告："+responseString);
            JSONObject jsonObject = JSONObject.parseObject(responseString);
            int status = jsonObject.getInteger("status");
            if (status == 0) {
                ErrorModle errorModle = jsonObject.getObject("error", ErrorModle.class);

            } else {
                AdModle[] adModles = jsonObject.getObject("serviceResponse", AdModle[].class);

                if(adModles!=null && adModles.length > 0 ){
                    // Only the first ad in the list is used.
                    AdModle adModle = adModles[0];
                    if(adModle!=null){
                        String imgUrl= adModle.getAdvUrl();
                        Integer dTime = adModle.getDurationTime();
                        if(imgUrl!=null){
                            // Image paths without an http prefix are treated as relative to the ad
                            // host.
                            if(!imgUrl.contains("http://")){
                                imgUrl = "http://app-host.example:81" + imgUrl;
                            }
                            ImageLoader.getInstance().displayImage(imgUrl,adView);
                            // A missing duration falls back to doTime's 10-second default.
                            if(dTime!=null){
                                doTime(dTime);
                            }else {
                                doTime(0);
                            }
                        }

                    }
                }else {
                    // With no ad, the ad view is hidden and the video plays at once, as in
                    // onFailure.
                    adView.setVisibility(View.GONE);
                    if(modle!=null) {
                        String url = modle.getVideo();
                        mSuperVideoPlayer.play(url, 0);
                    }

                }



            }
        }
    } ;
}
