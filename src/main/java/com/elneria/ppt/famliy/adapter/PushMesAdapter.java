package com.elneria.ppt.famliy.adapter;

import android.content.Context;

import com.app.libs.bean.PushModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

/**
 * Binds push messages into rows showing title, content, sender nickname and time, plus a tag icon
 * chosen by the message type.
 */
public class PushMesAdapter extends CommonAdapter<PushModle> {
    public PushMesAdapter(Context _context, List<PushModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, PushModle pushModle) {
        viewHolder.setText(R.id.tv_push_title,pushModle.getTitle());
        // Type 1 shows the notice icon and type 2 the homework icon. Type 3 and every other value
        // fall through to the "other" icon, so a recycled row never keeps an old icon.
        switch (pushModle.getMessageType()){
            case 1:
                //通知
                viewHolder.setImage(R.id.iv_push_pic, R.drawable.tag_push_notify);
                break;
            case 2:
                viewHolder.setImage(R.id.iv_push_pic, R.drawable.tag_push_work);
                //作业
                break;
            case 3:
            default:
                viewHolder.setImage(R.id.iv_push_pic, R.drawable.tag_push_os);
                //其他
                break;
        }
        viewHolder.setText(R.id.tv_intro, pushModle.getMessageContent());
        viewHolder.setText(R.id.tv_from, pushModle.getUserNickName());
        viewHolder.setText(R.id.tv_time, pushModle.getTime());
    }
}
