/*
 * Writes bitmaps into the app's own folders.
 */
package com.jx885.library.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilPicture {

    /** Saves as JPEG into dir/fileName (the folder is created). */
    public static void saveSelfDirectory(Bitmap bitmap, int quality, String dir, String fileName) {
        save(bitmap, Bitmap.CompressFormat.JPEG, quality, dir, fileName);
    }

    /** Saves as PNG into dir/fileName (the folder is created). */
    public static void saveSelfDirectoryPng(Bitmap bitmap, int quality, String dir, String fileName) {
        save(bitmap, Bitmap.CompressFormat.PNG, quality, dir, fileName);
    }

    private static void save(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String dir, String fileName) {
        if (bitmap == null) {
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            NLog.e("UtilPicture", "save failed: " + e);
        }
    }
}
