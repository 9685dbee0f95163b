/*
 * Decides when cached server data should be fetched again. It stores the time of the last fetch
 * for each kind of data in the "time_need" file and compares it with the current clock. A stored
 * time of 0, the default, makes the check true, so the first check after install asks for a fetch.
 * Most checks return true at once while DefaultPreferences.isIgnoreApiCache() returns true.
 */
package com.jx885.reward.storage;

import android.text.TextUtils;

import com.jx885.library.storage.BasePreferences;

public class TimePreferences extends BasePreferences {

    private static TimePreferences sPref = new TimePreferences();

    private TimePreferences() {
        super();
    }

    @Override
    protected String getFileName() {
        return "time_need";
    }

    // 是否需要重新获取参数
    public static boolean isNeedGetParam() {
        if (DefaultPreferences.isIgnoreApiCache()) return true; // 忽略缓存,直接返回true
        long nowTime = System.currentTimeMillis();
        long saveTime = sPref.getLongValue("get_parameters_time", 0);
        // 1000*60*30 is 1,800,000 ms, so parameters saved at time T are fetched again once the
        // clock passes T plus 30 minutes.
        return nowTime > saveTime + 1000 * 60 * 30; // 每半小时获取一次
    }
    /**
     * Package-private; ParameterPreferences.setParam writes it after storing the parameters.
     */
    static void setGetParamTime() {
        sPref.setLongValue("get_parameters_time", System.currentTimeMillis());
    }

    // 检查应用更新
    public static boolean isNeedGetVersion() {
        if (DefaultPreferences.isIgnoreApiCache()) return true; // 忽略缓存,直接返回true
        long saveTime = sPref.getLongValue("get_version_last_time", 0);
        return System.currentTimeMillis() > saveTime + 1000 * 60 * 60 * 4; // 每4小时获取一次
    }
    public static void setGetVersionTime() {
        sPref.setLongValue("get_version_last_time", System.currentTimeMillis());
    }

    // 闪屏页
    public static boolean isNeedGetSplash() {
        if (DefaultPreferences.isIgnoreApiCache()) return true; // 忽略缓存,直接返回true
        long saveTime = sPref.getLongValue("get_splash_time", 0);
        return System.currentTimeMillis() > saveTime + 1000 * 60 * 60 * 4; // 每4小时获取一次
    }
    /**
     * ParameterPreferences.setSplash writes it after storing the splash keys.
     */
    static void setGetSplashTime() {
        sPref.setLongValue("get_splash_time", System.currentTimeMillis());
    }

    // 分享教练
    public static boolean isNeedGetLrjkQrcode() {
        if (DefaultPreferences.isIgnoreApiCache()) return true; // 忽略缓存,直接返回true

        // An empty student QR code forces a fetch regardless of the timer. The coach check below
        // does the same with its own code and an 8 hour window.
        if (TextUtils.isEmpty(LrjkPreferences.getShareStuQrcode())) return true;

        long saveTime = sPref.getLongValue("get_lrjk_qrcode_time", 0);
        return System.currentTimeMillis() > saveTime + 1000 * 60 * 60 * 6; // 每6小时获取一次
    }
    public static void setGetLrjkQrcodeTime() {
        sPref.setLongValue("get_lrjk_qrcode_time", System.currentTimeMillis());
    }
    public static boolean isNeedGetLrjkCoachQrcode() {
        if (DefaultPreferences.isIgnoreApiCache()) return true; // 忽略缓存,直接返回true

        if (TextUtils.isEmpty(LrjkPreferences.getShareCoachQrcode())) return true;

        long saveTime = sPref.getLongValue("get_lrjk_coach_qrcode_time", 0);
        return System.currentTimeMillis() > saveTime + 1000 * 60 * 60 * 8; // 每8小时获取一次
    }
    public static void setGetLrjkCoachQrcodeTime() {
        sPref.setLongValue("get_lrjk_coach_qrcode_time", System.currentTimeMillis());
    }

    // 更新用户信息
    public static boolean isNeedGetUserInfo() {
        // This check ignores the API cache switch and relies only on the 10 hour window of
        // 36,000,000 ms.
        long saveTime = sPref.getLongValue("get_userinfo_time", 0);
        return System.currentTimeMillis() > saveTime + 1000 * 60 * 60 * 10; // 每10小时获取一次
    }
    static void setGetUserInfoTime() {
        sPref.setLongValue("get_userinfo_time", System.currentTimeMillis());
    }
    public static void cleanGetUserInfoTime() {
        // Resetting to 0 makes the next isNeedGetUserInfo call return true.
        sPref.setLongValue("get_userinfo_time", 0);
    }

}
