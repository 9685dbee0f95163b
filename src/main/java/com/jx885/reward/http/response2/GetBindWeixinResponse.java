/*
 * Parses this response's own data string when called. The "datas" field becomes a list of
 * BeanWXUser and the "page" field overwrites the inherited page.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.http.response.BaseResponsePage;
import com.jx885.reward.model.BeanWXUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBindWeixinResponse extends BaseResponse {
    public List<BeanWXUser> getWxUser() {
        List<BeanWXUser> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(getData());
            // Missing or JSON-null "datas" keeps the empty, non-null list.
            if (!obj.isNull("datas")) {
                list = JSON.parseArray(obj.getString("datas"), BeanWXUser.class);
            }
            // Calling getWxUser also refreshes page, so read page afterwards.
            if (!obj.isNull("page")) {
                page = JSON.parseObject(obj.getString("page"), BaseResponsePage.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
