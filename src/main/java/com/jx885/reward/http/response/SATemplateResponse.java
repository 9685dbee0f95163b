/*
 * Copies the error code and error info from a base response. On success it also copies the page
 * and parses the data string as a list of BeanSATemplate.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanSATemplate;

import java.util.List;

public class SATemplateResponse extends BaseResponse {
    private List<BeanSATemplate> datas;

    public SATemplateResponse(BaseResponse response) {
        this.errcode = response.errcode;
        this.errInfo = response.errInfo;
        if (response.isSuccess()) {
            this.page = response.page;
            // The parse is unguarded, so a fastjson error on bad data escapes the constructor.
            this.setDatas(JSON.parseArray(response.getData(), BeanSATemplate.class));
        }
    }

    public List<BeanSATemplate> getDatas() {
        return datas;
    }

    public void setDatas(List<BeanSATemplate> datas) {
        this.datas = datas;
    }
}
