/*
 * Answer of the basic data dictionary (statistics/dataDict/queryData): a list of type/key/value
 * items. SplashActivity keeps the items of type "static" and turns them into BeanStaticParam.
 */
package com.jx885.reward.model;

import com.jx885.library.http.response.BaseJavaResponse;

import java.io.Serializable;
import java.util.List;

public class StaticParamResponse extends BaseJavaResponse {

    private List<ItemBean> data;

    public List<ItemBean> getData() {
        return data;
    }

    public void setData(List<ItemBean> data) {
        this.data = data;
    }

    /**
     * Static, so fastjson can create the items without an enclosing response.
     */
    public static class ItemBean implements Serializable {
        private String type;
        private String key;
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
