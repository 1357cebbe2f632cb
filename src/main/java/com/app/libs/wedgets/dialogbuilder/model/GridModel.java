/*
 * Plain holder pairing an icon resource id with a label; the no-argument constructor leaves 0 and
 * null.
 */
package com.app.libs.wedgets.dialogbuilder.model;

public class GridModel {
    public int mIconResource;
    public String mText;

    public GridModel(int iconResource, String text) {
        this.mIconResource = iconResource;
        this.mText = text;
    }

    public GridModel() {
    }
}
