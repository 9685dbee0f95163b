/*
 * Parses the response's data string as a JSON object and reads two keys from it. The "datas" array
 * becomes a list of BeanMemberFee, and the "page" object is stored in the inherited page field.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.http.response.BaseResponsePage;
import com.jx885.reward.model.BeanMemberFee;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取VIP信息
 */

public class GetVipInfoResponse extends BaseResponse {

    /**
     * Call this before reading page, because this is where page is assigned. If the data is not
     * valid JSON, or "datas" is absent or null, the result is an empty list.
     */
    public List<BeanMemberFee> getMemberFeeList() {
        List<BeanMemberFee> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(getData());
            if(!object.isNull("datas")){
                list=JSON.parseArray(object.getString("datas"),
                        BeanMemberFee.class);
            }
            if(!object.isNull("page")){
                page= JSON.parseObject(object.getString("page"),BaseResponsePage.class);
            }

        } catch (JSONException e) {
            // The org.json error is only printed, so callers see an empty list rather than an
            // exception.
            e.printStackTrace();
        }
        return list;
    }
}
