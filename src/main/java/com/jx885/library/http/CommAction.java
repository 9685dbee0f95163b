/*
 * Common account endpoints shared by the apps.
 */
package com.jx885.library.http;

import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.response.BaseResponse;

public class CommAction extends BaseAction {

    /**
     * Sends an SMS code to the phone.
     *
     * @param type    1 login/registration, 2 password reset, 3 change of phone number
     * @param signKey the SMS sign key from the static parameters
     */
    public static BaseResponse getSmscode(int type, String signKey, String phone) throws HttpException {
        String url = getNetURLCommon("Getsmscode");
        HttpParam params = new HttpParam();
        params.addParams("type", type);
        params.addParams("sign_key", signKey);
        params.addParams("phone", phone);
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }
}
