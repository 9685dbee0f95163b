/*
 * Records, in the "thelack" file, which parts of the profile are reported as missing: base info,
 * school, identity, car info and a count of missing album entries. All boolean flags read false
 * and the count reads 0 until something is saved, so an unset state means nothing is missing.
 */
package com.jx885.reward.storage;

import com.jx885.library.storage.BasePreferences;

/**
 * 到底是否缺
 */
public class TheLackPreferences extends BasePreferences {

    private static TheLackPreferences sPref = new TheLackPreferences();

    /**
     * 获取SharedPreferences类型数据的文件名称
     *
     * @return 文件名称
     */
    @Override
    protected String getFileName() {
        return "thelack";
    }

    private TheLackPreferences() {
    }

    public static boolean isLackBase() {
        return sPref.getBooleanValue("lack_base", false);
    }
    public static void setLackBase(boolean lack) {
        sPref.setBooleanValue("lack_base", lack);
    }
    public static boolean isLackSchool() {
        return sPref.getBooleanValue("lack_school", false);
    }
    public static void setLackSchool(boolean lack) {
        sPref.setBooleanValue("lack_school", lack);
    }
    public static boolean isLackIdentity() {
        return sPref.getBooleanValue("lack_identity", false);
    }
    public static void setLackIdentity(boolean lack) {
        sPref.setBooleanValue("lack_identity", lack);
    }

    public static int getLackAlbumNum() {
        // An int count rather than a flag; it returns 0 when nothing has been saved.
        return sPref.getIntValue("lack_album_num", 0);
    }
    public static void setLackAlbumNum(int lack) {
        sPref.setIntValue("lack_album_num", lack);
    }

    public static boolean isLackCarinfo() {
        return sPref.getBooleanValue("lack_carinfo", false);
    }
    public static void setLackCarinfo(boolean lack) {
        sPref.setBooleanValue("lack_carinfo", lack);
    }

}
