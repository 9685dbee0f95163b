/*
 * Base Application of the app and its modules: keeps the application context for the library's
 * statics (preferences, caches, toasts) and hands out the folders each module stores files in.
 */
package com.jx885.library;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public class BaseApp extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Folder of a module inside the app's own external files (no storage permission needed), created
     * on demand; the path has no trailing separator.
     */
    public static String getSdcardFolder(String module, String folder) {
        File root = sContext.getExternalFilesDir(null);
        if (root == null) {
            root = sContext.getFilesDir();
        }
        File dir = new File(new File(root, module), folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Developer build: shows the server switcher and developer settings.
     */
    public static boolean isPengl() {
        return (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
