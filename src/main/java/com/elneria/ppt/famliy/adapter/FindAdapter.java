package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.FindModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FindAdapter extends CommonAdapter<FindModle> {

    /**
     * One loader singleton and one options set are shared by every row this adapter binds.
     */
    ImageLoader imageLoader = ImageLoader
            .getInstance();
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.find_default_bg)
            .showImageForEmptyUri(R.drawable.find_default_bg)
            .showImageOnFail(R.drawable.find_default_bg).cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(15)).build();
    public FindAdapter(Context _context, List<FindModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, FindModle findModle) {
        viewHolder.setText(R.id.tv_title,findModle.getTitle());
        viewHolder.setText(R.id.tv_intro, findModle.getSubTitle());
        String url=findModle.getPreviewImageUrl();
        if(url!=null){
            if(!url.contains("http://")){
                url = "http://app.example:81"+url;
            }
        }
        imageLoader.displayImage(url, (ImageView) viewHolder.getView(R.id.iv_find_img),imgLoaderOptions);

    }

}
