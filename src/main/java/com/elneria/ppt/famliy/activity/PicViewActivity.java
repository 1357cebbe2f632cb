/*
 * Shows one picture, from the intent extra "pic_url", in a pinch-zoomable view and closes the
 * screen when it is tapped. The default square drawable is shown while loading, for an empty
 * address and on failure, and loaded images are cached in memory and on disk.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;

import com.app.libs.comm.BaseActivity;
import com.app.libs.wedgets.PinchImageView;
import com.elneria.ppt.famliy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicViewActivity extends BaseActivity {
    private PinchImageView mPinchImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_view);
        mPinchImageView = (PinchImageView) findViewById(R.id.pic);
        ImageLoader imageLoader = ImageLoader.getInstance();

        DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_square_default)
                .showImageForEmptyUri(R.drawable.pic_square_default)
                .showImageOnFail(R.drawable.pic_square_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        String url = getIntent().getStringExtra("pic_url");
        if(!url.contains("http://")){
            url = "http://school-app.example:81" +url;
        }

        imageLoader.displayImage(url, mPinchImageView, imgLoaderOptions);
        mPinchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the click sound before the screen finishes.
                mPinchImageView.playSoundEffect(SoundEffectConstants.CLICK);
                finish();
            }
        });
    }

}
