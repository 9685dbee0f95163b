/*
 * Serializable pair of String settings, showAd and showAdVersion, built either empty and filled by
 * setters or all at once by the two-argument constructor.
 */
package com.jx885.reward.model;

import java.io.Serializable;

/**
 * 广告相关的静态参数
 */
public class BeanStaticParam implements Serializable {

    //是否显示广告
    private String showAd;
    private String showAdVersion;

    /**
     * The no-argument constructor leaves both fields null.
     */
    public BeanStaticParam() {
    }

    public BeanStaticParam(String showAd, String showAdVersion) {
        this.showAd = showAd;
        this.showAdVersion = showAdVersion;
    }

    public String getShowAd() {
        return showAd;
    }

    public void setShowAd(String showAd) {
        this.showAd = showAd;
    }

    public String getShowAdVersion() {
        return showAdVersion;
    }

    public void setShowAdVersion(String showAdVersion) {
        this.showAdVersion = showAdVersion;
    }
}
