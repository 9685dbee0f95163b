/*
 * Stand-in for Matisse: from(activity).choose(...)...forResult(code) opens the system image
 * picker (SelectionCreator), and obtainPathResult turns the picker's result into local file paths,
 * copying content:// images into the app's cache directory.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Set by from(); obtainPathResult needs it to copy picked content. */
    private static Context appContext;

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** Local paths of the picked images, in the picker's order. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        // Null data gives an empty list in this stub, unlike Matisse, which reads the result extra
        // straight from data and so fails on null.
        if (data == null) return paths;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri(), i);
            }
        } else {
            addPath(paths, data.getData(), 0);
        }
        return paths;
    }

    private static void addPath(List<String> paths, Uri uri, int index) {
        if (uri == null) return;
        String scheme = uri.getScheme();
        if (scheme == null) {
            paths.add(uri.toString());
        } else if ("file".equals(scheme)) {
            paths.add(uri.getPath());
        } else if ("content".equals(scheme) && appContext != null) {
            String path = copyToCache(uri, index);
            if (path != null) paths.add(path);
        }
    }

    private static String copyToCache(Uri uri, int index) {
        String type = appContext.getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File dir = new File(appContext.getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }
}
