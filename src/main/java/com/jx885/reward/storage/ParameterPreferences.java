/*
 * Stores values that arrive from the server in the "parameters" file: the static parameter bundle,
 * splash screen settings, home float icon and withdraw limits. setParam and setSplash write a
 * batch of keys and then stamp the matching time in TimePreferences, which decides when the next
 * fetch is due. Getters fall back to built-in defaults and parse comma-separated strings on every
 * read. A malformed stored value therefore yields the default instead of throwing.
 */
package com.jx885.reward.storage;

import android.text.TextUtils;

import com.jx885.library.storage.BasePreferences;
import com.jx885.reward.http.response2.BeanDictionarySplashBg;
import com.jx885.reward.http.response2.GetStaticParamsResponse;

/**
 * 来自接口获取的数据
 */
public class ParameterPreferences extends BasePreferences {

    private static ParameterPreferences sPref = new ParameterPreferences();

    /**
     * 获取SharedPreferences类型数据的文件名称
     *
     * @return 文件名称
     */
    @Override
    protected String getFileName() {
        return "parameters";
    }

    private ParameterPreferences() {
    }

    /**
     * All fields are written first and the fetch time is stamped last. If any getter or toString
     * call throws, the time is not updated and isNeedGetParam still reports that a fetch is due.
     */
    public static void setParam(GetStaticParamsResponse.BeanResult.BeanStaticParams beanStaticParams) {
        setRewardWalletTips(beanStaticParams.getWalletTipsValues());
        setMemberPrivilege(beanStaticParams.getMemberPrivilege().toString());
        setKFWeixin(beanStaticParams.getKFWeixinValues());
        setShowQcbj(beanStaticParams.isShowQcbj());
        setShowMember(beanStaticParams.isShowMember());
        setKFPhone(beanStaticParams.getKFPhoneValues());
        setHomeFloatIcon(beanStaticParams.getHomeFloatIconValues());
        setHomeFloatEvent(beanStaticParams.getHomeFloatEventValues());
        // "broadcast,notify,popup" flags, e.g. "0,0,1"; read by the isMessageShow checks.
        setMessageShowType(beanStaticParams.getMessageShowTypeValues());
        setWithdrawLimitMoney(beanStaticParams.getWithdrawLimitMoneyValues());
        setWithdrawAlipay(beanStaticParams.getWithdrawAlipayValues());

        TimePreferences.setGetParamTime();
    }

    public static String getRewardWalletTips() {
        return sPref.getStringValue("reward_wallet_tips", "收入100%归你，可提现至微信钱包或银行卡");
    }
    public static void setRewardWalletTips(String tips) {
        sPref.setStringValue("reward_wallet_tips", tips);
    }

    public static String getMemberPrivilege() {
        return sPref.getStringValue("member_privilege", "");
    }
    public static void setMemberPrivilege(String privilege) {
        sPref.setStringValue("member_privilege", privilege);
    }

    public static String getKFWeixin() {
        return sPref.getStringValue("kf_weixin", "support_wx_01");
    }
    public static void setKFWeixin(String weixin) {
        sPref.setStringValue("kf_weixin", weixin);
    }
    public static String getKFPhone() {
        return sPref.getStringValue("kf_phone", "");
    }
    public static void setKFPhone(String phone) {
        sPref.setStringValue("kf_phone", phone);
    }

    public static boolean isShowQcbj() {
        return sPref.getBooleanValue("showQcbj", false);
    }

    public static void setShowQcbj(boolean showQcbj) {
        sPref.setBooleanValue("showQcbj", showQcbj);
    }

    // 开通会员
    public static boolean isShowMember() {
        return sPref.getBooleanValue("showMember", false);
    }
    private static void setShowMember(boolean showMember) {
        sPref.setBooleanValue("showMember", showMember);
    }

    // 显示哪些通知
    private static void setMessageShowType(String showType) {
        sPref.setStringValue("messageShowType", showType);
    }
    /**
     * Position selects a slot in a three-part string: 0 broadcast, 1 notify, 2 popup; "1,0,1"
     * gives true, false, true. The length check also guards the index, because String.split drops
     * trailing empty parts, so "1,," becomes one element and yields false rather than an
     * out-of-range error.
     */
    private static boolean isMessageShowType(int position) {
        String messageShowtype = sPref.getStringValue("messageShowType", "");
        if (TextUtils.isEmpty(messageShowtype)) return false;
        String[] messageShowArr = messageShowtype.split(",");
        if (messageShowArr.length != 3) return false;

        return TextUtils.equals("1", messageShowArr[position]);
    }
    public static boolean isMessageShowBroadcast() {
        return isMessageShowType(0);
    }
    public static boolean isMessageShowNotify() {
        return isMessageShowType(1);
    }
    public static boolean isMessageShowPopupNotify() {
        return isMessageShowType(2);
    }

    /**
     * 闪屏页
     */
    public static void setSplash(BeanDictionarySplashBg bean) {
        sPref.setIntValue("SplashWaitingTime", bean.getWaitingTime());
        sPref.setStringValue("SplashImagePath", bean.getImagePath());
        sPref.setIntValue("SplashEventType", bean.getClickEventType());
        sPref.setStringValue("SplashEventPath", bean.getClickEventPath());
        TimePreferences.setGetSplashTime();
    }
    public static void cleanSplash() {
        // Only the image path is cleared; the waiting time and event fields keep their values, so
        // an empty path is the only sign that the splash was cleared.
        sPref.setStringValue("SplashImagePath", "");
    }
    public static String getSplashImagePath() {
        return sPref.getStringValue("SplashImagePath", "");
    }
    public static int getSplashEventType() {
        return sPref.getIntValue("SplashEventType", -1);
    }
    public static String getSplashEventPath() {
        return sPref.getStringValue("SplashEventPath", "");
    }
    public static int getSplashWaitingTime() {
        int time = sPref.getIntValue("SplashWaitingTime", 1);
        // Clamps to at least one, so a stored 0 or -3 returns 1.
        return time < 1 ? 1 : time;
    }

    /**
     * 首页浮沉
     */
    public static String getHomeFloatIcon() {
        return sPref.getStringValue("HomeFloatIcon", "");
    }
    public static void setHomeFloatIcon(String icon) {
        sPref.setStringValue("HomeFloatIcon", icon);
    }
    public static String getHomeFloatEvent() {
        return sPref.getStringValue("HomeFloatEvent", "");
    }
    public static void setHomeFloatEvent(String event) {
        sPref.setStringValue("HomeFloatEvent", event);
    }

    /**
     * 提现
     */
    public static boolean isWithdrawToWeixin() {
        // A limit of 0 or below turns this channel off; for example "0,100" disables it while the
        // bank channel stays on.
        return getWithdrawToWeixinLimit() > 0;
    }
    /**
     * The stored value has the form "weixin,bank", and the first number is read here. "5,200"
     * gives 5, while a value without exactly two parts or with a non-numeric first part leaves the
     * fallback 1.
     */
    public static int getWithdrawToWeixinLimit() {
        String[] arr = sPref.getStringValue("WithdrawLimitMoney", "1,100").split(",");
        int limit = 1;
        try {
            if (arr.length == 2) {
                limit = Integer.parseInt(arr[0]);
            }
        } catch (Exception ignored) {}
        return limit;
    }
    public static boolean isWithdrawToBank() {
        return getWithdrawToBankLimit() > 0;
    }
    /**
     * Reads the second number of the same pair, so "5,200" gives 200. A wrong shape or a bad
     * number returns 100.
     */
    public static int getWithdrawToBankLimit() {
        String[] arr = sPref.getStringValue("WithdrawLimitMoney", "1,100").split(",");
        int limit = 100;
        try {
            if (arr.length == 2) {
                limit = Integer.parseInt(arr[1]);
            }
        } catch (Exception ignored) {}
        return limit;
    }
    public static void setWithdrawLimitMoney(String limit) {
        sPref.setStringValue("WithdrawLimitMoney", limit);
    }
    public static int getWithdrawAlipay() {
        return sPref.getIntValue("WithdrawAlipay", 0);
    }
    public static void setWithdrawAlipay(int value) {
        sPref.setIntValue("WithdrawAlipay", value);
    }

}
