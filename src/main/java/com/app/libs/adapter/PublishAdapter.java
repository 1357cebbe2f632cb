/*
 * Shows received notices with title, time, sender label and sender name. Unread notices get a
 * small drawable before the title, and the label view is hidden when there is no label. Both the
 * drawable and the visibility are set in both branches on every bind, so a row never keeps the
 * previous item's state.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.libs.bean.PublishModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class PublishAdapter extends CommonAdapter<PublishModle> {


    public PublishAdapter(Context _context, List<PublishModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
        context = _context;
    }

    Context context;

    @Override
    public void convert(ViewHolder viewHolder, PublishModle publishModle) {
        viewHolder
                .setText(R.id.tv_title, publishModle.getNoticeTitle())
                .setText(R.id.tv_time, publishModle.getFormatTime())
                .setText(R.id.tv_from, publishModle.getPublishUserLabel())
                .setText(R.id.tv_sender, publishModle.getPublishUserName());


        TextView textView = viewHolder.getView(R.id.tv_title);
        if (!publishModle.isRead()) {
            Drawable image = context.getResources().getDrawable(R.drawable.tag_circle);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            //在textview的上下左右设置图片 若是super都传入null 若是向让那个位置出现图片则传入相对应位置的 Drawable
            textView.setCompoundDrawables(image, null, null, null);//改变textview前的图标
        } else {
            // Clearing all four drawables for a read notice removes an unread mark left from an
            // earlier bind.
            textView.setCompoundDrawables(null, null, null, null);//改变textview前的图标

        }
        String from = publishModle.getPublishUserLabel();
        // optString turns a JSON null into the text "null", so that also counts as no label. A
        // recycled row that hid it shows it again for a label.
        if (TextUtils.isEmpty(from) || "null".equals(from)) {
            viewHolder.getView(R.id.tv_from).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.tv_from).setVisibility(View.VISIBLE);
        }


    }


}
