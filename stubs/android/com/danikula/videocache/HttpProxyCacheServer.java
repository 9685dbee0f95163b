/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer. There is no local proxy: getProxyUrl
 * returns a file:// URL once a stream is fully cached under the app's cache dir ("video-cache"),
 * and otherwise starts caching it in the background and returns the original URL.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final Set<String> caching = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return url;
        File file = cacheFile(url);
        if (file.exists()) return Uri.fromFile(file).toString();
        if (caching.add(url)) {
            executor.execute(() -> download(url, file));
        }
        // While the download runs, the caller plays straight from the original URL, and only a
        // later call finds the cached file. The library instead returns a local proxy URL that
        // caches during playback.
        return url;
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return new File(cacheDir, ext == null || ext.isEmpty() ? name : name + "." + ext);
    }

    /** Downloads into a .download file and renames it only when complete. */
    private void download(String url, File file) {
        File temp = new File(file.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) return;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            temp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
            temp.delete();
            caching.remove(url);
        }
    }
}
