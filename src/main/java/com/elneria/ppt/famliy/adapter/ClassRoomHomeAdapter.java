/*
 * Binds the classroom video list through CommonAdapter, with a title and a rounded preview image
 * for each row. It builds the same image-loading options as ClassRoomAdapter and applies the same
 * rule for turning relative paths into absolute URLs. Each bind looks up the image view and hands
 * the resolved URL to the shared loader.
 */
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

public class ClassRoomHomeAdapter extends CommonAdapter<ClassVideoModle> {
    ImageLoader imageLoader;
    DisplayImageOptions imgLoaderOptions;

    public ClassRoomHomeAdapter(Context _context, List<ClassVideoModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
        imageLoader = ImageLoader.getInstance();

        imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_rectangle_default)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_rectangle_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_rectangle_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(10))//设置图片圆角弧度
                .build();
    }

    @Override
    public void convert(ViewHolder viewHolder, ClassVideoModle classVideoModle) {
        viewHolder.setText(R.id.tv_classroom_title, classVideoModle.getTitle());
        //进行图片加载;
        ImageView imageView = viewHolder.getView(R.id.iv_classroom_pic);
        String url = classVideoModle.getPreviewImg();
        if (url != null) {
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://media-server.example:81" + url;
            }
            imageLoader.displayImage(url, imageView, imgLoaderOptions);
        }
    }
}
