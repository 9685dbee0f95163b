/*
 * Tracks, in the "thenew" file, what should be flagged as new: the last update version code,
 * broadcast timestamps, the unread message count and one-shot feature markers. The broadcast and
 * unread checks first ask ParameterPreferences whether that message type is enabled. Turning a
 * type off therefore hides its badge without touching the stored values.
 */
package com.jx885.reward.storage;

import android.text.TextUtils;

import com.jx885.library.storage.BasePreferences;
import com.jx885.library.util.UtilTime;

/**
 * 到底是否有新功能
 */
public class TheNewPreferences extends BasePreferences {

    private static TheNewPreferences sPref = new TheNewPreferences();

    /**
     * 获取SharedPreferences类型数据的文件名称
     *
     * @return 文件名称
     */
    @Override
    protected String getFileName() {
        return "thenew";
    }

    private TheNewPreferences() {
    }

    public static void setUpdateVersionCode(int currVersionCode) {
        sPref.setIntValue("update_version_code", currVersionCode);
    }
    public static int getUpdateVersionCode() {
        return sPref.getIntValue("update_version_code", 0);
    }

    // 奖励榜-通告
    public static void setBroadcastLastTime(String lastTime) {
        sPref.setStringValue("BroadcastLastTime", lastTime);
    }
    private static String getBroadcastLastTime() {
        return sPref.getStringValue("BroadcastLastTime", "");
    }
    public static void setBroadcastLastTimeUI(String lastTime) {
        sPref.setStringValue("BroadcastLastTimeUI", lastTime);
    }
    private static String getBroadcastLastTimeUI() {
        return sPref.getStringValue("BroadcastLastTimeUI", "");
    }
    public static boolean isNewBroadcast() {
        // Returns false when broadcasts are disabled or either stored time is empty. Only then
        // does UtilTime.timeCompare compare the latest time with the last time seen in the UI.
        if (!ParameterPreferences.isMessageShowBroadcast()) return false;

        String currentLastTime = getBroadcastLastTime();
        if (TextUtils.isEmpty(currentLastTime)) return false;
        String currentLastTimeUI = getBroadcastLastTimeUI();
        if (TextUtils.isEmpty(currentLastTimeUI)) return false;

        return UtilTime.timeCompare(currentLastTime, currentLastTimeUI);
    }
    public static boolean isNewBroadcast(String savedLastTime) {
        // Unlike the overload above, this one skips the broadcast setting. It requires exactly 19
        // characters on both sides before comparing the stored latest time with the given one.
        if (TextUtils.isEmpty(savedLastTime) || savedLastTime.length() != 19) return false;

        String currentLastTime = getBroadcastLastTime();
        if (TextUtils.isEmpty(currentLastTime) || currentLastTime.length() != 19) return false;

        // 19位时间格式
        return UtilTime.timeCompare(currentLastTime, savedLastTime);
    }

    // 消息盒
    public static void setMsgUnreadNum(int msgUnreadNum) {
        sPref.setIntValue("MsgUnreadNum", msgUnreadNum);
    }
    public static void setMsgUnreadNum_1() {
        // Decrements by one, with a floor of zero: a stored 0 becomes -1 and is written back as 0.
        int msgUnreadNum = sPref.getIntValue("MsgUnreadNum", 0);
        msgUnreadNum -= 1;
        if (msgUnreadNum < 0) msgUnreadNum = 0;
        sPref.setIntValue("MsgUnreadNum", msgUnreadNum);
    }
    public static int getMsgUnreadNum() {
        // Returns 0 while notify messages are off, and the stored count stays as it was.
        if (!ParameterPreferences.isMessageShowNotify()) return 0;

        return sPref.getIntValue("MsgUnreadNum", 0);
    }

    // 有没有新功能
    public static boolean isNewFun() {
        // Only the qcbj marker counts here; the award and lrjk markers are not checked.
        if (isFunQcbj()) return true;

        return false;
    }

    public static boolean isFunAward() {
        // Each feature marker reads true until its un method writes false, so a feature counts as
        // new until it is dismissed once.
        return sPref.getBooleanValue("fun_award", true);
    }
    public static void unFunAward() {
        sPref.setBooleanValue("fun_award", false);
    }

    public static boolean isFunLrjk() {
        return sPref.getBooleanValue("fun_lrjk", true);
    }
    public static void unFunLrjk() {
        sPref.setBooleanValue("fun_lrjk", false);
    }

    public static boolean isFunQcbj() {
        return sPref.getBooleanValue("fun_qcbj", true);
    }
    public static void unFunQcbj() {
        sPref.setBooleanValue("fun_qcbj", false);
    }

}
