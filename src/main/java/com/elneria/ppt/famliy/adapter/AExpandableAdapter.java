package com.elneria.ppt.famliy.adapter;

import android.content.Context;

import com.app.libs.bean.HKCameraModle;

import java.util.ArrayList;

/**
 * CameraList2Activity's camera groups: the same rows as ExpandableInscrollAdapter, whose play row
 * already calls back into CameraList2Activity.
 */
public class AExpandableAdapter extends ExpandableInscrollAdapter {

    public AExpandableAdapter(Context context, ArrayList<HKCameraModle> videoList) {
        super(context, videoList);
    }
}
