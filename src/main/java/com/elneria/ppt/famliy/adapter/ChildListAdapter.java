/*
 * Adapter that shows each StudentModle's student name in a row inflated from class_item, reusing
 * rows through a ViewHolder kept as the view's tag. The list is held by reference, so the count
 * and names follow the caller's list at redraw time, and the item id is simply the position.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.StudentModle;
import com.elneria.ppt.famliy.R;

import java.util.List;

/**
 * 类描述:学生list_adapter
 */
public class ChildListAdapter extends BaseAdapter {
    private Context context;
    private List<StudentModle> list;

    public ChildListAdapter(Context context, List<StudentModle> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its text view looked up only once; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.class_item, null);

            holder.tree_text = (TextView) convertView
                    .findViewById(R.id.tree_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            holder.tree_text.setText(list.get(position).getStudentName());
        return convertView;
    }

    /**
     * Caches the row's text view so getView skips findViewById on reused rows.
     */
    public class ViewHolder {
        private TextView tree_text;
    }

}
