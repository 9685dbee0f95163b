/*
 * Reads certificate data from shared preferences and picks which key to read according to
 * ModuleUtils.isJpcyjl and isJkProxy. User fields come from the "user" file and switches from
 * "static_params". Template indices and the last school name go through the inherited int and
 * string helpers under the name "certificate". When neither check passes, most getters return an
 * empty string.
 */
package com.jx885.module.certificate.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jx885.library.BaseApp;
import com.jx885.library.http.JpcyjlUserAction;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.storage.BasePreferences;
import com.jx885.library.storage.BaseUserPreferences;
import com.jx885.module.certificate.ModuleUtils;

public class CertificatePreferences extends BasePreferences {
    /**
     * Private, so callers use the static methods, each of which builds a short-lived instance.
     */
    private CertificatePreferences() {
        super(true);
    }

    /**
     * isJpcyjl is checked first and wins if both checks are true. In that branch the int id
     * becomes text, so 42 gives "42".
     */
    public static String getUserId() {
        if (ModuleUtils.isJpcyjl()) {
            return "" + BaseDefaultPreferences.getUserIdInt();
        } else if (ModuleUtils.isJkProxy()) {
            return BaseDefaultPreferences.getUserIdString();
        }
        return "";
    }

    /**
     * Returns null rather than "" when neither check passes. In the JkProxy branch
     * BaseUserPreferences.getHeadUrl is used first, and the stored "PortraitUri" is read only when
     * that value is null or empty.
     */
    public static String getHead() {
        if (ModuleUtils.isJpcyjl()) {
            return JpcyjlUserAction.getPhotoHead(getFromUser("headpic"));
        } else if (ModuleUtils.isJkProxy()) {
            String head = BaseUserPreferences.getHeadUrl();
            if (TextUtils.isEmpty(head)) {
                head = getFromUser("PortraitUri");
            }
            return head;
        }
        return null;
    }

    public static String getSchoolName() {
        if (ModuleUtils.isJpcyjl()) {
            return getFromUser("school_name");
        }
        return "";
    }


    public static String getWxQrcodeValues() {
        if (ModuleUtils.isJpcyjl()) {
            return getFromUser("wx_qrcode_values");
        }
        return "";
    }


    public static String getXcxQrCode() {
        if (ModuleUtils.isJkProxy()) {
            return getFromUser("xcxQrCode");
        }
        return "";
    }

    public static String getWebQrCode() {
        if (ModuleUtils.isJkProxy()) {
            return getFromUser("webQrCode");
        }
        return "";
    }

    public static String getQrcodeUrl() {
        if (ModuleUtils.isJkProxy()) {
            // "UseXcx" defaults to true, so with nothing stored the xcxQrCode entry is returned.
            SharedPreferences useXcxPref = BaseApp.getContext().getSharedPreferences("static_params", Context.MODE_PRIVATE);
            boolean useXcx = useXcxPref.getBoolean("UseXcx", true);
            if (useXcx) {
                return getFromUser("xcxQrCode");
            }
            return getFromUser("webQrCode");
        }
        return "";
    }

    private static String getFromUser(String key) {
        // A missing key gives "", so this helper never returns null to its callers.
        return BaseApp.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean isUseWeixin() {
        // Always true outside JkProxy. Inside it, an unset "useWeixin" counts as false.
        if (!ModuleUtils.isJkProxy()) {
            return true;
        }
        SharedPreferences pref = BaseApp.getContext().getSharedPreferences("static_params", Context.MODE_PRIVATE);
        return pref.getBoolean("useWeixin", false);
    }

    public static int getEnTemplateBgId() {
        // Returns -1 when no template index has been stored yet.
        return new CertificatePreferences().getIntValue("en_template_id", -1);
    }

    public static void setEnTemplateBgId(int index) {
        new CertificatePreferences().setIntValue("en_template_id", index);
    }

    public static int getDCTemplateBgId() {
        return new CertificatePreferences().getIntValue("dc_template_id", -1);
    }

    public static void setDCTemplateBgId(int index) {
        new CertificatePreferences().setIntValue("dc_template_id", index);
    }

    public static void setLastSchoolName(String schoolName) {
        new CertificatePreferences().setStringValue("lastSchoolName", schoolName);
    }

    public static String getLastSchoolName() {
        return new CertificatePreferences().getStringValue("lastSchoolName", "");
    }

    @Override
    protected String getFileName() {
        return "certificate";
    }
}
