/*
 * Caches the student and coach QR code strings in the "lrjk" file through one static instance.
 * Both getters return an empty string when nothing is stored, and TimePreferences treats that
 * empty value as a reason to fetch again at once.
 */
package com.jx885.reward.storage;

import com.jx885.library.storage.BasePreferences;

/**
 * 来认教客
 */
public class LrjkPreferences extends BasePreferences {

    private static LrjkPreferences sPref = new LrjkPreferences();

    /**
     * 获取SharedPreferences类型数据的文件名称
     *
     * @return 文件名称
     */
    @Override
    protected String getFileName() {
        return "lrjk";
    }

    private LrjkPreferences() {
    }

    // 来认教客支持-学员二维码
    public static void setShareStuQrcode(String qrcode) {
        sPref.setStringValue("ShareStuQrcode", qrcode);
    }
    // 来认教客支持-教练二维码
    public static void setShareCoachQrcode(String qrcode) {
        sPref.setStringValue("ShareCoachQrcode", qrcode);
    }
    // 来认教客支持-学员二维码
    public static String getShareStuQrcode() {
        return sPref.getStringValue("ShareStuQrcode", "");
    }
    // 来认教客支持-教练二维码
    public static String getShareCoachQrcode() {
        return sPref.getStringValue("ShareCoachQrcode", "");
    }

}
