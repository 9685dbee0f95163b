/*
 * Copies the error code and error info from a base response. On success it also copies the page
 * and parses the whole data string as a list of BeanRewardExchangeHistory.
 */
package com.jx885.reward.http.response;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanRewardExchangeHistory;

import java.util.List;

public class AccountLogResponse extends BaseResponse {
    private List<BeanRewardExchangeHistory> datas;

    public AccountLogResponse(BaseResponse response) {
        this.errcode = response.errcode;
        this.errInfo = response.errInfo;
        if (response.isSuccess()) {
            this.page = response.page;
            // Nothing here guards the parse, so a fastjson error on malformed data propagates out
            // of the constructor.
            this.setDatas(JSON.parseArray(response.getData(), BeanRewardExchangeHistory.class));
        }
    }

    public List<BeanRewardExchangeHistory> getDatas() {
        return datas;
    }

    public void setDatas(List<BeanRewardExchangeHistory> datas) {
        this.datas = datas;
    }
}
