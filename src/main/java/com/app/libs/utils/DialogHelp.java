package com.app.libs.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelp {

    /**
     * A spinning wait dialog with the message, not shown yet.
     */
    public static ProgressDialog getWaitDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
