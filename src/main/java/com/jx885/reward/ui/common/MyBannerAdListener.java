/*
 * Logs every callback of a unified banner ad at error level under one shared tag, so callers get a
 * listener that only records the banner lifecycle and never acts on it. The methods share nothing
 * but the tag, so callbacks may arrive in any order.
 */
package com.jx885.reward.ui.common;

import com.jx885.library.util.NLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

public class MyBannerAdListener implements UnifiedBannerADListener {
    private final String tag = "gdt_ad_mob";

    @Override
    public void onADCloseOverlay() {
        NLog.e(tag, "onADCloseOverlay");
    }

    @Override
    public void onADClosed() {
        NLog.e(tag, "onADClosed");
    }

    @Override
    public void onADExposure() {
        NLog.e(tag, "onADExposure");
    }

    @Override
    public void onADClicked() {
        NLog.e(tag, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        NLog.e(tag, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        NLog.e(tag, "onADOpenOverlay");
    }

    @Override
    public void onADReceive() {
        NLog.e(tag, "onADReceive");
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only the failure callback carries data: the code and message from AdError are joined
        // into one log line.
        NLog.e(tag, "errorCode: " + adError.getErrorCode() + "errorMsg:" + adError.getErrorMsg());
    }
}
