/*
 * Clips the image to a circle centred in the view with radius half the smaller side, e.g. a
 * 200×100 view shows a circle of radius 50 in its middle. Only onDraw is clipped, so the
 * background, drawn before it, keeps its full shape.
 */
package com.elneria.ppt.famliy.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits it.
 */
public class RoundedCPImageView extends ImageView {
    /**
     * Kept as a field and reset each draw rather than allocated during drawing.
     */
    private final Path mClip = new Path();

    public RoundedCPImageView(Context context) {
        super(context);
    }

    public RoundedCPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw because the view's size may have changed since the last one.
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        // save/restore confines the clip to the image, so drawing after onDraw is not cut.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
