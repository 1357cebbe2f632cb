/*
 * Zooms the view itself with pinch gestures, setting its scale and pivot rather than the image
 * matrix, and passes taps on as clicks. The scale detector sees every event; the tap detector sees
 * events only when no pinch is running and one finger is down.
 */
package com.app.libs.wedgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that two fingers zoom from 1x to 4x around the point between them. A tap reaches
 * its click listener.
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;
    /**
     * Scale built up over all pinches so far; each pinch multiplies it.
     */
    private float mScale = 1f;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Factors multiply onto the kept scale: 2x then a further 3x gives 6, held
                        // at 4; shrinking below 1 stops at 1.
                        mScale = Math.max(1f, Math.min(MAX_SCALE,
                                mScale * detector.getScaleFactor()));
                        setPivotX(detector.getFocusX());
                        setPivotY(detector.getFocusY());
                        setScaleX(mScale);
                        setScaleY(mScale);
                        return true;
                    }
                });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Keeps the fingers of a pinch from being read as a tap.
        if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
            mTapDetector.onTouchEvent(event);
        }
        return true;
    }
}
