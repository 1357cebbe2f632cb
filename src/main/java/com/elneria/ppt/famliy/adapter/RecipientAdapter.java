package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.app.libs.bean.RecipientModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a recipient list whose selection state is stored on each model through isSelect, so it
 * survives scrolling and row recycling. selectAll and unSelectAll set the flag on every model and
 * then call notifyDataSetChanged so visible rows redraw. getSelectModle and isAllSelect read the
 * same flags. A selected row shows the filled icon on a light blue background.
 */
public class RecipientAdapter extends CommonAdapter<RecipientModle> {
    /**
     * The same list reference given to the superclass, kept here so the selection helpers can
     * iterate it.
     */
    private List<RecipientModle> datas;

    /**
     * Returns a new list of the selected models in their original order; it is empty when nothing
     * is selected or the list is null.
     */
    public List<RecipientModle> getSelectModle(){
        List<RecipientModle>  selectModleList=new ArrayList<RecipientModle>();
        if(datas!=null){
            for (RecipientModle modle:datas){
                if(modle.isSelect()){
                    selectModleList.add(modle);
                }
            }
        }
        return selectModleList;

    }
    /**
     * Returns false at the first unselected model. It returns true for a null or empty list, since
     * no model is unselected.
     */
    public boolean isAllSelect(){
        if(datas!=null){
            for (RecipientModle modle:datas){
                if(!modle.isSelect()){
                    return false;
                }
            }
            return true;
        }
        return true;
    }
    public void selectAll(){
        if(datas!=null){
            for (RecipientModle modle:datas){
                    modle.setSelect(true);
            }
            // The views must be redrawn because only the models changed; without this, the rows on
            // screen would keep the old state.
            notifyDataSetChanged();
        }
    }
    public void unSelectAll(){
        if(datas!=null){
            for (RecipientModle modle:datas){
                modle.setSelect(false);
            }
            notifyDataSetChanged();
        }
    }
    public RecipientAdapter(Context _context, List<RecipientModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
        datas=_datas;
    }

    @Override
    public void convert(ViewHolder viewHolder, RecipientModle recipientModle) {
        ImageView imageView=viewHolder.getView(R.id.iv_select);
        View itemView=viewHolder.getView(R.id.item_layout);
        // Both branches set the icon and the background, so a recycled row never keeps the other
        // state.
        if(!recipientModle.isSelect()){
            imageView.setImageResource(R.drawable.btn_recipient);
             itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            imageView.setImageResource(R.drawable.btn_recipient_f);
            itemView.setBackgroundColor(Color.parseColor("#e5efff"));
        }
        viewHolder.setText(R.id.name,recipientModle.getOrgDisplayName());
    }
}
