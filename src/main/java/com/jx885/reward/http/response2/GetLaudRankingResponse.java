/*
 * Parses this response's own data string on demand into a list of BeanRewardRank. From the same
 * object it also updates the inherited page and a message field, so all three are read in one
 * pass.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.http.response.BaseResponsePage;
import com.jx885.reward.model.BeanRewardRank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLaudRankingResponse extends BaseResponse {

    /**
     * Set only by getRankList, so it stays null until that method has run and found a "message"
     * key.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<BeanRewardRank> getRankList() {
        List<BeanRewardRank> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(getData());
            if (!obj.isNull("datas")) {
                list = JSON.parseArray(obj.getString("datas"), BeanRewardRank.class);
            }
            if (!obj.isNull("page")) {
                page = JSON.parseObject(obj.getString("page"), BaseResponsePage.class);
            }
            // A missing or JSON-null "message" keeps any earlier value rather than clearing it.
            if (!obj.isNull("message")) {
                setMessage(obj.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
