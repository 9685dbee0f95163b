/*
 * Keeps small per-user settings (login phone, push client id, reminder type, own rank, reward
 * subject and the chosen award and graduation template ids) as static getters and setters over the
 * shared sPref store inherited from BaseDefaultPreferences. Each getter and setter pair reads and
 * writes one fixed key. A getter returns its fallback when the key was never written.
 */
package com.jx885.reward.storage;

import com.jx885.library.storage.BaseDefaultPreferences;

public class DefaultPreferences extends BaseDefaultPreferences {

    /*===========记录信息===========*/

    // 登录手机号
    public static void setLoginPhone(String phone) {
        sPref.setStringValue("loginphone", phone);
    }
    public static String getLoginPhone() {
        return sPref.getStringValue("loginphone", "");
    }
    // GeTui ClientID
    public static void setClientID(String clientId) {
        sPref.setStringValue("GETUI_ClientID", clientId);
    }
    public static String getClientID() {
        return sPref.getStringValue("GETUI_ClientID", "");
    }

    // 设置的提醒方式
    public static int getRemindType() {
        // Returns 2 until a type has been saved.
        return sPref.getIntValue("remind_type", 2);
    }
    public static void setRemindType(int type) {
        sPref.setIntValue("remind_type", type);
    }

    // 奖励榜：我的排名
    public static int getRankPositionMine() {
        // -1 means no rank has been stored yet.
        return sPref.getIntValue("rank_position_mine", -1);
    }
    public static void setRankPositionMine(int mine) {
        sPref.setIntValue("rank_position_mine", mine);
    }

    // 发放奖励科目
    public static String getAwardKMType() {
        return sPref.getStringValue("award_km_type", "科目二");
    }
    public static void setAwardKMType(String km) {
        sPref.setStringValue("award_km_type", km);
    }

    // 选择发放奖励模版
    public static int getAwardTemplateBgId() {
        // -1 until a template id is saved; the graduation template getter below uses the same -1
        // fallback.
        return sPref.getIntValue("award_template_id", -1);
    }
    public static void setAwardTemplateBgId(int bgid) {
        sPref.setIntValue("award_template_id", bgid);
    }

    // 选择毕业模版
    public static int getGraduationTemplateBgId() {
        return sPref.getIntValue("graduation_template_id", -1);
    }
    public static void setGraduationTemplateBgId(int bgid) {
        sPref.setIntValue("graduation_template_id", bgid);
    }

}
