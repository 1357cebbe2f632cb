/*
 * Fills one VIP purchase row with its order number, child name, and VIP start and end times, each
 * after a fixed label. Values are concatenated as returned.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;

import com.app.libs.bean.ChildVipModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class ChildVipAdapter extends CommonAdapter<ChildVipModle> {

    public ChildVipAdapter(Context _context, List<ChildVipModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, ChildVipModle childVipModle) {
        viewHolder.setText(R.id.tv_order_num, "订单编号：" + childVipModle.getOrderNumber());
        viewHolder.setText(R.id.tv_child_name, "开通孩子：" + childVipModle.getStudentName());
        viewHolder.setText(R.id.tv_open_vip_time, "开通时间：" + childVipModle.getVipBegTime());
        viewHolder.setText(R.id.tv_end_vip_time, "结束时间：" + childVipModle.getVipEndTime());
    }

}
