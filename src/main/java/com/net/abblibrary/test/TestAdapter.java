/*
 * Supplies CommonAdapter with a convert step that writes each Model's name and info into the
 * tv_name and tv_info views held by the given ViewHolder.
 */
package com.net.abblibrary.test;

import android.content.Context;

import com.net.abblibrary.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class TestAdapter extends CommonAdapter<Model> {

    public TestAdapter(Context _context, List<Model> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Model model) {
        // The layout id passed to the constructor should contain both tv_name and tv_info.
        holder.setText(R.id.tv_name,model.getName()).
                setText(R.id.tv_info,model.getInfo());
    }
}
