/*
 * The services' answer: errcode 0 is success, errInfo the message, page the paging; each subclass
 * declares its own data.
 */
package com.jx885.library.http.response;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseJavaResponse implements Serializable {

    public int errcode;
    public String errInfo;
    public BaseResponsePage page;

    public boolean isSucc() {
        return errcode == 0;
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
}
