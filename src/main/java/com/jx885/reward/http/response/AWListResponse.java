/*
 * Copies the error code and error info from a base response. On success it also copies the page
 * and parses the data string into a list of BeanAW.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanAW;

import java.util.List;

public class AWListResponse extends BaseResponse {
    private List<BeanAW> datas;

    public AWListResponse(BaseResponse response) {
        this.errcode = response.errcode;
        this.errInfo = response.errInfo;
        if (response.isSuccess()) {
            this.page = response.page;
            // Any parse failure is caught and ignored, which leaves datas null.
            try {
                this.setDatas(JSON.parseArray(response.getData(), BeanAW.class));
            } catch (Exception ignored) {
            }
        }
    }

    public List<BeanAW> getDatas() {
        return datas;
    }

    public void setDatas(List<BeanAW> datas) {
        this.datas = datas;
    }
}
