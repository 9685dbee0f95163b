/*
 * The loading spinner, one per screen: show and dismiss may be called from any thread, and
 * dismiss does nothing when no spinner shows.
 */
package com.jx885.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jx885.library.R;

import java.util.WeakHashMap;

public class PLDialogLoad {

    /**
     * One spinner per context, so each screen reuses its own. The keys are weakly held.
     */
    private static final WeakHashMap<Context, Dialog> sDialogs = new WeakHashMap<>();
    /**
     * Every show and dismiss runs on the main thread through this handler, whatever thread calls
     * it. Both go through the same queue, so they run in call order.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(final Context context) {
        sHandler.post(() -> {
            // A screen that is already finishing gets no spinner.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // A second show for the same screen reuses the stored dialog instead of stacking
            // another one.
            Dialog dialog = sDialogs.get(context);
            if (dialog == null) {
                dialog = new Dialog(context, R.style.PLDialogStyle);
                dialog.setContentView(R.layout.pl_dialog_load);
                dialog.setCanceledOnTouchOutside(false);
                sDialogs.put(context, dialog);
            }
            dialog.show();
        });
    }

    public static void dismiss(final Context context) {
        sHandler.post(() -> {
            // The entry is removed before dismissing, so the next show builds a fresh dialog. With
            // no entry, nothing happens.
            Dialog dialog = sDialogs.remove(context);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }
}
