/*
 * Deserializes the whole data string of the response into one BeanLaudMyRanking with fastjson,
 * with no wrapping object or error handling.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanLaudMyRanking;

/**
 * Description: 我的点赞排名
 */

public class LaudMyRankingResponse extends BaseResponse {
    public BeanLaudMyRanking getMyRank() {

        return JSON.parseObject(getData(),BeanLaudMyRanking.class);
    }
}
