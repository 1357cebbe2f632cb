/*
 * RecyclerView adapter for classroom videos, each shown as a title and a preview image. Images
 * come from the shared Universal Image Loader instance using one options object built in the
 * constructor. Those options show a placeholder while loading, for an empty URI and on failure,
 * cache images in memory and on disk, and round the corners. A relative preview path is made
 * absolute by prefixing a fixed media server base before loading. Clicks pass the bound position
 * to an optional listener.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.ClassVideoModle;
import com.elneria.ppt.famliy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ClassRoomAdapter extends RecyclerView.Adapter<ClassRoomAdapter.ViewHolder> {

    /**
     * Process-wide singleton; it must be initialised with ImageLoader.init before displayImage is
     * called.
     */
    ImageLoader imageLoader;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private List<ClassVideoModle> mDatas;
    DisplayImageOptions imgLoaderOptions;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ClassRoomAdapter(Context context, List<ClassVideoModle> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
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

    @Override public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public ClassVideoModle getItem(int index) {
        return mDatas == null ? null : mDatas.get(index);
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public ClassRoomAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_classroom_video_h, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_classroom_pic);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_classroom_title);
        return viewHolder;
    }

    @Override public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.tvTitle.setText(mDatas.get(i).getTitle());
        String url = mDatas.get(i).getPreviewImg();
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://media-server.example:81" + url;
        }
        imageLoader.displayImage(url, viewHolder.ivPic, imgLoaderOptions);

        // The listener is read at bind time, so set it before rows are bound.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
