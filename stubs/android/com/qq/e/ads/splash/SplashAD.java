/*
 * Stand-in for GDT's SplashAD. There are no ads in this build: fetchAndShowIn reports
 * onNoAD on the main thread and shows nothing, so the app's own splash countdown runs.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onNoAD(new AdError(-1, "no ad: the ad service is not part of this build")));
    }
}
