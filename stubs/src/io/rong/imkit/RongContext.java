// Stand-in for the RongCloud IM SDK's context (io.rong.imkit.RongContext).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/** The application context wrapped by RongIM.init; null before it. */
public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static synchronized void init(Context appContext) {
        if (instance == null) {
            instance = new RongContext(appContext);
        }
    }

    public static synchronized RongContext getInstance() {
        return instance;
    }
}
