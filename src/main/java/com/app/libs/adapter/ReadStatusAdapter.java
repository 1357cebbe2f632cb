/*
 * Connects a list of ReadStatusModle items to CommonAdapter with the given row layout. Its per-row
 * convert hook sets no view values.
 */
package com.app.libs.adapter;

import android.content.Context;

import com.app.libs.bean.ReadStatusModle;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class ReadStatusAdapter extends CommonAdapter<ReadStatusModle> {


    public ReadStatusAdapter(Context _context, List<ReadStatusModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, ReadStatusModle readStatusModle) {

    }

}
