/*
 * Builds a dialog with no title bar whose window spans the screen width and wraps its content
 * height, from a layout id, a theme and click listeners keyed by view id. Listeners are only
 * stored until build(), which inflates the layout and attaches them; getEditText looks in the view
 * of the last build() and so works only after it.
 */
package com.elneria.ppt.famliy.views;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

/**
 * A dialog as wide as the screen, showing one layout, built by its {@link Builder}.
 */
public class BaseFullDialog extends Dialog {

    /**
     * Private, so dialogs come only from the Builder.
     */
    private BaseFullDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private final SparseArray<View.OnClickListener> mClicks =
                new SparseArray<View.OnClickListener>();
        private int mLayoutId;
        /**
         * Left at 0, Dialog falls back to the context's default dialog theme.
         */
        private int mStyle;
        /**
         * Null until build(); each build() replaces it.
         */
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setlayout(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder style(int style) {
            mStyle = style;
            return this;
        }

        /** The view viewId of the layout calls listener when tapped. */
        public Builder addViewClick(int viewId, View.OnClickListener listener) {
            // A second listener for the same id replaces the first.
            mClicks.put(viewId, listener);
            return this;
        }

        /** An EditText of the built dialog's layout. */
        public EditText getEditText(int viewId) {
            // Throws NullPointerException before build(), since mView is still null.
            return (EditText) mView.findViewById(viewId);
        }

        public BaseFullDialog build() {
            BaseFullDialog dialog = new BaseFullDialog(mContext, mStyle);
            // Must come before setContentView, or the window feature request fails.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            dialog.setContentView(mView);
            for (int i = 0; i < mClicks.size(); i++) {
                // Each id must exist in the layout; otherwise findViewById returns null and this
                // throws.
                mView.findViewById(mClicks.keyAt(i)).setOnClickListener(mClicks.valueAt(i));
            }
            // MATCH_PARENT width makes the dialog as wide as the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
