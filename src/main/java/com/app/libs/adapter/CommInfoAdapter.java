/*
 * Binds each InfoModle to a list row showing its title, intro, formatted time and a rounded
 * preview image. The constructor hands the list and the row layout to CommonAdapter, and convert
 * fills one row. The image options are built once per adapter and reused for every row.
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

public class CommInfoAdapter extends CommonAdapter<InfoModle> {


    public CommInfoAdapter(Context _context, List<InfoModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * All rows share these options. The same square placeholder shows while loading, for an empty
     * URI and on failure. Bitmaps are cached in memory and on disk, and corners are rounded with a
     * 10 pixel radius.
     */
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default)
            .showImageForEmptyUri(R.drawable.pic_square_default)
            .showImageOnFail(R.drawable.pic_square_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();


    @Override
    public void convert(ViewHolder viewHolder, InfoModle newsModle) {
        viewHolder.setText(R.id.tv_safety_title, newsModle.getTitle());
        viewHolder.setText(R.id.tv_intro, newsModle.getIntro());
        viewHolder.setText(R.id.tv_time, newsModle.getTime());
        String url = newsModle.getPreImage();
        // A path that does not start with http: is treated as relative and gets a fixed host
        // prefix. For example, /a.jpg becomes the host followed by /a.jpg, while a full http: URL
        // is used as is.
        if (!url.startsWith("http:")) {
            url = "http://images.example:81" + url;
        }
        imageLoader.displayImage(url, (ImageView) viewHolder.getView(R.id.iv_safety_pic), imgLoaderOptions);
    }
}
