package com.app.libs.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class DataCleanManager {

    /**
     * The size of everything under the folder, in MB, e.g. "1.25MB"; an empty folder gives "0MB".
     */
    public static String getCacheSize(File file) throws Exception {
        return new DecimalFormat("0.##").format(getFolderSize(file) / 1048576.0) + "MB";
    }

    /**
     * Deletes what the app keeps in its cache folder on external storage.
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteContents(f);
                }
                f.delete();
            }
        }
    }
}
