/*
 * Keeps strings as UTF-8 files in an "ACache" folder inside the app's cache directory. get builds
 * a new instance on each call and creates the folder when needed; put overwrites the key's file,
 * and getAsString reads it back whole. Errors are printed and swallowed, so a failed write goes
 * unnoticed by the caller and a failed read returns null.
 */
package com.app.libs.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A string cache kept as files in the app's cache folder, one file a key; it outlives the process.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // One read may return fewer bytes than asked, hence the loop; at end of stream it
            // stops early and decodes only what arrived.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal, so two keys with equal hash codes share
        // one file and overwrite each other.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
