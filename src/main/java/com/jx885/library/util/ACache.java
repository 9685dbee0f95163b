/*
 * Disk cache of Serializable objects in the app's cache folder, one file per key (the MD5 of the
 * key), each with an optional lifetime in seconds. An expired or unreadable entry reads as null and
 * is removed.
 */
package com.jx885.library.util;

import com.jx885.library.BaseApp;
import com.jx885.library.http.network.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ACache {

    private static ACache sInstance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * The folder is recomputed on each call. A new instance replaces the old one only when the
     * context's cache folder path differs.
     */
    public static synchronized ACache getInstance() {
        File dir = new File(BaseApp.getContext().getCacheDir(), "ACache");
        if (sInstance == null || !sInstance.dir.equals(dir)) {
            sInstance = new ACache(dir);
        }
        return sInstance;
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public synchronized void put(String key, Serializable value, int saveTimeSeconds) {
        // A negative lifetime never expires. 60 seconds expires at now + 60000 ms. 0 expires at
        // once, because a read needs the current time to be strictly before the expiry.
        long expires = saveTimeSeconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTimeSeconds * 1000L;
        dir.mkdirs();
        // Each file holds the expiry time as a long, followed by the serialized object, in that
        // order, and getAsObject reads them back in the same order.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expires);
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write, such as a value that can't be serialized, removes the partly written
            // file so it never reads as a stale entry.
            file(key).delete();
        }
    }

    public synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // An expired entry skips the return and falls through to the delete below.
            if (System.currentTimeMillis() < in.readLong()) {
                return in.readObject();
            }
        } catch (Exception ignored) {
        }
        f.delete();
        return null;
    }

    private File file(String key) {
        // Hashing the key with MD5 makes any key string a valid file name of 32 hex characters.
        return new File(dir, HttpUtils.getStringMD5(key));
    }
}
