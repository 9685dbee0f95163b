/*
 * Requests mini-program QR codes from the jxapi/JKtext service, with one endpoint for students and
 * one for coaches. The token and a size of 320 travel in the URL query while the posted parameter
 * set stays empty. Each URL is logged before the call.
 */
package com.jx885.reward.http;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.util.NLog;
import com.jx885.reward.http.response2.LrjkCreateQRcodeResponse;
import com.jx885.reward.storage.DefaultPreferences;

public class LrjkAction extends BaseAction {

    /**
     * 生成赏金助学小程序码
     */
    public static LrjkCreateQRcodeResponse createXcxQrCode() throws HttpException {
        String url = getNetURL("jxapi/JKtext", "APP_CreateWxCode?ass_token=" + DefaultPreferences.getToken() + "&size=320");
        NLog.d("info", "stu--->" + url);
        HttpParam params = new HttpParam();
        return HttpRequestV2.getInstance().postNetJson(url, params, LrjkCreateQRcodeResponse.class);
    }

    /**
     * 生成赏金助学小程序码
     */
    public static LrjkCreateQRcodeResponse createXcxQrCodeForCoach() throws HttpException {
        // Differs from createXcxQrCode only in the endpoint name and the log tag.
        String url = getNetURL("jxapi/JKtext", "APP_coach_CreateWxCode?ass_token=" + DefaultPreferences.getToken() + "&size=320");
        NLog.d("info", "coach--->" + url);
        HttpParam params = new HttpParam();
        return HttpRequestV2.getInstance().postNetJson(url, params, LrjkCreateQRcodeResponse.class);
    }

}
