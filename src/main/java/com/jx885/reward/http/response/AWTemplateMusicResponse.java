/*
 * Copies the error code, info and page from a base response. On success it reads the data string
 * as a JSON object, takes its "template" field and parses it into a list of BeanAWTemplateMusic.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanAWTemplateMusic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AWTemplateMusicResponse extends BaseResponse {
    private List<BeanAWTemplateMusic> template;

    public AWTemplateMusicResponse(BaseResponse response) {
        this.errcode = response.errcode;
        this.errInfo = response.errInfo;
        if (response.isSuccess()) {
            this.page = response.page;
            try {
                // org.json pulls out the "template" value as a string, and fastjson then maps that
                // string to beans.
                this.setTemplate(JSON.parseArray(new JSONObject(response.getData()).getString("template"), BeanAWTemplateMusic.class));
            } catch (Exception ignored) {
                // A missing key, non-object data or bad array content all end here with an empty
                // list, never null.
                this.setTemplate(new ArrayList<>());
            }
        }
    }

    public List<BeanAWTemplateMusic> getTemplate() {
        return template;
    }

    public void setTemplate(List<BeanAWTemplateMusic> template) {
        this.template = template;
    }
}
