package com.app.libs.wedgets.dialogbuilder;

import android.view.View;

/**
 * Called when a button of a {@link MasterDialog} is tapped. The dialog stays open: the listener
 * cancels it when it should close.
 */
public interface OnItemClickListener {

    void onItemClick(MasterDialog dialog, View view, int position);
}
