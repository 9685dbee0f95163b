/*
 * The fields of one request, in the order they were added. Requests built with an app id and key
 * are signed when sent: appId, timestamp and sign (MD5 of the values, the timestamp and the key)
 * are added. getParamsValues joins the caller's own values, so it stays the same between calls and
 * serves as a cache key.
 */
package com.jx885.library.http.network;

import com.alibaba.fastjson.JSONArray;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParam {

    public static final int PAGE_SIZE = 10;

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private final String appId;
    private final String appKey;

    public HttpParam() {
        this(null, null);
    }

    public HttpParam(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addParams(String key, Object value) {
        params.put(key, value);
    }

    public void addParamsJSONArray(String key, JSONArray value) {
        params.put(key, value);
    }

    public void addParamsPage(int pageNumber) {
        params.put("pageNumber", pageNumber);
        params.put("pageSize", PAGE_SIZE);
    }

    public String getParamsValues() {
        StringBuilder sb = new StringBuilder();
        for (Object value : params.values()) {
            sb.append(value == null ? "" : value);
        }
        return sb.toString();
    }

    /** The fields as sent, signature included. */
    public Map<String, String> getSendParams() {
        LinkedHashMap<String, String> send = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            send.put(e.getKey(), v instanceof JSONArray ? ((JSONArray) v).toJSONString() : v == null ? "" : String.valueOf(v));
        }
        if (appId != null) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            send.put("appId", appId);
            send.put("timestamp", timestamp);
            send.put("sign", HttpUtils.getStringMD5(getParamsValues() + timestamp + appKey));
        }
        return send;
    }
}
