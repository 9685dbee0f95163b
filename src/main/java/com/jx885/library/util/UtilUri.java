/*
 * Local file paths of picked content.
 */
package com.jx885.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilUri {

    /**
     * A readable file path for the uri: the path itself for file:// uris, the media file when the
     * provider names one that can be read, otherwise a copy of the content in the app's cache.
     * Null when the content cannot be read.
     */
    public static String getPath(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String data = queryData(ctx, uri);
        if (data != null && new File(data).canRead()) {
            return data;
        }
        return copyToCache(ctx, uri);
    }

    private static String queryData(Context ctx, Uri uri) {
        try (Cursor cursor = ctx.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int col = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return col >= 0 ? cursor.getString(col) : null;
            }
        } catch (Exception e) {
            // Providers without a _data column
        }
        return null;
    }

    private static String copyToCache(Context ctx, Uri uri) {
        ContentResolver resolver = ctx.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(ctx.getCacheDir(), "uri_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
    }
}
