/*
 * Keeps the signed-in user's profile, login account and password, wallet amounts and ad settings
 * in one key-value store, reached through a single static instance, so every method is static and
 * goes through sPref. setUser writes a whole BeanUser in one editor commit, or wipes the store
 * when given null. It also passes the user id and basic fields to DefaultPreferences, the base
 * class and TimePreferences. getUserInfo rebuilds a BeanUser from the same keys, while the other
 * getters read single keys with fixed defaults. The money getters reformat stored strings to at
 * most two decimals, and the laud1 to laud6 keys written by setUser are the ones getLaud builds
 * from a prefix.
 */
package com.jx885.reward.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jx885.library.http.network.JsonManager;
import com.jx885.library.storage.BaseUserPreferences;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.reward.model.BeanUser;

import java.text.DecimalFormat;
import java.util.List;

public class UserPreferences extends BaseUserPreferences {

    /**
     * All static methods read and write through this one instance, created when the class loads.
     */
    private static UserPreferences sPref = new UserPreferences();
    protected UserPreferences() {
    }
    @Override
    protected String getFileName() {
        // Name the base class asks for to choose its backing store; every key below is read and
        // written under it.
        return "user";
    }


    /**
     * Keys shared by setUser, getUserInfo and the single-field accessors; renaming one makes data
     * already stored under the old name read back as its default.
     */
    private static final String USER_ID = "userId";
    private static final String USER_ACCOUNT = "account";
    private static final String USER_PASS = "password";

    private static final String USER_SEX = "sex";//性别
    private static final String SCHOOL_NAME = "school_name";//学校名
    private static final String XCAREA = "xcarea";
    private static final String MY_SERVICES = "myservies";
    private static final String MY_TEXT = "mytext";
    private static final String THEORY = "theory";
    private static final String CREATETIME = "createtime";
    private static final String YDCOUNT = "ydcount";
    private static final String FXCOUNT = "fxcount";
    private static final String INDEX_PIC = "indexpic";
    private static final String WX_QRCODE_PATH = "wx_qrcode_path";//二维码路径
    private static final String WX_QRCODE_VALUES = "wx_qrcode_values";//二维码内容
    private static final String WX_CODE = "wx_code";
    private static final String PROVINCE = "province";//省
    private static final String CITY = "city";//市
    /**
     * Money values are stored as strings and only turned into numbers by getBalance, getFreeze and
     * getSumLaudMoney.
     */
    private static final String BALANCE = "Balance";//余额
    private static final String FREEZE="Freeze";//冻结
    private static final String SUMLAUDMONEY = "SumLaudMoney";//总金额
    private static final String WX_UNIONID = "wx_unionid";//微信过来的唯一标识
    private static final String WX_OPENID = "wx_openid";//微信过来的唯一标识
    private static final String VIDDATE = "Viddate";
    private static final String ZFBUserName = "ZFBUserName";
    /**
     * Prefix only: getLaud and setLaud append a number, giving laud1 to laud6, the same keys
     * setUser writes directly.
     */
    private static final String LAUD = "laud";
    private static final String LrjkBrokerage = "LrjkBrokerage";



    /**
     * Holds what setUser saves from user.getUsername(), or an empty string when nothing is stored.
     */
    public static String getZFBUserName() {
        return sPref.getStringValue(ZFBUserName,"");
    }
    /**
     * ad_location holds a JSON list of integers naming slots to hide. The result is false when
     * location is in the list. It is true when the value is empty, parses to null or an empty
     * list, or does not contain location. It is false if parsing throws. Example: stored "[2,5]"
     * gives false for 5 and true for 3.
     */
    public static boolean isShowAd(int location) {
        String data = getAdLocation();
        NLog.d("HYTTT", "data:" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                List<Integer> list = JsonManager.jsonToList(data, Integer.class);
                if (list != null) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (location == list.get(i)) {
                                return false;
                            }
                        }
                        return true;
                    } else
                        return true;
                } else
                    return true;
            } catch (Exception e) {
                return false;
            }
        } else
            return true;
    }
    /**
     * Raw JSON for isShowAd; null when never stored.
     */
    public static String getAdLocation() {
        return sPref.getStringValue("ad_location",null);
    }

    /**
     * An agent whose user_type reads 教练 counts as VIP whatever the isVip flag says; anyone else
     * needs isVip of 1 or more, which fails when the key is absent.
     */
    public static boolean isVip() {
        if (isAgent()) {
            if (TextUtils.equals("教练", getUserTypeString())) {
                return true;
            }
        }
        return sPref.getIntValue("isVip", 0) >= 1;
    }
    /**
     * True when the stored isAgent flag is 1 or more; an absent key counts as 0.
     */
    public static boolean isAgent() {
        return sPref.getIntValue("isAgent", 0) >= 1;
    }
    /**
     * Falls back to 学员 when user_type was never written, so the 教练 check in isVip fails for such
     * users.
     */
    public static String getUserTypeString() {
        return sPref.getStringValue("user_type", "学员");
    }

    /**
     * Null logs the user out: every key is cleared and the shared user id becomes 0. Otherwise
     * each field is written, the id, name, phone and head picture are copied to DefaultPreferences
     * and the base class, and the user-info fetch time is recorded.
     */
    public static void setUser(BeanUser user) {
        SharedPreferences.Editor e = sPref.getEditor();
        // Read before clear() runs, so the account can be written back after the commit.
        String account = sPref.getStringValue(USER_ACCOUNT, "");
        if (user == null) {
            e.clear();
            DefaultPreferences.setUserIdInt(0);
        } else {
            // The string fields in this group go through Common.doNullStr; the laud, money,
            // WeChat, QR code and username values further down are stored as given.
            e.putInt(USER_ID, user.getID());
            e.putString("name", Common.doNullStr(user.getName()));
            e.putString("phone", Common.doNullStr(user.getPhone()));
            e.putString("headpic", Common.doNullStr(user.getHeadpic()));
            e.putString(USER_SEX, Common.doNullStr(user.getSex()));
            e.putString(CREATETIME, Common.doNullStr(user.getCreatetime()));
            e.putString(SCHOOL_NAME, Common.doNullStr(user.getMessage()));
            e.putString(XCAREA, Common.doNullStr(user.getXcarea()));
            e.putString("address", Common.doNullStr(user.getAddress()));
            e.putString(MY_SERVICES, Common.doNullStr(user.getMyservies()));
            e.putString(MY_TEXT, Common.doNullStr(user.getMytext()));
            e.putString(INDEX_PIC, Common.doNullStr(user.getIndexpic()));
            e.putString(PROVINCE, Common.doNullStr(user.getProvince()));
            e.putString(CITY, Common.doNullStr(user.getCity()));
            e.putString("laud1", user.getLaud1());
            e.putString("laud2", user.getLaud2());
            e.putString("laud3", user.getLaud3());
            e.putString("laud4", user.getLaud4());
            e.putString("laud5", user.getLaud5());
            e.putString("laud6", user.getLaud6());
            e.putString(BALANCE, user.getBalance());
            e.putString(FREEZE, user.getFreeze());
            e.putString(SUMLAUDMONEY, user.getSumLaudMoney());
            e.putString(WX_UNIONID, user.getUnionid());
            e.putString(WX_OPENID, user.getOpenid());
            e.putString(WX_CODE, user.getWx_code());
            e.putString(VIDDATE, user.getViddate());
            e.putInt(YDCOUNT, user.getYdcount());
            e.putInt(FXCOUNT, user.getFxcount());
            e.putInt(THEORY, user.getTheory());
            e.putFloat(LrjkBrokerage, user.getLrjkBrokerage());
            e.putString(WX_QRCODE_PATH, user.getWx_qrcode_path());
            e.putString(WX_QRCODE_VALUES, user.getWx_qrcode_values());
            e.putString(ZFBUserName,user.getUsername());
            DefaultPreferences.setUserIdInt(user.getID());
            setBaseUser(user.getName(), user.getPhone(), user.getHeadpic());
            TimePreferences.setGetUserInfoTime();
        }
        // None of the editor writes above reach storage until this commit; the account write after
        // it is a separate save.
        e.commit();
        // 保留登录账号，清除用户信息时也不丢失
        sPref.setStringValue(USER_ACCOUNT, account);
    }

    /**
     * Builds a fresh BeanUser from stored keys. With nothing stored, the id is -1, unlike
     * getUserId, which returns 0. Sex falls back to 男, and the laud and money fields fall back to
     * "0".
     */
    public static BeanUser getUserInfo() {
        BeanUser user = new BeanUser();
        user.setID(sPref.getIntValue(USER_ID, -1));
        // Removes the 超级会员 tag from the stored name before it is returned.
        user.setName(sPref.getStringValue("name", "").replace("[超级会员]", ""));
        user.setPhone(sPref.getStringValue("phone", ""));
        user.setHeadpic(sPref.getStringValue("headpic", ""));
        user.setSex(sPref.getStringValue(USER_SEX, "男"));
        user.setCreatetime(sPref.getStringValue(CREATETIME, ""));
        user.setMessage(sPref.getStringValue(SCHOOL_NAME, ""));
        user.setXcarea(sPref.getStringValue(XCAREA, ""));
        user.setAddress(sPref.getStringValue("address", ""));
        user.setMyservies(sPref.getStringValue(MY_SERVICES, ""));
        user.setMytext(sPref.getStringValue(MY_TEXT, ""));
        user.setIndexpic(sPref.getStringValue(INDEX_PIC, ""));
        user.setProvince(sPref.getStringValue(PROVINCE, ""));
        user.setCity(sPref.getStringValue(CITY, ""));
        user.setLaud1(sPref.getStringValue("laud1", "0"));
        user.setLaud2(sPref.getStringValue("laud2", "0"));
        user.setLaud3(sPref.getStringValue("laud3", "0"));
        user.setLaud4(sPref.getStringValue("laud4", "0"));
        user.setLaud5(sPref.getStringValue("laud5", "0"));
        user.setLaud6(sPref.getStringValue("laud6", "0"));
        user.setBalance(sPref.getStringValue(BALANCE, "0"));
        user.setFreeze(sPref.getStringValue(FREEZE, "0"));
        user.setSumLaudMoney(sPref.getStringValue(SUMLAUDMONEY, "0"));
        user.setUnionid(sPref.getStringValue(WX_UNIONID, ""));
        user.setOpenid(sPref.getStringValue(WX_OPENID, ""));
        user.setWx_code(sPref.getStringValue(WX_CODE, ""));
        user.setViddate(sPref.getStringValue(VIDDATE, ""));
        user.setYdcount(sPref.getIntValue(YDCOUNT, 0));
        user.setFxcount(sPref.getIntValue(FXCOUNT, 0));
        user.setTheory(sPref.getIntValue(THEORY,0));
        user.setWx_qrcode_path(sPref.getStringValue(WX_QRCODE_PATH,""));
        user.setWx_qrcode_values(sPref.getStringValue(WX_QRCODE_VALUES,""));
        return user;
    }

    public static void setUserId(int userId) {
        sPref.setIntValue(USER_ID, userId);
    }

    /**
     * Returns 0 when no id is stored, which is also the state after setUser(null) clears the
     * store.
     */
    public static int getUserId() {
        return sPref.getIntValue(USER_ID, 0);
    }

    public static String getHeadIndex() {
        return sPref.getStringValue(INDEX_PIC,"");
    }

    public static void setSex(String sex) {
        sPref.setStringValue(USER_SEX, sex);
    }

    public static String getSex() {
        return sPref.getStringValue(USER_SEX, "男");
    }

    public static String getViddate() {
        return sPref.getStringValue(VIDDATE, "");
    }

    public static void setViddate(String viddate) {
        sPref.setStringValue(VIDDATE, viddate);
    }

    public static String getProvince() {
        return sPref.getStringValue(PROVINCE, "");
    }

    public static String getCity() {
        return sPref.getStringValue(CITY, "");
    }

    public static String getCreatetime() {
        return sPref.getStringValue(CREATETIME, "");
    }

    public static void setWxUnionid(String unionid) {
        sPref.setStringValue(WX_UNIONID, unionid);
    }

    public static void setWxOpenid(String openid) {
        sPref.setStringValue(WX_OPENID, openid);
    }

    public static String getAccount() {
        return sPref.getStringValue(USER_ACCOUNT, "");
    }

    public static String getPwd() {
        return sPref.getStringValue(USER_PASS, "");
    }

    public static void setAccount(String phone) {
        sPref.setStringValue(USER_ACCOUNT, phone);
    }

    /**
     * Account and password are written as two separate saves.
     */
    public static void setAccountPasswd(String account, String pass) {
        sPref.setStringValue(USER_ACCOUNT, account);
        sPref.setStringValue(USER_PASS, pass);
    }

    public static void setPwd(String pass) {
        sPref.setStringValue(USER_PASS, pass);
    }

    public static String getWxUnionid() {
        return sPref.getStringValue(WX_UNIONID, "");
    }

    public static String getWxOpenid() {
        return sPref.getStringValue(WX_OPENID, "");
    }

    public static String getSchoolName() {
        return sPref.getStringValue(SCHOOL_NAME, "");
    }

    public static String getXcarea() {
        return sPref.getStringValue(XCAREA, "");
    }

    public static String getAddress() {
        return sPref.getStringValue("address", "");
    }

    public static String getMyServices() {
        return sPref.getStringValue(MY_SERVICES, "");
    }

    public static String getMytext() {
        return sPref.getStringValue(MY_TEXT, "");
    }

    public static int getYDCount() {
        return sPref.getIntValue(YDCOUNT, 0);
    }

    public static int getFXCount() {
        return sPref.getIntValue(FXCOUNT, 0);
    }
    public static int getTheory() {
        return sPref.getIntValue(THEORY, 0);
    }

    /**
     * Only 1 to 6 map to a stored key; any other value returns "0" without reading. Example:
     * getLaud(3) reads laud3.
     */
    public static String getLaud(int laudv) {
        if (laudv > 0 && laudv <= 6) {
            return sPref.getStringValue(LAUD + laudv, "0");
        }
        return "0";
    }

    /**
     * No range check here, so an i outside 1 to 6 writes a key that getLaud never reads.
     */
    public static void setLaud(int i, String laud) {
        sPref.setStringValue(LAUD + i, laud);
    }

    /**
     * Parses the stored string and formats it with #.##, which drops trailing zeros: "7.00"
     * becomes "7" and "3.10" becomes "3.1".
     */
    public static String getBalance() {
        double balance = Common.string2double(sPref.getStringValue(BALANCE, "0"));
        // 格式化，最多保留两位小数
        DecimalFormat dfNo = new DecimalFormat("#.##");
        return dfNo.format(balance);
    }

    /**
     * Same parse-and-format as getBalance, applied to the frozen amount.
     */
    public static String getFreeze() {
        double freeze = Common.string2double(sPref.getStringValue(FREEZE, "0"));
        // 格式化，最多保留两位小数
        DecimalFormat dfNo = new DecimalFormat("#.##");
        return dfNo.format(freeze);
    }

    /**
     * Same two-decimal formatting, applied to the summed laud money.
     */
    public static String getSumLaudMoney() {
        double sumlaudmoney = Common.string2double(sPref.getStringValue(SUMLAUDMONEY, "0"));
        // 格式化，最多保留两位小数
        DecimalFormat dfNo = new DecimalFormat("#.##");
        return dfNo.format(sumlaudmoney);
    }
    /**
     * setUser writes this value as a float; 0 when absent.
     */
    public static float getLrjkBrokerage(){return sPref.getFloatValue(LrjkBrokerage,0);}

    public static String getWxQrcodePath() {
        return sPref.getStringValue(WX_QRCODE_PATH, "");
    }
    public static String getWxQrcodeValues() {
        return sPref.getStringValue(WX_QRCODE_VALUES, "");
    }
    public static String getWxCode() {
        return sPref.getStringValue(WX_CODE, "");
    }
}
