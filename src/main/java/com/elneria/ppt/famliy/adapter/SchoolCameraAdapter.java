package com.elneria.ppt.famliy.adapter;

import android.content.Context;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

/**
 * Binds each school camera to a list row that shows only its title in tv_camera_title.
 */
public class SchoolCameraAdapter extends CommonAdapter<HKCameraModle> {
    public SchoolCameraAdapter(Context _context, List<HKCameraModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, HKCameraModle hkCameraModle) {
        viewHolder.setText(R.id.tv_camera_title,hkCameraModle.getTitle());
    }
}
