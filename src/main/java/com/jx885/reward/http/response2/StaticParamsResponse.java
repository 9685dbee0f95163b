/*
 * Reads the response's data string with fastjson into the static nested BeanDataForCode, whose
 * single field is sign_key_sms.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;

import java.io.Serializable;

/**
 * 功能描述： 获取所有静态参数
 */

public class StaticParamsResponse extends BaseResponse {

    /**
     * Parses into BeanDataForCode, not the inner BeanStaticParams, so fields added to
     * BeanStaticParams never reach callers of this method.
     */
    public BeanDataForCode getStaticParams() {
        return JSON.parseObject(getData(),BeanDataForCode.class);
    }

    public class BeanStaticParams implements Serializable {

        /**
         * 短信签名key
         */
        private String sign_key_sms;

        public String getSign_key_sms() {
            return sign_key_sms;
        }

        public void setSign_key_sms(String sign_key_sms) {
            this.sign_key_sms = sign_key_sms;
        }
    }

    /**
     * Static, so fastjson can create it without needing an enclosing StaticParamsResponse
     * instance.
     */
    public static class BeanDataForCode implements Serializable{
        private String sign_key_sms;

        public String getSign_key_sms() {
            return sign_key_sms;
        }

        public void setSign_key_sms(String sign_key_sms) {
            this.sign_key_sms = sign_key_sms;
        }
    }
}
