/*
 * Posts message requests to the jpcyjl service for the coach whose id UserPreferences holds. One
 * method fetches the pending modal message and the other marks messages as read.
 */
package com.jx885.reward.http;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.response.BaseJavaResponse;
import com.jx885.reward.http.response2.MsgPopupResponse;
import com.jx885.reward.storage.UserPreferences;

public class JavaMsgAction extends BaseAction {

    /**
     * 获取顶部消息弹出
     */
    public static MsgPopupResponse queryMessagePopup() throws HttpException {
        // Returns the parsed response without checking success, so callers must inspect it
        // themselves.
        String url = getJavaURLJpcyjl("systemMessage/getModalMessage");
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("coachId", UserPreferences.getUserId());
        return HttpRequestV2.getInstance().post(url, params, MsgPopupResponse.class);
    }

    /**
     * 批量已读
     */
    public static BaseJavaResponse cleanUnread(int messageId) throws HttpException {
        String url = getJavaURLJpcyjl("systemMessage/setReaded");
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("coachId", UserPreferences.getUserId());
        // A messageId of 0 or below is left out, so the request then carries only coachId.
        if (messageId > 0) {
            params.addParams("messageId", messageId);
        }
        return HttpRequestV2.getInstance().post(url, params, BaseJavaResponse.class);
    }

}
