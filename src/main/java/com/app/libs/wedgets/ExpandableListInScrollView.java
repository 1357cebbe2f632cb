package com.app.libs.wedgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An {@link AnimatedExpandableListView} for use inside a ScrollView: it is as tall as all its
 * rows, so the ScrollView does the scrolling.
 */
public class ExpandableListInScrollView extends AnimatedExpandableListView {

    public ExpandableListInScrollView(Context context) {
        super(context);
    }

    public ExpandableListInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
