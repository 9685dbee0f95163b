/*
 * Keeps the ad flags in ACache as one BeanStaticParam object under the key
 * "StaticParamPreferences", rather than in preferences. Each getter loads that object again on
 * every call. When nothing is cached it returns the built-in default, and when an object is
 * present it returns that object's own value as is.
 */
package com.jx885.reward.storage;

import com.jx885.library.util.ACache;
import com.jx885.reward.model.BeanStaticParam;

public class StaticParamPreferences {

    private static final String TAG = StaticParamPreferences.class.getSimpleName();
    private static final String def_ShowAd = "1";
    private static final String def_ShowAdVersion = "2012091";

    private static BeanStaticParam getStaticParam() {
        return (BeanStaticParam) ACache.getInstance().getAsObject(TAG);
    }

    public static void set(BeanStaticParam beanStaticParam) {
        ACache.getInstance().put(TAG, beanStaticParam);
    }

    public static String getDef_ShowAd() {
        BeanStaticParam beanStaticParam = getStaticParam();
        if (beanStaticParam != null) {
            return beanStaticParam.getShowAd();
        } else {
            return def_ShowAd;
        }
    }

    public static String getDef_ShowAdVersion() {
        BeanStaticParam beanStaticParam = getStaticParam();
        if (beanStaticParam != null) {
            return beanStaticParam.getShowAdVersion();
        } else {
            return def_ShowAdVersion;
        }
    }

}
