/*
 * Binds each VideoModle to a row by setting only its video title text. The list and the row layout
 * go to CommonAdapter unchanged.
 */
package com.app.libs.adapter;

import android.content.Context;

import com.app.libs.bean.VideoModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class VideoListAdapter extends CommonAdapter<VideoModle> {


    public VideoListAdapter(Context _context, List<VideoModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, VideoModle schoolDefaultVideoDto) {
        viewHolder
                .setText(R.id.video_list_title, schoolDefaultVideoDto.getVideoTitle());
    }


}
