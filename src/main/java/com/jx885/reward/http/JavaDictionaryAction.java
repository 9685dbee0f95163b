/*
 * Fetches configuration dictionaries from the Java dictionary endpoint, with each request naming a
 * DictSystem, a DictModule and optionally a DictType and DictKey. The parameter and splash calls
 * are throttled by TimePreferences and save their results in ParameterPreferences instead of
 * returning them. The banner, graduation, award and mini-program calls return data and keep it in
 * ACache under the URL joined with the parameter values. DefaultPreferences.isIgnoreApiCache skips
 * reading that cache, but fresh results are still written back. Every method blocks on
 * HttpRequestV2 and passes HttpException to the caller.
 */
package com.jx885.reward.http;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.network.JsonManager;
import com.jx885.library.util.ACache;
import com.jx885.library.util.NLog;
import com.jx885.reward.http.response2.BeanDictionaryMainBanner;
import com.jx885.reward.http.response2.BeanDictionarySplashBg;
import com.jx885.reward.http.response2.GetAWTemplateResponse;
import com.jx885.reward.http.response2.GetDictMiniProgramResponse;
import com.jx885.reward.http.response2.GetGRTemplateResponse;
import com.jx885.reward.http.response2.GetMainBannerResponse;
import com.jx885.reward.http.response2.GetMainSplashResponse;
import com.jx885.reward.http.response2.GetStaticParamsResponse;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.ParameterPreferences;
import com.jx885.reward.storage.TimePreferences;

import java.util.ArrayList;
import java.util.List;

public class JavaDictionaryAction extends BaseAction {

    /**
     * Returns 0 on every path, including after a successful fetch; the fetched values reach
     * callers only through ParameterPreferences.setParam.
     */
    public static int getStaticParameters() throws HttpException {
        // TimePreferences decides whether a refresh is due; when it is not, no request is made at
        // all.
        if (!TimePreferences.isNeedGetParam()) {
            return 0;
        }

        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("DictSystem", "jpcyjl_app_");
        params.addParams("DictModule", "main_");
        params.addParams("DictType", "system_");
        GetStaticParamsResponse response = HttpRequestV2.getInstance().post(url, params, GetStaticParamsResponse.class);
        // Parameters are saved only when success, data and its system_ section are all present, so
        // a failed or partial answer leaves the previously saved parameters untouched.
        if (response.isSucc() && response.getData() != null && response.getData().getSystem_() != null) {
            ParameterPreferences.setParam(response.getData().getSystem_());
        }
        return 0;
    }

    /**
     * Returns an empty list, never null, when the request fails or the server sends no banners
     * under the v2_6_0 key.
     */
    public static List<BeanDictionaryMainBanner> getMainBanner() throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        String key = "v2_6_0";
        params.addParams("DictSystem", "jpcyjl_app_");
        params.addParams("DictModule", "main_");
        params.addParams("DictType", "mainBannerBig");
        params.addParams("DictKey", key);

        // The key joins the URL and the parameter values, so a different DictKey or DictType gets
        // its own cache entry.
        String cacheKey = url + params.getParamsValues();
        Object cache = ACache.getInstance().getAsObject(cacheKey);
        List<BeanDictionaryMainBanner> ads = new ArrayList<>();
        // A network fetch happens when the cache is bypassed or empty; with the bypass on, a fresh
        // non-empty result is still written back below.
        if (DefaultPreferences.isIgnoreApiCache() || cache == null) {
            GetMainBannerResponse response = HttpRequestV2.getInstance().post(url, params, GetMainBannerResponse.class);
            if (response.isSucc() && response.getData() != null && response.getData().getMainBannerBig() != null) {
                List<String> adsList = response.getData().getMainBannerBig().getV2_6_0();
                if (adsList != null && adsList.size() > 0) {
                    // Each element is a JSON object held as text, so List.toString joins them into
                    // array text: elements {"a":1} and {"a":2} become [{"a":1}, {"a":2}], which
                    // jsonToList parses into beans.
                    String ad = adsList.toString();
                    ads = JsonManager.jsonToList(ad, BeanDictionaryMainBanner.class);
                    // Caches the mainBannerBig object, not the full response, for 6 * 3600 = 21600
                    // (six hours if the unit is seconds); an empty list is never cached, so the
                    // next call asks the server again.
                    ACache.getInstance().put(cacheKey, response.getData().getMainBannerBig(), 6 * 3600);
                }
            }
        } else {
            // This cast must match the type stored above, so changing what is cached means
            // changing this cast too.
            String ad = ((GetMainBannerResponse.BeanResult.BeanDictType) cache).getV2_6_0().toString();
            ads = JsonManager.jsonToList(ad, BeanDictionaryMainBanner.class);
        }
        return ads;
    }

    /**
     * Returns 1 when a splash entry was saved, and 0 when the refresh was skipped or produced
     * nothing.
     */
    public static int getSplashBg() throws HttpException {
        if (!TimePreferences.isNeedGetSplash()) {
            return 0;
        }

        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        String key = "v2_6_0";
        params.addParams("DictSystem", "jpcyjl_app_");
        params.addParams("DictModule", "main_");
        params.addParams("DictType", "splashBg");
        params.addParams("DictKey", key);

        // The result is not stored in ACache, so the TimePreferences check above is the only
        // throttle.
        GetMainSplashResponse response = HttpRequestV2.getInstance().post(url, params, GetMainSplashResponse.class);
        List<BeanDictionarySplashBg> ads = null;
        if (response.isSucc() && response.getData() != null && response.getData().getSplashBg() != null) {
            List<String> adsList = response.getData().getSplashBg().getV2_6_0();
            if (adsList != null && adsList.size() > 0) {
                String ad = adsList.toString();
                ads = JsonManager.jsonToList(ad, BeanDictionarySplashBg.class);
            }
        }
        // Only the first entry is kept. A failed response, a missing splash section or an empty
        // list clears any saved splash rather than keeping the old one.
        if (ads != null && ads.size() > 0) {
            ParameterPreferences.setSplash(ads.get(0));
            return 1;
        } else {
            ParameterPreferences.cleanSplash();
            return 0;
        }
    }

    /**
     * Caches the whole successful response for 24 * 3600 = 86400, one day if counted in seconds; a
     * cache hit returns the cached response and makes no request.
     */
    public static GetGRTemplateResponse getDictGraduation() throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("DictSystem", "jpcyjl_app_");
        params.addParams("DictModule", "graduation_");

        // With no DictType, this key differs from those of the common and template variants below,
        // so the three graduation calls never share an entry.
        String cacheKey = url + params.getParamsValues();
        Object jsonCache = ACache.getInstance().getAsObject(cacheKey);

        if (!DefaultPreferences.isIgnoreApiCache() && jsonCache != null) {
            NLog.d("cache", "接口数据来自缓存：" + cacheKey);
            return (GetGRTemplateResponse) jsonCache;
        }
        GetGRTemplateResponse response = HttpRequestV2.getInstance().post(url, params, GetGRTemplateResponse.class);
        if (response.isSucc()) {
            // Failed responses are returned but not cached, so the next call tries the server
            // again.
            ACache.getInstance().put(cacheKey, response, 24 * 3600);
        }
        return response;
    }

    /**
     * Same cache-then-fetch flow as getDictGraduation, narrowed to DictType common.
     */
    public static GetGRTemplateResponse getDictGraduationCommon() throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("DictSystem", "jpcyjl_app_");
        params.addParams("DictModule", "graduation_");
        params.addParams("DictType", "common");

        String cacheKey = url + params.getParamsValues();
        Object jsonCache = ACache.getInstance().getAsObject(cacheKey);

        if (!DefaultPreferences.isIgnoreApiCache() && jsonCache != null) {
            NLog.d("cache", "接口数据来自缓存：" + cacheKey);
            return (GetGRTemplateResponse) jsonCache;
        }
        GetGRTemplateResponse response = HttpRequestV2.getInstance().post(url, params, GetGRTemplateResponse.class);
        if (response.isSucc()) {
            ACache.getInstance().put(cacheKey, response, 24 * 3600);
        }
        return response;
    }

    /**
     * Adds DictType template and ignoreDel 1; both values become part of the cache key.
     */
    public static GetGRTemplateResponse getDictGraduationTemplate() throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("DictSystem", "jpcyjl_app_");
        params.addParams("DictModule", "graduation_");
        params.addParams("DictType", "template");
        params.addParams("ignoreDel", "1");

        String cacheKey = url + params.getParamsValues();
        Object jsonCache = ACache.getInstance().getAsObject(cacheKey);

        if (!DefaultPreferences.isIgnoreApiCache() && jsonCache != null) {
            NLog.d("cache", "接口数据来自缓存：" + cacheKey);
            return (GetGRTemplateResponse) jsonCache;
        }
        GetGRTemplateResponse response = HttpRequestV2.getInstance().post(url, params, GetGRTemplateResponse.class);
        if (response.isSucc()) {
            ACache.getInstance().put(cacheKey, response, 24 * 3600);
        }
        return response;
    }

    /**
     * Caches only when the response carries both the common and template sections; otherwise the
     * response is still returned, but the next call fetches again.
     */
    public static GetAWTemplateResponse getDictAward() throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("DictSystem", "jpcyjl_app_");
        params.addParams("DictModule", "award_");

        String cacheKey = url + params.getParamsValues();
        Object jsonCache = ACache.getInstance().getAsObject(cacheKey);

        if (!DefaultPreferences.isIgnoreApiCache() && jsonCache != null) {
            NLog.d("cache", "接口数据来自缓存：" + cacheKey);
            return (GetAWTemplateResponse) jsonCache;
        }
        GetAWTemplateResponse response = HttpRequestV2.getInstance().post(url, params, GetAWTemplateResponse.class);
        if (response.isSucc() && response.getData() != null && response.getData().getCommon() != null && response.getData().getTemplate() != null) {
            ACache.getInstance().put(cacheKey, response, 24 * 3600);
        }
        return response;
    }

    public static GetAWTemplateResponse getDictAwardTemplate() throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("DictSystem", "jpcyjl_app_");
        params.addParams("DictModule", "award_");
        params.addParams("DictType", "template");
        params.addParams("ignoreDel", "1");

        String cacheKey = url + params.getParamsValues();
        Object jsonCache = ACache.getInstance().getAsObject(cacheKey);

        if (!DefaultPreferences.isIgnoreApiCache() && jsonCache != null) {
            NLog.d("cache", "接口数据来自缓存：" + cacheKey);
            return (GetAWTemplateResponse) jsonCache;
        }
        GetAWTemplateResponse response = HttpRequestV2.getInstance().post(url, params, GetAWTemplateResponse.class);
        // Needs only the template section to be cached, unlike getDictAward, which also requires
        // common.
        if (response.isSucc() && response.getData() != null && response.getData().getTemplate() != null) {
            ACache.getInstance().put(cacheKey, response, 24 * 3600);
        }
        return response;
    }

    /**
     * Generic lookup for any dictionary triple; each distinct combination of dictSystem,
     * dictModule and dictType gets its own one-day cache entry.
     */
    public static GetDictMiniProgramResponse getDictMiniProgram(String dictSystem, String dictModule, String dictType) throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam("jpcyjl", "YOUR_JPCYJL_KEY");
        params.addParams("DictSystem", dictSystem);
        params.addParams("DictModule", dictModule);
        params.addParams("DictType", dictType);

        String cacheKey = url + params.getParamsValues();
        Object jsonCache = ACache.getInstance().getAsObject(cacheKey);

        if (!DefaultPreferences.isIgnoreApiCache() && jsonCache != null) {
            NLog.d("cache", "接口数据来自缓存：" + cacheKey);
            return (GetDictMiniProgramResponse) jsonCache;
        }
        GetDictMiniProgramResponse response = HttpRequestV2.getInstance().post(url, params, GetDictMiniProgramResponse.class);
        // Caches whenever data is present, whatever its content.
        if (response.isSucc() && response.getData() != null) {
            ACache.getInstance().put(cacheKey, response, 24 * 3600);
        }
        return response;
    }

}
