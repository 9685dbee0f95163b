/*
 * The services' answer: errcode 0 is success, errInfo the message, data the payload as JSON text
 * (the typed responses parse it), page the paging, result the whole body.
 */
package com.jx885.library.http.response;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public int errcode;
    public String errInfo;
    public BaseResponsePage page;
    private String data;
    private String result;

    public BaseResponse() {
    }

    public boolean isSucc() {
        return errcode == 0;
    }

    public boolean isSuccess() {
        return isSucc();
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getMsg() {
        return TextUtils.isEmpty(errInfo) ? "请求失败，请稍后再试" : errInfo;
    }

    public BaseResponsePage getPage() {
        return page;
    }

    public void setPage(BaseResponsePage page) {
        this.page = page;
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
