/*
 * Copies the error code, info and page from a base response. On success it parses the data into a
 * list of BeanClass only when the data looks like a JSON array.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanClass;

import java.util.ArrayList;
import java.util.List;

public class GetClassTypeResponse extends BaseResponse {

    private List<BeanClass> datas;

    public GetClassTypeResponse(BaseResponse response) {
        this.errcode = response.errcode;
        this.errInfo = response.errInfo;
        if (response.isSuccess()) {
            this.page = response.page;
            // The check is a plain prefix test: an object, an empty string or leading whitespace
            // all fail it. Any of those gives an empty list.
            if (response.getData().startsWith("[")) {
                this.setDatas(JSON.parseArray(response.getData(), BeanClass.class));
            } else {
                this.setDatas(new ArrayList<>());
            }
        }
    }

    public List<BeanClass> getDatas() {
        return datas;
    }

    public void setDatas(List<BeanClass> datas) {
        this.datas = datas;
    }
}
