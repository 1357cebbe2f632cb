package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.ClassifyModle;
import com.elneria.ppt.famliy.R;

import java.util.List;

/**
 * The entries of one drop-down filter: their names, the checked one marked. The list is the
 * caller's, who adds to it and notifies.
 */
public class ListDropDownAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ClassifyModle> mDatas;
    private int checkItem = 0;

    public ListDropDownAdapter(Context context, List<ClassifyModle> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setCheckItem(int position) {
        checkItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ClassifyModle getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drop_down, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_drop_down);
        textView.setText(mDatas.get(position).getName());
        boolean checked = position == checkItem;
        textView.setTextColor(checked ? Color.parseColor("#12B7F5") : Color.parseColor("#333333"));
        textView.setBackgroundColor(checked ? Color.parseColor("#F2F2F2") : Color.WHITE);
        return convertView;
    }
}
