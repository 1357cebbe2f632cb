package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.ProductModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreProductAdapter extends CommonAdapter<ProductModle> {
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The loading, empty-URI and failure states all show the same square placeholder, and decoded
     * images are kept in the memory cache.
     */
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default)
            .showImageForEmptyUri(R.drawable.pic_square_default)
            .showImageOnFail(R.drawable.pic_square_default)
            .cacheInMemory(true)
            .build();

    public StoreProductAdapter(Context _context, List<ProductModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder vh, ProductModle modle) {
        vh.setText(R.id.tv_product_name, modle.getProductName());
        vh.setText(R.id.tv_product_price, "¥" + modle.getPrice());
        vh.setText(R.id.tv_seal_num, "已售" + modle.getSalesCount() + "件");
        String url = modle.getProductThumbnailUrl();
        String netUrl = "http://media-host.example:81";
        // The check looks for the substring anywhere in the path, so a relative path such as
        // /img/a.png becomes host plus path. A null thumbnail URL throws a NullPointerException
        // here.
        if(!url.contains("http://")){
            url = netUrl + url;
        }
        imageLoader.displayImage(url, (ImageView) vh.getView(R.id.iv_product_pic), imgLoaderOptions);
    }
}
