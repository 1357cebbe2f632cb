/*
 * Connects a list of NodeModle items to CommonAdapter with the given row layout. Its per-row
 * convert hook sets no view values.
 */
package com.app.libs.adapter;

import android.content.Context;

import com.app.libs.bean.NodeModle;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class Tree2Adapter extends CommonAdapter<NodeModle> {


    public Tree2Adapter(Context _context, List<NodeModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, NodeModle nodeModle) {

    }

}
