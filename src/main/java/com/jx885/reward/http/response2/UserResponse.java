/*
 * Converts the response's data string into a BeanUser with fastjson, matching JSON keys to that
 * bean's properties.
 */
package com.jx885.reward.http.response2;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanUser;

/**
 * Description: 用户
 */

public class UserResponse extends BaseResponse {

    public BeanUser getUser() {
        return JSON.parseObject(getData(), BeanUser.class);
    }

}
