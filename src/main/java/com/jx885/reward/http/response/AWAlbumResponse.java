/*
 * Wraps a base response that has already been received. It copies the error code and error info,
 * and on success also copies the page and parses the data string with fastjson into a list of
 * BeanAWAlbum.
 */
package com.jx885.reward.http.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.model.BeanAWAlbum;

import java.util.List;

public class AWAlbumResponse extends BaseResponse {
    private List<BeanAWAlbum> datas;

    public AWAlbumResponse(BaseResponse response) {
        this.errcode = response.errcode;
        this.errInfo = response.errInfo;
        if (response.isSuccess()) {
            this.page = response.page;
            // Empty or null data is skipped, so datas stays null rather than becoming an empty
            // list.
            if (!TextUtils.isEmpty(response.getData())) {
                this.setDatas(JSON.parseArray(response.getData(), BeanAWAlbum.class));
            }
        }
    }

    public List<BeanAWAlbum> getDatas() {
        return datas;
    }

    public void setDatas(List<BeanAWAlbum> datas) {
        this.datas = datas;
    }
}
