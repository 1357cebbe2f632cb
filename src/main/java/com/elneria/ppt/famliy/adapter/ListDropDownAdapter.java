package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.app.libs.bean.ClassifyModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

/**
 * The entries of one drop-down filter: their names, the checked one marked. The list is the
 * caller's, who adds to it and notifies.
 */
public class ListDropDownAdapter extends CommonAdapter<ClassifyModle> {
    private int checkItem = 0;

    public ListDropDownAdapter(Context context, List<ClassifyModle> datas) {
        super(context, datas, R.layout.item_drop_down);
    }

    public void setCheckItem(int position) {
        checkItem = position;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, ClassifyModle item) {
        TextView textView = holder.getView(R.id.tv_drop_down);
        textView.setText(item.getName());
        boolean checked = item == getItem(checkItem);
        textView.setTextColor(checked ? Color.parseColor("#12B7F5") : Color.parseColor("#333333"));
        textView.setBackgroundColor(checked ? Color.parseColor("#F2F2F2") : Color.WHITE);
    }
}
