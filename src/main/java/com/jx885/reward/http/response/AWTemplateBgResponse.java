/*
 * Copies the error code, info and page from a base response. On success it reads the data string
 * as a JSON object, takes its "template" field and turns that into a list of BeanAWTemplateBg.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanAWTemplateBg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AWTemplateBgResponse extends BaseResponse {
    private List<BeanAWTemplateBg> template;

    public AWTemplateBgResponse(BaseResponse response) {
        this.errcode = response.errcode;
        this.errInfo = response.errInfo;
        if (response.isSuccess()) {
            this.page = response.page;
            try {
                // Two parsers are chained: org.json extracts the "template" value as a string,
                // then fastjson maps that string onto beans.
                this.setTemplate(JSON.parseArray(new JSONObject(response.getData()).getString("template"), BeanAWTemplateBg.class));
            } catch (Exception ignored) {
                // Any failure, such as data that is not an object or has no "template" key, yields
                // an empty list instead of null.
                this.setTemplate(new ArrayList<>());
            }
        }
    }

    public List<BeanAWTemplateBg> getTemplate() {
        return template;
    }

    public void setTemplate(List<BeanAWTemplateBg> template) {
        this.template = template;
    }
}
