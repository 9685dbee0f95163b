/*
 * Wraps the certificate module's server calls as static, blocking methods that each build a signed
 * HttpParam from the app id, add their fields and post through the shared HttpRequestV2 instance,
 * returning the parsed response or throwing HttpException. The two template lookups query the
 * dictionary endpoint and keep a copy in ACache, keyed by URL plus parameter values. The other
 * four calls go to noticeDiploma endpoints and are never cached. The create and history calls add
 * the coach id from CertificatePreferences, so a user id must be stored before they run.
 */
package com.jx885.module.certificate.http;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.util.ACache;
import com.jx885.library.util.NLog;
import com.jx885.module.certificate.ModuleUtils;
import com.jx885.module.certificate.http.response.ENAddResponse;
import com.jx885.module.certificate.http.response.ENHistoryResponse;
import com.jx885.module.certificate.http.response.GetDCTemplateResponse;
import com.jx885.module.certificate.http.response.GetENTemplateResponse;
import com.jx885.module.certificate.storage.CertificatePreferences;

/**
 * Action类，说明此Java类下，所有的接口请求
 */

public class NoticeDiplomaAction extends BaseAction {

    //学习笔记模板
    public static GetENTemplateResponse getDictEntryNotice() throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam(ModuleUtils.getAppId(), "API_SIGN_KEY_PLACEHOLDER");
        // The Axjk flag is tested before the Lrjk flag, so if both are set the axjkproxy_app_
        // system wins. Anything else falls back to jpcyjl_app_.
        if (ModuleUtils.isAxjkProxy()) {
            params.addParams("DictSystem", "axjkproxy_app_");
        } else if (ModuleUtils.isLrjkProxy()) {
            params.addParams("DictSystem", "lrjkproxy_app_");
        } else {
            params.addParams("DictSystem", "jpcyjl_app_");
        }
        params.addParams("DictModule", "entry_notice_");
        //缓存用的
        String key = url + params.getParamsValues();
        Object cache = ACache.getInstance().getAsObject(key);
        // The ignore-cache preference forces a network call, but a complete fresh result is still
        // written back, so later calls with the flag off see it.
        if (BaseDefaultPreferences.isIgnoreApiCache() || cache == null) {
            GetENTemplateResponse response =
                    HttpRequestV2.getInstance().post(url, params, GetENTemplateResponse.class);
            // Only a successful reply that has both common and template is cached, for 86400
            // seconds (one day). An error or partial reply is returned once and fetched again on
            // the next call.
            if (response.isSucc() && response.getData() != null && response.getData().getCommon() != null
                    && response.getData().getTemplate() != null) {
                ACache.getInstance().put(key, response, 86400);
            }
            return response;
        } else {
            NLog.d("cache", "接口数据来自缓存：" + key);
            // The cast holds because this key is only ever written with a GetENTemplateResponse.
            return (GetENTemplateResponse) cache;
        }
    }

    //毕业证模板
    public static GetDCTemplateResponse getDictDiploma() throws HttpException {
        String url = getJavaURLDictionary();
        HttpParam params = new HttpParam(ModuleUtils.getAppId(), "API_SIGN_KEY_PLACEHOLDER");
        // Unlike the entry-notice lookup, this checks the single isJkProxy flag, so there are two
        // DictSystem values instead of three.
        if (ModuleUtils.isJkProxy()) {
            params.addParams("DictSystem", "jkproxy_app_");
        } else {
            params.addParams("DictSystem", "jpcyjl_app_");
        }
        params.addParams("DictModule", "diploma_");
        //缓存用的
        String key = url + params.getParamsValues();
        Object cache = ACache.getInstance().getAsObject(key);
        if (BaseDefaultPreferences.isIgnoreApiCache() || cache == null) {
            GetDCTemplateResponse response =
                    HttpRequestV2.getInstance().post(url, params, GetDCTemplateResponse.class);
            if (response.isSucc() && response.getData() != null && response.getData().getCommon() != null
                    && response.getData().getTemplate() != null) {
                // Same caching rule as the entry-notice template: only complete successful replies
                // are stored, and they are kept for one day.
                ACache.getInstance().put(key, response, 86400);
            }
            return response;
        } else {
            NLog.d("cache", "接口数据来自缓存：" + key);
            return (GetDCTemplateResponse) cache;
        }
    }

    //通知毕业证保存到数据库
    public static ENAddResponse createNoticeDiploma(int type, int templateNum, String filePath,
                                                    String name) throws HttpException {
        String url = getJavaURLJpcyjl("noticeDiploma/createNoticeDiploma");
        HttpParam params = new HttpParam(ModuleUtils.getAppId(), "API_SIGN_KEY_PLACEHOLDER");
        // filePath is sent under ossUrl, which is the field BeanENPhoto reads back as the image
        // address.
        params.addParams("type", type);
        params.addParams("coachId", CertificatePreferences.getUserId());
        params.addParams("templateNum", templateNum);
        params.addParams("ossUrl", filePath);
        params.addParams("studentName", name);
        return HttpRequestV2.getInstance().post(url, params, ENAddResponse.class);
    }

    //获取学习笔记/毕业证的历史数据
    public static ENHistoryResponse queryMyNoticeDiploma(int type, int pageIndex) throws HttpException {
        String url = getJavaURLJpcyjl("noticeDiploma/queryMyNoticeDiploma");
        HttpParam params = new HttpParam(ModuleUtils.getAppId(), "API_SIGN_KEY_PLACEHOLDER");
        params.addParams("type", type);
        params.addParams("coachId", CertificatePreferences.getUserId());
        // pageIndex is passed through unchanged as pageNumber, and the page size is fixed at 10.
        params.addParams("pageNumber", pageIndex);
        params.addParams("pageSize", 10);
        return HttpRequestV2.getInstance().post(url, params, ENHistoryResponse.class);
    }

    //通知更新记录的分享次数
    public static BaseResponse updateNoticeShareTimes(String noticeDiplomaId) throws HttpException {
        String url = getJavaURLJpcyjl("noticeDiploma/updateNoticeShareTimes");
        HttpParam params = new HttpParam(ModuleUtils.getAppId(), "API_SIGN_KEY_PLACEHOLDER");
        // Only the record id is sent; unlike create and history, no coach id is attached.
        params.addParams("noticeDiplomaId", noticeDiplomaId);
        return HttpRequestV2.getInstance().post(url, params, BaseResponse.class);
    }

    //删除记录
    public static BaseResponse deleteNoticeDiploma(String noticeDiplomaId) throws HttpException {
        String url = getJavaURLJpcyjl("noticeDiploma/deleteNoticeDiploma");
        HttpParam params = new HttpParam(ModuleUtils.getAppId(), "API_SIGN_KEY_PLACEHOLDER");
        params.addParams("noticeDiplomaId", noticeDiplomaId);
        return HttpRequestV2.getInstance().post(url, params, BaseResponse.class);
    }
}
