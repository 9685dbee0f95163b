/*
 * Parses the whole data string as one BeanGRHistory on every call; nothing is cached.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanGRHistory;

public class GRAddResponse extends BaseResponse {

    public BeanGRHistory getGraduation(){
        return JSON.parseObject(getData(), BeanGRHistory.class);
    }
}
