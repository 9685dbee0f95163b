package com.jx885.library.http.network;

import com.jx885.library.http.response.BaseResponse;

/**
 * The older call form: the envelope comes back untyped and the caller wraps it in its response.
 */
public class HttpRequestV1 {

    private static final HttpRequestV1 sInstance = new HttpRequestV1();

    public static HttpRequestV1 getInstance() {
        return sInstance;
    }

    public BaseResponse post(String url, HttpParam params) throws HttpException {
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }
}
