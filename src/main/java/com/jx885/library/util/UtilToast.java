/*
 * Toasts from any thread: plain, error, alert and success messages. A null or empty text shows
 * nothing.
 */
package com.jx885.library.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jx885.library.BaseApp;

public class UtilToast {

    /**
     * Created when the class loads and bound to the main looper, so it can be posted to from any
     * thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showErr(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void showAlert(String text) {
        // Uses the same duration as showErr; the two differ only in name.
        toast(text, Toast.LENGTH_LONG);
    }

    public static void showSucc(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    private static void toast(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A toast must be made on a looper thread. On the main thread it shows at once; from other
        // threads it is posted and shows after the main thread's current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApp.getContext(), text, duration).show();
        } else {
            sHandler.post(() -> Toast.makeText(BaseApp.getContext(), text, duration).show());
        }
    }
}
