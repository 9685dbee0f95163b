/*
 * Parses this response's own data string on demand, with no wrapping constructor. getArticleList
 * reads an object holding "datas" and "page", while getArticle treats the entire data string as a
 * single article.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.http.response.BaseResponsePage;
import com.jx885.reward.model.BeanInformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleResponse extends BaseResponse {

    public List<BeanInformation> getArticleList() {
        List<BeanInformation> list = new ArrayList<>();
        try {
            // A JSONException is printed and the method returns whatever list it had reached,
            // which is empty if parsing failed before "datas" was read.
            JSONObject obj = new JSONObject(getData());
            if (!obj.isNull("datas")) {
                list = JSON.parseArray(obj.getString("datas"), BeanInformation.class);
            }
            // As a side effect, calling this replaces the inherited page, so read page only after
            // calling getArticleList.
            if (!obj.isNull("page")) {
                page = JSON.parseObject(obj.getString("page"), BaseResponsePage.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public BeanInformation getArticle(){
        return JSON.parseObject(getData(), BeanInformation.class);
    }
}
