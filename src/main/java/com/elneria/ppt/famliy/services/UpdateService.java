/*
 * Downloads the file at a URL into a folder on a worker thread and reports each stage (start,
 * percent progress, success, error) as one notification, each replacing the last. Builder packs
 * the URL, folder name and two notification-defaults flags into the start intent; onStartCommand
 * reads them back and starts the thread. That thread calls stopSelf() once download() returns, so
 * each service run lasts one download.
 */
package com.elneria.ppt.famliy.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.app.libs.utils.EnvUtils;
import com.elneria.ppt.famliy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update at the Builder's URL into its store folder, showing the progress in a
 * notification.
 */
public class UpdateService extends Service {

    /**
     * One id for every notification, so each stage replaces the one before instead of stacking.
     */
    private static final int NOTIFICATION_ID = 200;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY below the system does not restart a killed service with a null
        // intent, and a null intent starts nothing here.
        if (intent != null) {
            final String url = intent.getStringExtra("url");
            // The target folder is what EnvUtils.getAppCacheStorageDir gives for the storeDir
            // extra.
            final File dir = new File(EnvUtils.getAppCacheStorageDir(this, intent.getStringExtra("storeDir")));
            // A missing flag reads as 0, which asks for no default sound, vibration or lights.
            final int successFlag = intent.getIntExtra("successFlag", 0);
            final int errorFlag = intent.getIntExtra("errorFlag", 0);
            // Network reads must stay off the main thread.
            new Thread() {
                @Override
                public void run() {
                    download(url, dir, new NotificationListener(successFlag, errorFlag));
                    stopSelf();
                }
            }.start();
        }
        return START_NOT_STICKY;
    }

    private void download(String url, File dir, UpdateProgressListener listener) {
        listener.start();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length; the total > 0 check below then skips
            // every progress report.
            int total = conn.getContentLength();
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            // The file takes the URL's last path segment as its name, e.g. ".../files/app.apk"
            // gives "app.apk"; FileOutputStream replaces any file already there.
            OutputStream out = new FileOutputStream(new File(dir, url.substring(url.lastIndexOf('/') + 1)));
            byte[] buffer = new byte[8192];
            int done = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // One notification per buffer read; e.g. 4096 of 8192 bytes gives 4096 * 100 /
                    // 8192 = 50.
                    listener.update(done * 100 / total);
                }
            }
            out.close();
            in.close();
            // Reached only after the stream ends; any exception from opening, reading or writing
            // goes to error() instead.
            listener.success();
        } catch (Exception e) {
            e.printStackTrace();
            listener.error();
        }
    }

    /**
     * Progress notifications pass defaults 0; only success and error use the caller's flags.
     */
    private class NotificationListener implements UpdateProgressListener {

        private final int successFlag;
        private final int errorFlag;

        NotificationListener(int successFlag, int errorFlag) {
            this.successFlag = successFlag;
            this.errorFlag = errorFlag;
        }

        @Override
        public void update(int progress) {
            notify(getString(R.string.downloading_apk), progress + "%", 0);
        }

        @Override
        public void success() {
            notify(getString(R.string.app_name), "下载完成", successFlag);
        }

        @Override
        public void error() {
            notify(getString(R.string.app_name), "下载失败", errorFlag);
        }

        @Override
        public void start() {
            notify(getString(R.string.downloading_apk), "0%", 0);
        }

        @SuppressWarnings("deprecation")
        private void notify(String title, String text, int defaults) {
            Notification.Builder builder = new Notification.Builder(UpdateService.this);
            builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text);
            // getNotification() is the deprecated way to build; the annotation above covers it.
            Notification notification = builder.getNotification();
            // Defaults are set on the built notification, as bits such as
            // Notification.DEFAULT_SOUND.
            notification.defaults = defaults;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    public static class Builder {

        private final String url;
        private String storeDir;
        private int successFlag;
        private int errorFlag;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public Builder setDownloadSuccessNotificationFlag(int flag) {
            this.successFlag = flag;
            return this;
        }

        public Builder setDownloadErrorNotificationFlag(int flag) {
            this.errorFlag = flag;
            return this;
        }

        /**
         * Each call sends a new start intent, so each call starts its own download.
         */
        public void build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("url", url);
            intent.putExtra("storeDir", storeDir);
            intent.putExtra("successFlag", successFlag);
            intent.putExtra("errorFlag", errorFlag);
            context.startService(intent);
        }
    }
}
