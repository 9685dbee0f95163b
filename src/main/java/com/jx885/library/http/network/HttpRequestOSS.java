/*
 * Fetches a static JSON file with a plain GET and 15-second timeouts, then reuses the read and
 * parse steps of HttpRequestV2. Failure types therefore match the posted requests: ERR_NETWORK,
 * ERR_SERVER or ERR_DATA.
 */
package com.jx885.library.http.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the static JSON files of the file host.
 */
public class HttpRequestOSS {

    private static final HttpRequestOSS sInstance = new HttpRequestOSS();

    public static HttpRequestOSS getInstance() {
        return sInstance;
    }

    public <T> T get(String url, Class<T> clazz) throws HttpException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            return HttpRequestV2.parse(HttpRequestV2.read(conn), clazz);
        } catch (IOException e) {
            throw new HttpException(HttpUtils.ERR_NETWORK, null);
        }
    }
}
