/*
 * Keeps app settings in one private SharedPreferences file named by ConfigName: the login token, a
 * first-launch flag, an app UUID, and a Zhinuo name, password, IP and port. Each setter writes one
 * key and commits it before returning. The token is also held in a static field, so getToken reads
 * storage only while that field is null.
 */
package com.elneria.ppt.famliy.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppDBConfig {
    public static final String ConfigName = "appConfig";
    /**
     * Process-wide token cache, where null means not yet loaded. If the stored value is also
     * missing or null, every getToken call reads preferences again.
     */
    private static String token = null;

    public static void setToken(Context context, String _token) {
        // The cache is updated before the write, so later getToken calls in this process return
        // the new token without reading storage.
        token = _token;
        SharedPreferences preferences = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", _token);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static String getToken(Context context) {
        if (token == null) {
            SharedPreferences preferences = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
            token = preferences.getString("token", null);
        }
        return token;
    }

    /**
     * 设置已经引导过了，下次启动不用再次引导
     */
    public static void setGuided(Context context){
        SharedPreferences preferences = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);//存在则打开它，否则创建新的Preferences
        SharedPreferences.Editor editor = preferences.edit();
        // The key does not exist until this runs, and isFirstIn treats that absence as true.
        editor.putBoolean("isFirstIn",false);
        editor.commit();
    }

    /**
     * 判断是否是第一次启动应用
     */
    public static boolean isFirstIn(Context context){
        SharedPreferences preferences = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
        // Defaults to true when the key was never written, so a fresh install counts as a first
        // launch.
        return preferences.getBoolean("isFirstIn",true);
    }

    /**
     * 设置应用UUID
     */
    public static void setUUID(Context context, String uuid) {
        SharedPreferences preferences = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_uuid", uuid);
        editor.commit();
    }

    /**
     * 获取应用UUID
     */
    public static String getCurrentUUId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
        // Returns null until setUUID has been called at least once.
        return preferences.getString("app_uuid", null);
    }

    /**
     * The account on the second video platform, as the login answer gives it.
     */
    public static void setZhinuoName(Context context, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE).edit();
        editor.putString("zhinuoName", name);
        editor.commit();
    }

    public static void setZhinuoPwd(Context context, String pwd) {
        SharedPreferences.Editor editor = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE).edit();
        editor.putString("zhinuoPwd", pwd);
        editor.commit();
    }

    public static void setZhinuoIp(Context context, String ip) {
        SharedPreferences.Editor editor = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE).edit();
        editor.putString("zhinuoIp", ip);
        editor.commit();
    }

    /**
     * Stored with putInt, so it has to be read back with getInt under the same key.
     */
    public static void setZhinuoPort(Context context, int port) {
        SharedPreferences.Editor editor = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE).edit();
        editor.putInt("zhinuoPort", port);
        editor.commit();
    }
}
