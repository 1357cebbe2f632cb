/*
 * Translates this library's own gravity constants into android.view.Gravity flags for placing
 * dialogs. Each side constant is combined with CENTER, so the dialog is centred along the other
 * axis.
 */
package com.app.libs.wedgets.dialogbuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Gravity {
    /**
     * Source retention means the compiler drops this marker, so any int is still accepted at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GravityMode {}

    public static final int BOTTOM = 0x02;
    public static final int LEFT = 0x20;
    public static final int RIGHT = 0x80;
    public static final int TOP = 0x40;
    public static final int CENTER = 0x04;

    /**
     * Example: LEFT gives CENTER | LEFT, while CENTER or any unmatched value gives plain CENTER.
     */
    public static int parserGravity(@GravityMode int gravity){
        switch (gravity){
            case BOTTOM:
                return android.view.Gravity.CENTER | android.view.Gravity.BOTTOM;
            case LEFT:
                return android.view.Gravity.CENTER | android.view.Gravity.LEFT;
            case TOP:
                return android.view.Gravity.CENTER | android.view.Gravity.TOP;
            case RIGHT:
                return android.view.Gravity.CENTER | android.view.Gravity.RIGHT;
            case CENTER:
                return android.view.Gravity.CENTER;
        }

        return android.view.Gravity.CENTER;
    }
}
