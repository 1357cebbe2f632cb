/*
 * RecyclerView adapter for a row of child names, with one entry highlighted at a time. The
 * selection is stored in each ChildModle's select flag. initSelect marks the first child; a click
 * clears all flags, sets the clicked child's flag and redraws the list. A selected row shows its
 * name in blue with the underline view visible; other rows show grey text and hide the underline.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.libs.bean.ChildModle;
import com.elneria.ppt.famliy.R;

import java.util.List;

public class ChangeChildAdapter extends RecyclerView.Adapter<ChangeChildAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private List<ChildModle> mDatas;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ChangeChildAdapter(Context context, List<ChildModle> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. getItem returns null in that case, but a non-null list
        // still throws for an index out of range.
        return mDatas == null ? 0 : mDatas.size();
    }

    public ChildModle getItem(int index) {
        return mDatas == null ? null : mDatas.get(index);
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public ChangeChildAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_change_child, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.textView = (TextView) view.findViewById(R.id.tv_child_name);
        viewHolder.view_line = view.findViewById(R.id.line_select);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final ChildModle modle = mDatas.get(i);
        viewHolder.textView.setText(modle.getStudentName());
        if (modle.isSelect()) {
            viewHolder.view_line.setVisibility(View.VISIBLE);
            viewHolder.textView.setTextColor(Color.parseColor("#4385f5"));
        } else {
            viewHolder.view_line.setVisibility(View.GONE);
            viewHolder.textView.setTextColor(Color.parseColor("#676767"));
        }

        // The listener is read at bind time, so setOnItemClickLitener must be called before rows
        // are bound; rows bound earlier get no click handler.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer listener is told first, with the position captured at bind time.
                    // Then the selection moves and every row is rebound.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                    setSelect(modle);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View view_line;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Selects index 0 and clears the rest, without calling notifyDataSetChanged. An empty or null
     * list is left untouched.
     */
    public void initSelect() {
        if (mDatas != null && mDatas.size() > 0) {
            ChildModle modle = mDatas.get(0);
            modle.setSelect(true);
            for (int j = 1; j < mDatas.size(); j++) {
                mDatas.get(j).setSelect(false);
            }
        }
    }

    /**
     * Clears every flag, then sets the given one. Only an element of mDatas ends up highlighted,
     * and mDatas must be non-null.
     */
    public void setSelect(ChildModle selectModle) {
        for (ChildModle modle : mDatas) {
            modle.setSelect(false);
        }
        selectModle.setSelect(true);
    }
}
