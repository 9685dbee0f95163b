/*
 * The JSON texts the app sends back to a page through its Jx885WebJson('<json>') function:
 * {"method": <the page call answered>, "code": 0 ok / -1 failed, "msg": ..., "data": {...}}.
 * The text goes into a single-quoted JavaScript string, so backslashes and quotes are escaped for
 * it: the page receives exactly the JSON.
 */
package com.jx885.library.web;

import com.alibaba.fastjson.JSONObject;
import com.jx885.library.http.model.BeanVersion;
import com.jx885.library.util.Common;

public class WebApi {

    /** The newest version, after the page asked to check for updates. */
    public static String CheckUpdate(BeanVersion version) {
        JSONObject data = new JSONObject();
        data.put("versionCode", version.getVersionCode());
        data.put("versionName", version.getVersionName());
        data.put("fileSize", version.getFileSize());
        data.put("filePath", version.getFilePath());
        data.put("content", version.getContent());
        return build("CheckUpdate", 0, "", data);
    }

    /** The version of this app. */
    public static String GetVersion() {
        JSONObject data = new JSONObject();
        data.put("versionCode", Common.thisVersionCode());
        data.put("versionName", Common.thisVersion());
        return build("GetVersion", 0, "", data);
    }

    /** The history has no page at the requested offset. */
    public static String WebViewGoBackForward(String msg) {
        return build("WebViewGoBackForward", -1, msg, null);
    }

    /** There is no page to go forward to. */
    public static String WebViewGoForward(String msg) {
        return build("WebViewGoForward", -1, msg, null);
    }

    private static String build(String method, int code, String msg, JSONObject data) {
        JSONObject json = new JSONObject(true);
        json.put("method", method);
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data == null ? new JSONObject() : data);
        return json.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
    }
}
