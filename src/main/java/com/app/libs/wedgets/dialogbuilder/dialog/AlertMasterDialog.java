/*
 * Builds the alert from its layout once, in the constructor, so the setters change views that
 * already exist. Both buttons report through MasterDialog's onItemClick, which hands the dialog,
 * the button and its position to the builder's listener.
 */
package com.app.libs.wedgets.dialogbuilder.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.elneria.ppt.famliy.R;

/**
 * An alert with a title, a text and one or two buttons. Button 1 reports position 0 and
 * button 2 position 1; button 2 shows only when it has been given a text.
 */
public class AlertMasterDialog extends MasterDialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mButton1;
    private final Button mButton2;

    public AlertMasterDialog(DialogBuilder builder) {
        super(builder);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alert_master, null);
        // MasterDialog's setContentView keeps this view, which it animates in on show.
        setContentView(view);
        mTitle = view.findViewById(R.id.dialog_alert_title);
        mContent = view.findViewById(R.id.dialog_alert_content);
        mButton1 = view.findViewById(R.id.dialog_alert_button1);
        mButton2 = view.findViewById(R.id.dialog_alert_button2);
        // Hidden until setButton2 gives it a text, so an alert given no second text has one
        // button.
        mButton2.setVisibility(View.GONE);
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, 0);
            }
        });
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, 1);
            }
        });
    }

    /**
     * Puts the title in the layout's text view instead of the window title, which the no-title
     * feature hides.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    public void setButton1(CharSequence text) {
        mButton1.setText(text);
    }

    public void setButton2(CharSequence text) {
        mButton2.setText(text);
        mButton2.setVisibility(View.VISIBLE);
    }
}
