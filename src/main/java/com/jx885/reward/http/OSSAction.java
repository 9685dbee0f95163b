/*
 * Reads JSON files from the OSS host through HttpRequestOSS: one call refreshes the saved server
 * domains, and the other fetches version data.
 */
package com.jx885.reward.http;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpRequestOSS;
import com.jx885.reward.http.response.GetVersionResponse;
import com.jx885.reward.http.response2.GetDomainResponse;
import com.jx885.reward.storage.DefaultPreferences;

public class OSSAction extends BaseAction {

    /**
     * 获取jpcyjl地址
     */
    public static int getDomain() throws HttpException {
        // Returns 1 whenever a request was made, even if it failed or had no data, and 0 when no
        // refresh was needed; the saved domains change only on a successful answer.
        if (DefaultPreferences.isIgnoreApiCache() || DefaultPreferences.isNeedGetServer()) {
            String url = getURLOssJpcyjlApi("getDomain.json");
            GetDomainResponse response = HttpRequestOSS.getInstance().get(url, GetDomainResponse.class);
            if (response.isSucc() && response.getData() != null) {
                DefaultPreferences.setServer(response.getData().getDomain(), response.getData().getDomainJava());
            }
            return 1;
        }
        return 0;
    }


    /**
     * 获取版本
     */
    public static GetVersionResponse getVersion() throws HttpException {
        String url = getURLOssJpcyjlApi("getVersion.json");
        // Any non-zero server type switches to the getPenglUrl location for the same file.
        if (DefaultPreferences.getServerType() != 0) {
            url = getPenglUrl("getVersion.json");
        }
        return HttpRequestOSS.getInstance().get(url, GetVersionResponse.class);
    }
}
