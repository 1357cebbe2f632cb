package com.app.libs.wedgets.dialog;

import android.app.ProgressDialog;

/**
 * A screen that shows and hides one wait dialog.
 */
public interface DialogControl {

    void hideWaitDialog();

    ProgressDialog showWaitDialog();

    ProgressDialog showWaitDialog(int resid);

    ProgressDialog showWaitDialog(String text);
}
