/*
 * Parses this response's own data string on demand. The "datas" field becomes a list of
 * BeanGRHistory and the "page" field replaces the inherited page.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.http.response.BaseResponsePage;
import com.jx885.library.util.NLog;
import com.jx885.reward.model.BeanGRHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GRHistoryResponse extends BaseResponse {

    public List<BeanGRHistory> getList() {
        List<BeanGRHistory> list = new ArrayList<>();
        try {
            // Logs the raw data under the "info" tag before parsing.
            NLog.d("info", getData());
            JSONObject obj = new JSONObject(getData());
            if (!obj.isNull("datas")) {
                list = JSON.parseArray(obj.getString("datas"), BeanGRHistory.class);
            }
            // Replaces page as a side effect, so page is accurate only after getList has run.
            if (!obj.isNull("page")) {
                page = JSON.parseObject(obj.getString("page"), BaseResponsePage.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
