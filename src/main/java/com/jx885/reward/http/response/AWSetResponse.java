/*
 * Copies the error fields through their setters and, on success, parses the data string as one
 * BeanAW; the page is not carried over.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanAW;

public class AWSetResponse extends BaseResponse {

    private BeanAW aw;

    public AWSetResponse(BaseResponse response) {
        this.setErrcode(response.getErrcode());
        this.setErrInfo(response.getErrInfo());
        // isSuccess is called on this object, not on the source, so the two copies above must run
        // first.
        if (this.isSuccess()) {
            this.setAw(JSON.parseObject(response.getData(), BeanAW.class));
        }
    }

    public BeanAW getAw() {
        return aw;
    }

    public void setAw(BeanAW aw) {
        this.aw = aw;
    }
}
