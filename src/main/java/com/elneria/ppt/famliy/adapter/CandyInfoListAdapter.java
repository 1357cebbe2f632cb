/*
 * Renders one candy transaction per row: its description, its signed amount and its time.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.app.libs.bean.CandyModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class CandyInfoListAdapter extends CommonAdapter<CandyModle> {

    public CandyInfoListAdapter(Context _context, List<CandyModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, CandyModle modle) {
        viewHolder.setText(R.id.tv_title, modle.getDescription());
        TextView textView = viewHolder.getView(R.id.tv_value);
        // Positive amounts are shown in red with an explicit plus, so 5 shows as +5. Zero and
        // negative amounts are shown in grey as they are, so -3 shows as -3 and 0 shows as 0.
        if(modle.getAmounts() > 0){
            textView.setTextColor(Color.RED);
            textView.setText("+" + modle.getAmounts());
        }else{
            textView.setTextColor(Color.parseColor("#676767"));
            textView.setText("" + modle.getAmounts());
        }
        viewHolder.setText(R.id.tv_time, modle.getTime());
    }

}
