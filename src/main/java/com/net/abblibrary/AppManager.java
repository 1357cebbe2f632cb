package com.net.abblibrary;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, kept by the application's activity lifecycle callbacks.
 */
public class AppManager {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The live activity of that class, or null.
     */
    public static Activity getActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
