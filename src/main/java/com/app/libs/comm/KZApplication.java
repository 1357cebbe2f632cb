/*
 * Application subclass that holds the login state for the whole process. onCreate stores the
 * context for the static toast helper, loads the friend libraries and registers callbacks that add
 * each created activity to AppManager and remove it when it is destroyed. Login data lives both in
 * memory, in the static isLogin flag and appLoginUserModle, and in the private loginInfo
 * preferences. saveUserinfo and cleanLoginInfo update both places, while setLoginInfo writes only
 * the stored credentials. The selected student id is kept in memory only.
 */
package com.app.libs.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.UserModle;
import com.net.abblibrary.AppManager;
import com.umeng.message.PushAgent;

/**
 * <p>
 * Application基类: 登录状态, 保存的账号与用户属性, 当前选中的学生
 * </p>
 */
public class KZApplication extends Application {

    private static final String PREFS = "loginInfo";

    /**
     * Public and static, so it can be written directly and can differ from appLoginUserModle;
     * isLogin() checks both.
     */
    public static boolean isLogin;

    /**
     * showToast uses this context, so onCreate must have run before showToast is called.
     */
    private static Context appContext;

    /**
     * Public, so it can be set without touching isLogin; saveUserinfo and cleanLoginInfo change
     * both together.
     */
    public LoginUserModle appLoginUserModle;

    private long studentId;
    private boolean isLoginHK;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so the code that follows can already use showToast.
        appContext = this;
        FriendLibHelper.loadFriendLibs(this);
        // Registered once in onCreate, so AppManager holds each activity from onActivityCreated
        // until onActivityDestroyed; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.removeActivity(activity);
            }
        });
    }

    public static void showToast(final String message) {
        // Posting to the main looper lets any thread request a toast; it appears once the current
        // main-thread work has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null when the process
     * list is null or has no match.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public boolean isLogin() {
        // True only when the static flag is set and a user model is held; cleanLoginInfo clears
        // both, so afterwards this returns false.
        return isLogin && appLoginUserModle != null;
    }

    public LoginUserModle getLoginUserModle() {
        return appLoginUserModle;
    }

    /**
     * Keeps the login and the user's fields as "UserModle.<field>" properties. The saved
     * credentials change only through setLoginInfo.
     */
    public void saveUserinfo(LoginUserModle modle) {
        // Memory is updated first, and isLogin becomes true even when the model has no UserModle,
        // in which case no properties are written.
        appLoginUserModle = modle;
        isLogin = true;
        UserModle user = modle.getUserModle();
        if (user != null) {
            // Numbers are stored as text, so userId 1024 becomes "1024" and getProperty returns a
            // String that needs parsing. apply updates the in-memory preferences at once and
            // writes them to disk in the background.
            getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                    .putString("UserModle.userId", String.valueOf(user.getUserId()))
                    .putString("UserModle.userType", String.valueOf(user.getUserType()))
                    .putString("UserModle.phoneNumber", user.getPhoneNumber())
                    .putString("UserModle.nickName", user.getNickName())
                    .putString("UserModle.headPortraitUrl", user.getHeadPortraitUrl())
                    .apply();
        }
    }

    public void setLoginInfo(String userName, String password) {
        // Uses the same loginInfo file as saveUserinfo, so cleanLoginInfo removes these entries
        // too.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString("userName", userName)
                .putString("password", password)
                .apply();
    }

    public String getLoginUserName() {
        return getProperty("userName");
    }

    public String getLoginPassword() {
        return getProperty("password");
    }

    public void cleanLoginInfo() {
        // clear empties the whole loginInfo file, both the credentials and every UserModle.*
        // property, and then the in-memory login is dropped.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().clear().apply();
        appLoginUserModle = null;
        isLogin = false;
    }

    public String getSid() {
        // Gives an empty string rather than null when no user model is held.
        return appLoginUserModle == null ? "" : appLoginUserModle.getSid();
    }

    public String getProperty(String key) {
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        // Null when the key was never stored or has been removed by cleanLoginInfo.
        return sp.getString(key, null);
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        // Kept in memory only, so the id starts at 0 in each new process.
        this.studentId = studentId;
    }

    public String getUmengPushDeviceToken() {
        // Asks the push agent for its registration id on every call; nothing is cached here.
        return PushAgent.getInstance(this).getRegistrationId();
    }

    public void setLoginHK(boolean loginHK) {
        isLoginHK = loginHK;
    }
}
