package com.jx885.library.http.network;

/**
 * A request that failed: the type says how (see HttpUtils), the message what to tell the user.
 */
public class HttpException extends Exception {

    private final int type;

    public HttpException(String message) {
        this(HttpUtils.ERR_SERVER, message);
    }

    public HttpException(int type, String message) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
