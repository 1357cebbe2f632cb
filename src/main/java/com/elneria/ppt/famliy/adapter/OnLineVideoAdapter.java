package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.ClassVideoModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Binds online class videos into rows showing the title, the presenter line and a preview image
 * with corners rounded at radius 10. pic_square_default is shown while loading, for an empty URI
 * and on failure. A preview path without an http or https scheme gets the image host prefixed.
 */
public class OnLineVideoAdapter extends CommonAdapter<ClassVideoModle> {
    ImageLoader imageLoader = ImageLoader
            .getInstance();
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default)
            .showImageForEmptyUri(R.drawable.pic_square_default)
            .showImageOnFail(R.drawable.pic_square_default).cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10)).build();
    public OnLineVideoAdapter(Context _context, List<ClassVideoModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, ClassVideoModle classVideoModle) {
        viewHolder.setText(R.id.tv_classroom_title,classVideoModle.getTitle());
        // Puts a "presenter:" label in front of the teachers text.
        viewHolder.setText(R.id.tv_classroom_teacher,"主讲:"+classVideoModle.getTeachers());
        String url=classVideoModle.getPreviewImg();
        // Both schemes are checked so that https URLs are not prefixed a second time. For example,
        // "/v/a.jpg" becomes the host base plus "/v/a.jpg".
        if(!url.contains("http://") && !url.contains("https://")){
            url = "http://app.example:81"+url;
        }
        imageLoader.displayImage(url, (ImageView) viewHolder.getView(R.id.iv_classroom_pic), imgLoaderOptions);
    }
}
