/*
 * Lets its first child be larger than the frame in both directions and moves it under a dragging
 * finger, each move shifting the scroll by the finger's travel since the last event, held between
 * zero and how far the child overhangs.
 */
package com.app.libs.wedgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that lets its content be larger than itself in both directions and scrolls it both
 * ways as a finger drags.
 */
public class FullScrollView extends FrameLayout {
    private float mLastX;
    private float mLastY;

    public FullScrollView(Context context) {
        super(context);
    }

    public FullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // The content takes the size it wants, however large.
        child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentWidthMeasureSpec),
                MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec),
                        MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left 10 px gives dx 10, raising scrollX so the content follows the
                // finger.
                int dx = (int) (mLastX - event.getX());
                int dy = (int) (mLastY - event.getY());
                mLastX = event.getX();
                mLastY = event.getY();
                // Content 1000 px wide in a 400 px frame allows up to 600, so scrollX 590 plus dx
                // 20 stops at 600.
                scrollTo(clamp(getScrollX() + dx, contentWidth() - getWidth()),
                        clamp(getScrollY() + dy, contentHeight() - getHeight()));
                break;
        }
        // Returning true claims the gesture, so the move events after the down keep arriving here.
        return true;
    }

    private int contentWidth() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getWidth();
    }

    private int contentHeight() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }

    /**
     * A negative max, content smaller than the frame, becomes 0, pinning the scroll at 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
