/*
 * Parses this response's own data string when asked. The data is an object whose "datas" field
 * becomes a list of BeanCoachPic and whose "page" field replaces the inherited page.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.http.response.BaseResponsePage;
import com.jx885.library.util.NLog;
import com.jx885.reward.model.BeanCoachPic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCoachPicResponse extends BaseResponse {

    public List<BeanCoachPic> getCoachPics() {
        List<BeanCoachPic> list = new ArrayList<>();
        try {
            // Logs the raw data string under the "info" tag before any parsing happens.
            NLog.d("info", getData());
            JSONObject obj = new JSONObject(getData());
            if (!obj.isNull("datas")) {
                list = JSON.parseArray(obj.getString("datas"), BeanCoachPic.class);
            }
            // Overwrites page as a side effect, so page is only current after this method has run.
            if (!obj.isNull("page")) {
                page = JSON.parseObject(obj.getString("page"), BaseResponsePage.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
