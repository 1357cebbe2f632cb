/*
 * Shows a dialog without a title holding two stacked buttons, 男 and 女. A tap calls setMan or
 * setWoman on the listener given to the constructor and then dismisses the dialog; the listener is
 * called directly, so it must not be null.
 */
package com.elneria.ppt.gardener.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Asks for the sex: one button each for 男 and 女, which reports the choice and closes.
 */
public class SexDialog extends Dialog {

    public interface clickListener {
        void setMan();

        void setWoman();
    }

    public SexDialog(Context context, final clickListener listener) {
        super(context);
        // Must come before setContentView, or the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button man = new Button(context);
        man.setText("男");
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes.
                listener.setMan();
                dismiss();
            }
        });
        Button woman = new Button(context);
        woman.setText("女");
        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setWoman();
                dismiss();
            }
        });
        layout.addView(man);
        layout.addView(woman);
        setContentView(layout);
    }
}
