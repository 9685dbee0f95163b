/*
 * Envelope of the OSS file getVersion.json: an error code plus the latest published version. Like
 * GetJKStaticParamResponse it is a plain Serializable class, not a BaseResponse, so getData() is
 * typed.
 */
package com.jx885.reward.http.response;

import com.jx885.library.http.model.BeanVersion;

import java.io.Serializable;

public class GetVersionResponse implements Serializable {

    private int errcode;
    private BeanVersion data;

    /**
     * Success means errcode is exactly 0.
     */
    public boolean isSucc() {
        return errcode == 0;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public BeanVersion getData() {
        return data;
    }

    public void setData(BeanVersion data) {
        this.data = data;
    }
}
