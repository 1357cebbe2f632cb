package com.app.libs.wedgets.dialogbuilder;

import android.content.Context;

/**
 * Holds what a {@link MasterDialog} is built with: its listener, its enter animation and where
 * it sits on the screen.
 */
public class DialogBuilder {
    private final Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private int mInAnimation;
    private int mGravity = Gravity.CENTER;

    public DialogBuilder(Context context) {
        mContext = context;
    }

    public DialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    /**
     * The enter animation plays on the dialog's content when it is shown. cancel() closes the
     * dialog at once, so the exit animation is not played.
     */
    public DialogBuilder setAnimation(int inAnimation, int outAnimation) {
        mInAnimation = inAnimation;
        return this;
    }

    /**
     * @param gravity one of the {@link Gravity} constants
     */
    public DialogBuilder setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public int getInAnimation() {
        return mInAnimation;
    }

    public int getGravity() {
        return mGravity;
    }
}
