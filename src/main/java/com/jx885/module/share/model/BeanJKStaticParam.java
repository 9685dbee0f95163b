/*
 * Holds the app's static share settings delivered by the static-parameter endpoint: several text
 * values, separate student and coach share settings, tips and feature switches. It is plain data
 * with getters and setters. It is Serializable so it can travel inside the cached
 * GetJKStaticParamResponse. ShareMulitQrCodeController reads useWeixin from it to choose how
 * images are sent to WeChat.
 */
package com.jx885.module.share.model;

import java.io.Serializable;

public class BeanJKStaticParam implements Serializable {

    private String KFPhone;

    private String KFWeixin;

    private String proxyIntro;

    /**
     * Student and coach share settings are kept as separate objects; each stays null until its
     * setter is called.
     */
    private BeanJKStaticParamShare shareStudent;

    private BeanJKStaticParamShare shareCoach;

    private String WithdrawTimeliness;

    private String shareStudentTips;

    private String shareCoachTips;

    /**
     * The switches are false until set. useWeixin decides whether the controller builds a direct
     * WeChat SDK request or hands the image to WXShareUtils.
     */
    private boolean useXcx;
    private boolean useWeixin;
    private boolean useRecommCode;
    private String webClientUrl;

    public String getKFPhone() {
        return KFPhone;
    }

    public void setKFPhone(String KFPhone) {
        this.KFPhone = KFPhone;
    }

    public String getKFWeixin() {
        return KFWeixin;
    }

    public void setKFWeixin(String KFWeixin) {
        this.KFWeixin = KFWeixin;
    }

    public String getProxyIntro() {
        return proxyIntro;
    }

    public void setProxyIntro(String proxyIntro) {
        this.proxyIntro = proxyIntro;
    }

    public BeanJKStaticParamShare getShareStudent() {
        return shareStudent;
    }

    public void setShareStudent(BeanJKStaticParamShare shareStudent) {
        this.shareStudent = shareStudent;
    }

    public BeanJKStaticParamShare getShareCoach() {
        return shareCoach;
    }

    public void setShareCoach(BeanJKStaticParamShare shareCoach) {
        this.shareCoach = shareCoach;
    }

    public String getWithdrawTimeliness() {
        return WithdrawTimeliness;
    }

    public void setWithdrawTimeliness(String withdrawTimeliness) {
        WithdrawTimeliness = withdrawTimeliness;
    }

    public String getShareStudentTips() {
        return shareStudentTips;
    }

    public void setShareStudentTips(String shareStudentTips) {
        this.shareStudentTips = shareStudentTips;
    }

    public String getShareCoachTips() {
        return shareCoachTips;
    }

    public void setShareCoachTips(String shareCoachTips) {
        this.shareCoachTips = shareCoachTips;
    }

    public boolean isUseXcx() {
        return useXcx;
    }

    public void setUseXcx(boolean useXcx) {
        this.useXcx = useXcx;
    }

    /**
     * Read by ShareMulitQrCodeController: true together with non-null params selects the SDK path,
     * and false selects the WXShareUtils path.
     */
    public boolean isUseWeixin() {
        return useWeixin;
    }

    public void setUseWeixin(boolean useWeixin) {
        this.useWeixin = useWeixin;
    }

    public boolean isUseRecommCode() {
        return useRecommCode;
    }

    public void setUseRecommCode(boolean useRecommCode) {
        this.useRecommCode = useRecommCode;
    }

    public String getWebClientUrl() {
        return webClientUrl;
    }

    public void setWebClientUrl(String webClientUrl) {
        this.webClientUrl = webClientUrl;
    }
}
