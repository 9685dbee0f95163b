/*
 * Parses this response's own data string on demand. The "datas" field becomes a list of
 * BeanRewardHistory and the "page" field overwrites the inherited page.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.http.response.BaseResponsePage;
import com.jx885.reward.model.BeanRewardHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadLogResponse extends BaseResponse {

    public List<BeanRewardHistory> getRewardHistory() {
        List<BeanRewardHistory> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(getData());
            // Absent or JSON-null "datas" leaves the list empty but non-null.
            if (!obj.isNull("datas")) {
                list = JSON.parseArray(obj.getString("datas"), BeanRewardHistory.class);
            }
            // Reading history therefore also refreshes page, so check page after this call.
            if (!obj.isNull("page")) {
                page = JSON.parseObject(obj.getString("page"), BaseResponsePage.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
