/*
 * Downloads an app package into the app's download folder on a worker thread and reports the
 * progress on the main thread: 0..99 while loading, 100 when done, -10086 on failure.
 * installAPK then opens the system installer for it (through the app's FileProvider).
 */
package com.jx885.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

    private static final int PROGRESS_DONE = 100;
    /**
     * Negative, so a listener can never confuse it with a percent value.
     */
    private static final int PROGRESS_FAILED = -10086;

    public interface OnProgressListener {
        void progress(int percent);
    }

    private final Context context;
    private final String url;
    private final String apkFileName;
    private final OnProgressListener listener;
    /**
     * post() always goes through this handler, and the Looper is given explicitly, so the object
     * can be built on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadUtils(Context context, String url, String apkFileName, OnProgressListener listener) {
        // Keeps only the application context, so an activity is not held while the worker thread
        // runs.
        this.context = context.getApplicationContext();
        this.url = url;
        this.apkFileName = apkFileName;
        this.listener = listener;
    }

    public void start() {
        // Returns at once; every call starts its own thread, and the results arrive only through
        // the listener.
        new Thread(this::download, "DownloadUtils").start();
    }

    private void download() {
        File file = getApkFile(context, apkFileName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 is thrown into the catch below, so an error page is never
            // kept as the package and the listener gets the failure value.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length; then no percentages are posted, and the
            // listener sees only 100 at the end.
            long total = conn.getContentLength();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // 100 is kept for "done", so the running value stops at 99
                        int percent = (int) Math.min(99, done * 100 / total);
                        // A value is posted only when it changes. For example, a 10 MB file read
                        // in 8 KB chunks takes at least 1280 reads but posts at most 100 values
                        // (0..99).
                        if (percent != last) {
                            last = percent;
                            post(percent);
                        }
                    }
                }
            }
            // Reached only after both streams have closed, so the file is complete when 100
            // arrives.
            post(PROGRESS_DONE);
        } catch (IOException e) {
            NLog.e("DownloadUtils", "download failed: " + e);
            // Removes a partial file so that installAPK's exists check cannot pick it up.
            file.delete();
            post(PROGRESS_FAILED);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(final int percent) {
        if (listener != null) {
            // The percent is captured for each post, and the main thread runs the posts in the
            // order they were made.
            handler.post(() -> listener.progress(percent));
        }
    }

    /**
     * Opens the system installer for a package that start() has downloaded.
     */
    public static void installAPK(Context context, String apkFileName) {
        // Uses the same folder rule as download(), so apkFileName must match the name given to the
        // constructor.
        File file = getApkFile(context, apkFileName);
        if (!file.exists()) {
            UtilToast.showErr("安装包不存在，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, Common.getPackageName() + ".provider", file);
            // Without this grant, the installer could not read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private static File getApkFile(Context context, String apkFileName) {
        // This is null when external storage is unavailable, so the internal files folder is used
        // instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // The result is ignored; if the folder cannot be made, opening the file fails later with
        // an IOException, which reports as failure.
        dir.mkdirs();
        return new File(dir, apkFileName);
    }
}
