// Replacement for the wkvideoplayer library (com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer): a VideoView player.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a URL in a VideoView with the standard media controls, and reports the end of the video
 * through VideoPlayCallbackImpl.onPlayFinish.
 */
public class SuperVideoPlayer extends FrameLayout {

    /**
     * Only onPlayFinish is ever called here, when the VideoView completes; this stub has no close
     * or page-switch controls, so onCloseVideo and onSwitchPageType never fire, unlike the
     * library, whose controller buttons call them.
     */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private final VideoView videoView;
    private VideoPlayCallbackImpl callback;

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(context));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPlayFinish();
                }
            }
        });
    }

    /** Lets the player fill its parent. */
    public void setFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    /** Starts url from position milliseconds. */
    public void play(String url, int position) {
        videoView.setVideoPath(url);
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
    }

    public void close() {
        videoView.stopPlayback();
    }
}
