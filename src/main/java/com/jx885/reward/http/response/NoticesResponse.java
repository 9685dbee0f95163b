/*
 * Copies the error code and error info from a base response. On success it also copies the page
 * and parses the data string into a list of BeanNotify.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanNotify;

import java.util.List;

public class NoticesResponse extends BaseResponse {
    private List<BeanNotify> datas;

    public NoticesResponse(BaseResponse response) {
        this.errcode = response.errcode;
        this.errInfo = response.errInfo;
        if (response.isSuccess()) {
            this.page = response.page;
            // There is no emptiness check or catch here, so malformed data makes the constructor
            // throw.
            this.setDatas(JSON.parseArray(response.getData(), BeanNotify.class));
        }
    }

    public List<BeanNotify> getDatas() {
        return datas;
    }

    public void setDatas(List<BeanNotify> datas) {
        this.datas = datas;
    }
}
