/*
 * Fetches the share module's remote data: the app-specific static parameters and the poster list.
 * Each result is read from ACache first, and a fresh response is written back only when it
 * succeeds. getJKStaticParam picks an endpoint by which app variant is running, and skips the
 * cache read when test static params are enabled. queryAllPoster keys its cache by size type and
 * user flag, so each combination is stored separately.
 */
package com.jx885.module.share.http;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestOSS;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.util.ACache;
import com.jx885.library.util.NLog;
import com.jx885.module.share.ModuleUtils;
import com.jx885.module.share.http.response.GetJKStaticParamResponse;
import com.jx885.module.share.http.response.GetPosterResponse;

public class ShareAction extends BaseAction {

    public static GetJKStaticParamResponse getJKStaticParam() throws HttpException {
        String apiName;
        // Jpcyjl and LrjkProxy apps share one endpoint; any app outside the three checked variants
        // fails here, before any cache lookup or request.
        if (ModuleUtils.isJpcyjl() || ModuleUtils.isLrjkProxy()) {
            apiName = "getLrjkProxyStaticParam.json";
        }
        else if (ModuleUtils.isAxjkProxy()) {
            apiName = "getAxjkProxyStaticParam.json";
        }
        else{
            throw new HttpException(HttpUtils.getDefErrTips("不支持该应用"));
        }

        String apiUrl;
        // In test mode the URL comes from getPenglUrl and the cache is never read, though a
        // successful response is still cached under that URL below.
        if (BaseDefaultPreferences.isUseTestStaticParam()){
            apiUrl = getPenglUrl(apiName);
        }
        else{
            apiUrl = getURLOssLrjkApi(apiName);
            Object cache = ACache.getInstance().getAsObject(apiUrl);
            // A cached entry is honoured only when the ignore-cache preference is off; otherwise
            // the request goes out even though the entry exists.
            if (!BaseDefaultPreferences.isIgnoreApiCache() && cache != null){
                NLog.d("info", "接口来自缓存");
                return (GetJKStaticParamResponse) cache;
            }
        }

        GetJKStaticParamResponse response = HttpRequestOSS.getInstance().get(apiUrl, GetJKStaticParamResponse.class);
        if (response.isSucc()) {
            // Only successful responses are cached, with a lifetime of 600, so a failed fetch is
            // retried on the next call.
            ACache.getInstance().put(apiUrl, response, 600);
        }
        return response;
    }

    public static GetPosterResponse queryAllPoster(int sizeType, boolean fromUser) throws HttpException {
        String apiUrl = getJavaURLLrjk("app/queryAllPoster");

        //先读存储
        Object cache = ACache.getInstance().getAsObject(apiUrl + sizeType + (fromUser ?  1 : 0));
        if (!BaseDefaultPreferences.isIgnoreApiCache() && cache != null){
            NLog.d("info", "接口来自缓存");
            return (GetPosterResponse) cache;
        }

        HttpParam params = new HttpParam(ModuleUtils.getAppId(), "YOUR_APP_SECRET");
        String userId;
        // Proxy-style apps identify users by the integer id turned into text; other apps send the
        // string id.
        if (ModuleUtils.isJpcyjl() || ModuleUtils.isLrjkProxy()){
            userId = BaseDefaultPreferences.getUserIdInt() + "";
        }
        else{
            userId = BaseDefaultPreferences.getUserIdString();
        }
        params.addParams("userId", userId);
        params.addParams("type_size", sizeType);
        params.addParams("type_user", (fromUser ?  1 : 0));
        GetPosterResponse response = HttpRequestV2.getInstance().post(apiUrl, params, GetPosterResponse.class);

        //存储到本地
        if (response.isSucc() && response.getData() != null && response.getData().size() > 0) {
            ACache.getInstance().put(apiUrl + sizeType + (fromUser ?  1 : 0), response, 86400);
        }
        return response;
    }

    /**
     * Uses size type 0 and fromUser false, so it shares the cache entry keyed by the URL plus
     * "00".
     */
    public static GetPosterResponse queryAllPoster() throws HttpException {
        return queryAllPoster(0, false);
    }




}
