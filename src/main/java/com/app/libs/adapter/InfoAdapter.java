/*
 * Binds each InfoModle to a row that shows only its title and a preview image. It uses the same
 * placeholder and memory and disk caching as CommInfoAdapter, but rounds corners with a 15 pixel
 * radius.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.InfoModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class InfoAdapter extends CommonAdapter<InfoModle> {


    public InfoAdapter(Context _context, List<InfoModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default)
            .showImageForEmptyUri(R.drawable.pic_square_default)
            .showImageOnFail(R.drawable.pic_square_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(15))
            .build();

    @Override
    public void convert(ViewHolder viewHolder, InfoModle newsModle) {
        viewHolder
                .setText(R.id.tv_news_title, newsModle.getTitle());

        String url = newsModle.getPreImage();
        if (url != null) {
            if (!url.contains("http://")) {
                url = "http://images.example:81" + url;
            }
        }
        imageLoader.displayImage(url, (ImageView)viewHolder.getView(
                R.id.iv_news_pic), imgLoaderOptions);
    }

}
