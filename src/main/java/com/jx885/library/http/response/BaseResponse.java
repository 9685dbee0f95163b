/*
 * The answer whose data the caller parses itself: data is the payload as JSON text, result the
 * whole body.
 */
package com.jx885.library.http.response;

public class BaseResponse extends BaseJavaResponse {

    private String data;
    private String result;

    public BaseResponse() {
    }

    public boolean isSuccess() {
        return isSucc();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
