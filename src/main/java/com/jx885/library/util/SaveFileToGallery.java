/*
 * Puts a picture into the phone's gallery (Pictures) and tells the user whether it worked.
 */
package com.jx885.library.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.jx885.library.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveFileToGallery {

    public static void save(String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            UtilToast.showErr("保存失败，请重试");
            return;
        }
        // The extension picks the encoder, and mimeType applies the same rule: ".png" in any case
        // gives PNG, and anything else, including no extension, gives JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean ok;
        try (OutputStream out = open(fileName)) {
            // A null stream short-circuits to failure, and try-with-resources skips closing a null
            // resource. PNG ignores the quality of 100.
            ok = out != null && bitmap.compress(format, 100, out);
        } catch (IOException e) {
            ok = false;
        }
        report(ok);
    }

    /**
     * Copies the bytes unchanged, so the gallery type comes only from fileName and not from the
     * file's content.
     */
    public static void save(String fileName, File file) {
        boolean ok = false;
        // Resources open in order, so a missing source throws before open() runs and no empty
        // gallery entry is created.
        try (InputStream in = new FileInputStream(file); OutputStream out = open(fileName)) {
            if (out != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                ok = true;
            }
        } catch (IOException e) {
            ok = false;
        }
        report(ok);
    }

    /**
     * A stream into a new gallery entry: through MediaStore from Android 10, else a file in the
     * public Pictures folder that the media scanner then picks up.
     */
    private static OutputStream open(String fileName) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(fileName));
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver resolver = BaseApp.getContext().getContentResolver();
            // insert can return null; both save methods treat the resulting null stream as
            // failure.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri == null ? null : resolver.openOutputStream(uri);
        }
        // Below Android 10, writing here needs the storage permission. Without it, the
        // FileOutputStream constructor throws and the save reports failure.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        final File target = new File(dir, fileName);
        // The scan is placed in close(), which the callers' try-with-resources calls after
        // writing, so the scanner sees the finished file.
        return new FileOutputStream(target) {
            @Override
            public void close() throws IOException {
                super.close();
                MediaScannerConnection.scanFile(BaseApp.getContext(),
                        new String[]{target.getAbsolutePath()}, new String[]{mimeType(fileName)}, null);
            }
        };
    }

    private static String mimeType(String fileName) {
        return fileName.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
    }

    private static void report(boolean ok) {
        if (ok) {
            UtilToast.showSucc("已保存到相册");
        } else {
            UtilToast.showErr("保存失败，请重试");
        }
    }
}
