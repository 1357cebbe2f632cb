package com.app.libs.wedgets.dialogbuilder;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

/**
 * A dialog built from a {@link DialogBuilder}: no title bar, placed by the builder's gravity,
 * its content animated in by the builder's enter animation. Its buttons report to the builder's
 * listener.
 */
public class MasterDialog extends Dialog {
    protected final DialogBuilder mBuilder;
    private View mContentView;

    protected MasterDialog(DialogBuilder builder) {
        super(builder.getContext());
        mBuilder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.parserGravity(builder.getGravity()));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mContentView = view;
    }

    /** Reports a tap on one of the dialog's views to the builder's listener. */
    protected void onItemClick(View view, int position) {
        if (mBuilder.getOnItemClickListener() != null) {
            mBuilder.getOnItemClickListener().onItemClick(this, view, position);
        }
    }

    @Override
    public void show() {
        super.show();
        if (mContentView != null && mBuilder.getInAnimation() != 0) {
            mContentView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    mBuilder.getInAnimation()));
        }
    }
}
