/*
 * Stand-in for GDT's UnifiedBannerView: an empty FrameLayout. There are no ads in this build, so
 * loadAD reports onNoAD on the main thread and the banner stays empty.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /** Seconds between ad refreshes; nothing refreshes here. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAD(new AdError(-1, "no ad: the ad service is not part of this build"));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
