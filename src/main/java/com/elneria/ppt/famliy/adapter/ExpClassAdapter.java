/*
 * Binds class video items into list rows through CommonAdapter. Each row shows the title after a
 * red "free" label rendered from HTML, plus a preview image drawn with rounded corners. A relative
 * preview path gets the image host prefixed. A missing, empty or failed image shows the
 * bg_classroome_exp drawable.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.ClassVideoModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ExpClassAdapter extends CommonAdapter<ClassVideoModle> {
    ImageLoader imageLoader = ImageLoader
            .getInstance();
    /**
     * All rows share one set of options: the same drawable while loading, for an empty URI and on
     * failure; memory and disk caching; and corners rounded with a radius of 10 pixels.
     */
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_classroome_exp)
            .showImageForEmptyUri(R.drawable.bg_classroome_exp)
            .showImageOnFail(R.drawable.bg_classroome_exp).cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10)).build();


    public ExpClassAdapter(Context _context, List<ClassVideoModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);

    }

    @Override
    public void convert(ViewHolder viewHolder, ClassVideoModle classVideoModle) {
        TextView textView=viewHolder.getView(R.id.tv_classroom_title);
        textView.setText(getSpanned(classVideoModle.getTitle()));
        ImageView imageView=viewHolder.getView(R.id.iv_classroom_pic);
        String url=classVideoModle.getPreviewImg();
       // A null URL skips the prefix and goes straight to displayImage, which then shows the
       // empty-URI drawable.
       if(url!=null){
           Log.e("weixx",url);
           // For example, "/video/a.jpg" becomes the host base plus "/video/a.jpg"; a full http
           // URL is left as it is.
           if(!url.contains("http://")){
               url = "http://app.example:81"+url;
           }
       }
        imageLoader.displayImage(url,imageView,imgLoaderOptions);

    }

    private Spanned getSpanned(String title) {
        // Builds a red font tag around the "free" label and its trailing "#", then appends the
        // title. Html.fromHtml renders the label in red and the title in the default colour. The
        // title is inserted as-is, so any markup inside it is rendered too.
        String ss="<font color=\"#FF0000\">"+"免费"+"#</font>"+title;
        return Html.fromHtml(ss);


    }


}
