/*
 * Plays a remote MP4 in a VideoView as soon as the screen opens. The video surface is fixed to the
 * display's full pixel width and height. Nothing happens when playback completes.
 */
package com.elneria.ppt.famliy.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.VideoView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;

public class TestAdPlayer extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ad_player);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）


        /*主屏幕*/
        final VideoView adView = (VideoView) findViewById(R.id.ad_view);
        // Fixing the surface to the full screen size, in pixels, makes the video frame cover the
        // whole display rather than its natural size.
        adView.getHolder().setFixedSize(width, height);
        final String url = "http://app-server.example:81/vedio/publicAdv.mp4";
        adView.setVideoPath(url);
        adView.start();
        adView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp){
            }
        });


    }

}
