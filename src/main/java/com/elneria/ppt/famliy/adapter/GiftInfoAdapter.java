package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.GiftModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds gifts into rows showing the title, the price as "worth: N yuan" and a square image with no
 * corner rounding. pic_square_default is shown while loading, for an empty URI and on failure. A
 * relative image path gets the image host prefixed.
 */
public class GiftInfoAdapter extends CommonAdapter<GiftModle> {
    ImageLoader imageLoader = ImageLoader
            .getInstance();
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default)
            .showImageForEmptyUri(R.drawable.pic_square_default)
            .showImageOnFail(R.drawable.pic_square_default).cacheInMemory(true)
            .cacheOnDisk(true)
          .build();
    public GiftInfoAdapter(Context _context, List<GiftModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, GiftModle giftModle) {
        viewHolder.setText(R.id.tv_value,"价值:"+giftModle.getPrice()+"元");
        viewHolder.setText(R.id.tv_title,giftModle.getTitle());
        String imgUrl=giftModle.getImgUrl();
        if(!imgUrl.contains("http://") && !imgUrl.contains("https://")){
            imgUrl = "http://app.example:81"+imgUrl;
        }
        imageLoader.displayImage(imgUrl,(ImageView) viewHolder.getView(R.id.iv_pic),imgLoaderOptions);


    }
}
