/*
 * Answer of APP_CreateWxCode / APP_coach_CreateWxCode: data holds the URL of the generated
 * mini-program code image, e.g. {"url":"http://.../qr.png"}.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;

import java.io.Serializable;

public class LrjkCreateQRcodeResponse extends BaseResponse {

    /**
     * Parses data on every call; null when there is no data.
     */
    public BeanQRCodeUrl getBeanQRCodeUrl() {
        return JSON.parseObject(getData(), BeanQRCodeUrl.class);
    }

    public static class BeanQRCodeUrl implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
