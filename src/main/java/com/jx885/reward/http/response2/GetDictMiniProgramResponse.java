/*
 * Dictionary answer for a mini-program entry. data stays JSON text (fastjson stores an object as
 * its text in a String field); CarlWebView reads the entry of its dictType from it with org.json.
 * Cached whole in ACache, hence Serializable through BaseJavaResponse.
 */
package com.jx885.reward.http.response2;

import com.jx885.library.http.response.BaseJavaResponse;

public class GetDictMiniProgramResponse extends BaseJavaResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
