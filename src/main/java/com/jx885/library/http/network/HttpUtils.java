/*
 * Failure texts of the HTTP layer and MD5 digests (request signing, cache file names).
 */
package com.jx885.library.http.network;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HttpUtils {

    public static final int ERR_NETWORK = 1;
    public static final int ERR_SERVER = 2;
    public static final int ERR_DATA = 3;

    public static String getFailureDesc(int errType, Object result) {
        // A non-empty String result, such as a server message, takes priority over the generic
        // text for the failure type.
        if (result instanceof String && !TextUtils.isEmpty((String) result)) {
            return (String) result;
        }
        switch (errType) {
            case ERR_NETWORK:
                return "网络连接失败，请检查网络";
            case ERR_SERVER:
                return "服务器繁忙，请稍后再试";
            // ERR_DATA and any unknown type share the "data error, try again later" text.
            default:
                return "数据异常，请稍后再试";
        }
    }

    /**
     * A null or empty message falls back to a generic "request failed, try again later" text.
     */
    public static String getDefErrTips(String msg) {
        return TextUtils.isEmpty(msg) ? "请求失败，请稍后再试" : msg;
    }

    public static String getStringMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned before formatting: byte -1 gives
                // "ff", not a negative number. The result is always 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Digest failures are rethrown unchecked, so callers don't handle a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String getStringMD5toUpperCase(String text) {
        return getStringMD5(text).toUpperCase();
    }
}
