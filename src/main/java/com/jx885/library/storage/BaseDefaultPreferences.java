/*
 * The library's default settings: the server root every server URL is built from (this machine
 * unless set otherwise), the server domains handed out by the server, the session token, the
 * signed-in user id and the developer switches.
 */
package com.jx885.library.storage;

import android.text.TextUtils;

public class BaseDefaultPreferences extends BasePreferences {

    protected static BaseDefaultPreferences sPref = new BaseDefaultPreferences();

    /** Default root of every server the app talks to. */
    private static final String DEFAULT_SERVER_ROOT = "http://127.0.0.1:8885/";
    private static final long SERVER_REFRESH_MS = 1000L * 60 * 60 * 24;

    @Override
    protected String getFileName() {
        return "default";
    }

    public static String getServerRoot() {
        return sPref.getStringValue("server_root", DEFAULT_SERVER_ROOT);
    }

    public static void setServerRoot(String root) {
        sPref.setStringValue("server_root", root.endsWith("/") ? root : root + "/");
    }

    /** 0 is the production server; 1 and 2 are the test servers under the same root. */
    public static int getServerType() {
        return sPref.getIntValue("server_type", 0);
    }

    public static void setServerType(int type) {
        sPref.setIntValue("server_type", type);
    }

    /** Base of the .NET services, ending in "/". */
    public static String getNetServer() {
        int type = getServerType();
        if (type != 0) {
            return getServerRoot() + "test" + type + "/net/";
        }
        String domain = sPref.getStringValue("domain", "");
        return TextUtils.isEmpty(domain) ? getServerRoot() + "net/" : domain;
    }

    /** Base of the Java services, ending in "/". */
    public static String getJavaServerJpcyjl() {
        int type = getServerType();
        if (type != 0) {
            return getServerRoot() + "test" + type + "/java/";
        }
        String domain = sPref.getStringValue("domain_java", "");
        return TextUtils.isEmpty(domain) ? getServerRoot() + "java/" : domain;
    }

    public static void setServer(String domain, String domainJava) {
        sPref.setStringValue("domain", withSlash(domain));
        sPref.setStringValue("domain_java", withSlash(domainJava));
        sPref.setLongValue("domain_time", System.currentTimeMillis());
    }

    private static String withSlash(String url) {
        return TextUtils.isEmpty(url) || url.endsWith("/") ? url : url + "/";
    }

    /** The domains are fetched again once a day, and whenever none are stored. */
    public static boolean isNeedGetServer() {
        return TextUtils.isEmpty(sPref.getStringValue("domain", ""))
                || System.currentTimeMillis() > sPref.getLongValue("domain_time", 0) + SERVER_REFRESH_MS;
    }

    public static String getToken() {
        return sPref.getStringValue("token", "");
    }

    public static void setToken(String token) {
        sPref.setStringValue("token", token);
    }

    public static int getUserIdInt() {
        return sPref.getIntValue("user_id", 0);
    }

    public static void setUserIdInt(int userId) {
        sPref.setIntValue("user_id", userId);
    }

    public static String getUserIdString() {
        return String.valueOf(getUserIdInt());
    }

    /** Developer switch: always ask the server instead of reading cached answers. */
    public static boolean isIgnoreApiCache() {
        return sPref.getBooleanValue("ignore_api_cache", false);
    }

    /** Developer switch: read the static share parameters from the test location. */
    public static boolean isUseTestStaticParam() {
        return sPref.getBooleanValue("use_test_static_param", false);
    }
}
