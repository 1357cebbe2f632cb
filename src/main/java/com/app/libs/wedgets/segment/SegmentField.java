package com.app.libs.wedgets.segment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elneria.ppt.famliy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of segments, one of them selected (the first at the start). The texts come from the
 * layout's segmentTexts attribute, separated by "|". Tapping a segment selects it and reports its
 * index.
 */
public class SegmentField extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#12B7F5");

    private final List<TextView> mSegments = new ArrayList<TextView>();
    private OnSegmentControlClickListener mListener;

    public SegmentField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentField);
        String texts = a.getString(R.styleable.SegmentField_segmentTexts);
        a.recycle();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        if (texts != null) {
            for (String text : texts.split("\\|")) {
                final int index = mSegments.size();
                TextView segment = new TextView(context);
                segment.setText(text);
                segment.setGravity(Gravity.CENTER);
                segment.setPadding(0, padding, 0, padding);
                segment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                        if (mListener != null) {
                            mListener.onSegmentControlClick(index);
                        }
                    }
                });
                addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                mSegments.add(segment);
            }
        }
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < mSegments.size(); i++) {
            TextView segment = mSegments.get(i);
            segment.setBackgroundColor(i == index ? COLOR_SELECTED : Color.WHITE);
            segment.setTextColor(i == index ? Color.WHITE : COLOR_SELECTED);
        }
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }
}
