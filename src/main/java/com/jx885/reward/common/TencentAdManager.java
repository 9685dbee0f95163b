/*
 * Wraps the Tencent ad SDK. initAd registers the app id once; getBanner and initSplashAD then
 * create ads against fixed position ids. getBanner builds a new banner, applies the refresh value
 * and adds it to the parent at full screen width. initSplashAD hands the SplashAD to the listener
 * through getSplashAD before fetchAndShowIn, so the listener already holds it when loading begins.
 */
package com.jx885.reward.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx885.reward.ui.common.MyBannerAdListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;

public class TencentAdManager {
    private static final String TENCENT_APP_ID = "YOUR_TENCENT_AD_APP_ID";
    /**
     * Placement codes 1 to 5 are distinct ints that identify where an ad appears.
     */
    public static final int AD_LOCATION_SPLASH = 1;
    public static final int AD_LOCATION_SKILL = 2;
    public static final int AD_LOCATION_600 = 3;
    public static final int AD_LOCATION_CLASSIFY = 4;
    public static final int AD_LOCATION_ERROR = 5;

    private static final String BANNER_POS_ID2 = "7051362492425021";
    private static final String BANNER_POS_ID = "7011610764762713";
    private static final String SPLASH_POS_ID = "1071426384315753";
    /**
     * Format for the skip label; %d takes one integer.
     */
    private static final String SKIP_TEXT = "点击跳过%d";

    public static void initAd(Context context) {
        GDTADManager.getInstance().initWith(context, TENCENT_APP_ID);
    }

    public static UnifiedBannerView getBanner(Activity activity, UnifiedBannerView bv, ViewGroup parent, int refresh, MyBannerAdListener adListener) {
        bv = new UnifiedBannerView(activity, BANNER_POS_ID2, adListener);
        bv.setRefresh(refresh);
        parent.addView(bv, getUnifiedBannerLayoutParams(activity));
        return bv;
    }

    private ImageView splashHolder;
    private ViewGroup container;
    private TextView mSkipView;
    private SplashAD mSplashAD;

    private boolean canJum = false;
    private boolean needStartDemoList = true;

    public static void initSplashAD(final Activity activity, ViewGroup container, View skipView, MySplashAdListener adListener, final int location) {
        SplashAD mSplashAD = new SplashAD(activity, skipView, SPLASH_POS_ID, adListener, 0);
        adListener.getSplashAD(mSplashAD);
        mSplashAD.fetchAndShowIn(container);
    }

    public static FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height is the width divided by 6.4, rounded: a 1080-pixel-wide screen gives 168.75,
        // which rounds to 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    public interface MyBannerListener extends UnifiedBannerADListener {
    }

    /**
     * Besides the SDK callbacks, implementers supply skipToMain and getSplashAD; initSplashAD
     * calls getSplashAD with the new ad before loading.
     */
    public interface MySplashAdListener extends SplashADListener {
        void skipToMain();
        void getSplashAD(SplashAD ad);
    }
}
