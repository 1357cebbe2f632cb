// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records nothing, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    /**
     * Empty here; Umeng's SDK times each session from these onResume/onPause calls.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
