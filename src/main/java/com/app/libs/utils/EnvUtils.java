/*
 * Static helpers that read app and device facts from a Context: version name and code, Wi-Fi MAC,
 * a device-derived UUID, random UUIDs, camera and emulator checks, running-task checks, network
 * state and cache directory paths. startService and stopService are a pair: both build the same
 * Intent (component plus action) and request code 0, so the PendingIntent given to cancel matches
 * the one registered for the repeating alarm. The cache getters choose external cache when storage
 * is mounted and checkOrRebaseAppExtCacheDir reports its directory present, and internal cache
 * otherwise. The class has no fields; each call reads the system afresh.
 */
package com.app.libs.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class EnvUtils {

    /**
     * The AlarmManager manage the alarm which receive the intent whit the ACTION(setAction()).
     *
     * @param seconds repeat interval in seconds
     */
    public static void startService(Context context, int seconds, Class<?> clz, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Retrieve a PendingIntent that will start the service
        Intent intent = new Intent(context, clz);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras,
        // so calling this again with the same class and action replaces the earlier alarm rather
        // than adding a second one.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME counts from boot and does not wake the device, so the first trigger is
        // due at once and later ones follow every seconds*1000 ms.
        long when = SystemClock.elapsedRealtime();
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, when,
                seconds * 1000, pending);
    }

    // cancel the service alarm
    public static void stopService(Context context, Class<?> clz, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, clz);
        intent.setAction(action);
        // Request code, component and action must equal those used in startService, or the lookup
        // yields a different PendingIntent and cancel leaves the alarm running.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pending);
    }

    /**
     * 获取版本标识
     */
    private String getVersionName(Context context) {
        // Any failure, including an unknown package, yields null.
        try {
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns 0 when the package lookup fails; otherwise it is the same value getAppVersionCode
     * returns.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getMacAddr(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A null MAC is mapped to "", so callers never get null from this method.
        String macAddress = wifi.getConnectionInfo().getMacAddress();
        if (macAddress == null) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * 得到设备的软件识别符
     *
     * @return 软件识别符
     */

    public static String getDeviceUUID(Context mContext) {
        final TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null ID into the text "null", so each of the three inputs
        // always has a hash and a missing ID still gives a stable UUID.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the Android ID hash. The low 64 bits hold the device ID hash
        // shifted into the upper half, ORed with the SIM serial hash in the lower half. The same
        // three inputs always give the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        return deviceUuid.toString();
    }

    /**
     * 生成uuid
     *
     * @return uuid
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns null for count 0 or below; otherwise an array of count independent random UUIDs,
     * e.g. count 3 gives three entries.
     */
    public static String[] generateUUIDs(int count) {
        if (count < 1) {
            return null;
        }
        String[] uuids = new String[count];
        for (int i = 0; i < count; i++) {
            uuids[i] = generateUUID();
        }
        return uuids;
    }

    /**
     * 生成干净(无横杠)的UUID
     *
     * @return cleanUUID {@link String}
     */
    public static String generateUUIDClearly() {
        String uuid = generateUUID();
        // The standard 36-character form is 8-4-4-4-12 with hyphens at indexes 8, 13, 18 and 23;
        // the five substrings skip exactly those, leaving 32 hex characters.
        return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
    }

    /**
     * 是否有相机
     */
    public static boolean hasCamera(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        // A camera feature reported while isEmulator is true still yields false.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && !isEmulator();
    }

    /**
     * 是否启动了应用
     */
    public static boolean isApplicationRunning(Context context) {
        String packageName = context.getPackageName();
        return isApplicationRunning(context, packageName);
    }

    /**
     * @param packageName 包名
     */
    public static boolean isApplicationRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 128 tasks are scanned.
        List<ActivityManager.RunningTaskInfo> procInfos = activityManager.getRunningTasks(128);
        for (ActivityManager.RunningTaskInfo procInfo : procInfos) {
            // The first task whose base activity belongs to the package decides the result; later
            // tasks of the same package are not checked.
            if (procInfo.baseActivity.getPackageName().equals(packageName)) {
                return procInfo.numRunning > 0;
            }
        }
        return false;
    }

    /**
     * 获取应用程序版本名称信息
     */
    public static String getAppVersionName(Context context) {
        // "Unknown" is returned only when the lookup throws; a package found without a version
        // name returns null.
        String versionName = "Unknown";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取应用程序版本Code
     */
    public static int getAppVersionCode(Context context) {
        int version = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Return whether the build is a generic build used by the emulator.
     */
    public static boolean isEmulator() {
        // Only an exact match on the product name counts; other emulator images return false.
        return "google_sdk".equals(Build.PRODUCT);
    }

    public static void logNetworkState(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //mobile
        NetworkInfo.State mobile;
        // Each network type is looked up once for the null check and again for its state; a device
        // without that radio returns null and the type is skipped.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        //wifi
        NetworkInfo.State wifi;
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }

        // The active network is null when no connection is up.
        NetworkInfo currentNetworkInfo = conMan.getActiveNetworkInfo();
        if (currentNetworkInfo != null) {
            String subTypeName = currentNetworkInfo.getSubtypeName();
            String typeName = currentNetworkInfo.getTypeName();
        }
    }

    public static String getExternalStorageDir(Context context) {
        // Falls back to the internal cache dir when external storage is unavailable.
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    public static File getExternalStorageDirFile(Context context) {
        // Returns null when external storage is unavailable, unlike getExternalStorageDir.
        return context.getExternalCacheDir();
    }

    public static String getAppCachePrivateDir(Context context) {
        return context.getCacheDir().getPath();
    }

    public static String getAppCachePrivateDir(Context context, String dir) {
        // The subdirectory name is appended as a path only; nothing is created on disk.
        return context.getCacheDir().getPath() + File.separator + dir;
    }

    /**
     * API LEVEL >= 8
     */
    public static String getAppCacheStorageDir(Context context, String dir) {
        // Both a mounted card and a present cache directory are needed for the external path;
        // either failing falls back to the internal cache with the same subdirectory name.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            if (checkOrRebaseAppExtCacheDir(context))
                return context.getExternalCacheDir().getPath() + File.separator + dir;
            else
                return context.getCacheDir().getPath() + File.separator + dir;
        } else
            return context.getCacheDir().getPath() + File.separator + dir;
    }

    /**
     * Same choice as getAppCacheStorageDir(context, dir) without a subdirectory.
     */
    public static String getAppCacheDir(Context context) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            if (checkOrRebaseAppExtCacheDir(context))
                return context.getExternalCacheDir().getPath();
            else
                return context.getCacheDir().getPath();
        } else
            return context.getCacheDir().getPath();
    }

    @Deprecated
    public static String getAppCacheStorageDirUnsafe(Context context, String dir) {
        String basicCacheDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // The external path is taken whenever storage is mounted, without the directory check
            // the non-deprecated getters make.
            basicCacheDir = context.getExternalCacheDir().getPath();
        } else {
            basicCacheDir = context.getCacheDir().getPath();
        }
        return basicCacheDir + File.separator + dir;
    }

    @Deprecated
    public static String getAppCacheStorageDir(Context context) {
        String basicCacheDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            basicCacheDir = context.getExternalCacheDir().getPath();
        } else {
            basicCacheDir = context.getCacheDir().getPath();
        }
        return basicCacheDir;
    }

    @Deprecated
    public static String getAppCacheExtStorageDirSafe(Context context) {
        String basicCacheDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Returns null when storage is not mounted; there is no internal fallback.
        if (sdCardExist) {
            basicCacheDir = context.getExternalCacheDir().getPath();
        }
        return basicCacheDir;
    }

    /**
     * API LEVEL >= 8
     */
    @Deprecated
    public static File getExternalStorageDirFileSafe(Context context) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Null when storage is not mounted.
        if (sdCardExist)
            return context.getExternalCacheDir();
        else
            return null;
    }

    /**
     * 检查外部存储上的 Android/data/包名/cache 目录，不存在则创建
     *
     * @return 目录是否存在或已创建成功
     */
    public static boolean checkOrRebaseAppExtCacheDir(Context context) {
        String path = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // The path is built by hand as <external root>/Android/data/<package>/cache and stays
            // null when storage is not mounted.
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "cache";
        }
        File testfile = new File(path, "testfile.tst");
        try {
            // An IOException here is printed and ignored; the return value depends only on the
            // directory check below.
            testfile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        boolean isExist = false;
        // Returns false when storage is not mounted; otherwise true if the directory already
        // exists or mkdirs creates it with any missing parents.
        if (path != null) {
            File cacheDir = new File(path);
            if (!cacheDir.exists()) {
                isExist = cacheDir.mkdirs();
            } else {
                isExist = true;
            }
        }
        return isExist;
    }

    @Deprecated
    public static void getPermissionForAppExtCacheDir(Context context) {
        // One command sets mode 777 on four paths in turn: Android, Android/data,
        // Android/data/<package> and its cache directory.
        String command = "chmod 777 " + Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + " " + Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + " " + Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + " " + Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "cache";
        Runtime runtime = Runtime.getRuntime();
        try {
            // The process is started but not waited on, so its outcome is not checked; only a
            // failure to start is printed.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static long getAvailableSpace(File path) {
        try {
            // Any failure, including a null path or one StatFs rejects, is caught below and gives
            // -1, so callers must treat -1 as unknown rather than zero free bytes.
            StatFs stat = new StatFs(path.getPath());
            // The product is taken in long. For example, 4096-byte blocks times 1,000,000 blocks
            // is 4,096,000,000, past the int maximum.
            return (long) stat.getBlockSize() * stat.getAvailableBlocks();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return -1;
    }
}
