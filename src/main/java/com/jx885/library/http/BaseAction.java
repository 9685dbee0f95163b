/*
 * Builds every server URL from the server root setting (BaseDefaultPreferences): the .NET services
 * (common, server), the Java services (dictionary, jpcyjl, lrjk, axjk), and the file host (static
 * JSON, pages and uploaded files). ossUpload puts local files on the file host and posts their URLs
 * as event 1900.
 */
package com.jx885.library.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.ossModel.OssUtils;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseAction {

    /**
     * Plain concatenation with no separator added, so the server setting must end in "/". For
     * example, api "Getsmscode" gives server + "common/Getsmscode".
     */
    protected static String getNetURLCommon(String api) {
        return BaseDefaultPreferences.getNetServer() + "common/" + api;
    }

    protected static String getNetURLServer(String api) {
        return BaseDefaultPreferences.getNetServer() + "server/" + api;
    }

    /**
     * The path and api are joined with one "/", and any query in apiWithQuery is passed unchanged.
     * For example, ("server", "List?id=3") gives server + "server/List?id=3".
     */
    protected static String getNetURL(String path, String apiWithQuery) {
        return BaseDefaultPreferences.getNetServer() + path + "/" + apiWithQuery;
    }

    protected static String getJavaURLDictionary() {
        // The Java server setting is also concatenated directly, so it needs its trailing "/" too.
        return BaseDefaultPreferences.getJavaServerJpcyjl() + "dictionary/queryDict";
    }

    protected static String getJavaURLJpcyjl(String path) {
        return BaseDefaultPreferences.getJavaServerJpcyjl() + "jpcyjl/" + path;
    }

    public static String getJavaURLLrjk(String path) {
        return BaseDefaultPreferences.getJavaServerJpcyjl() + "lrjk/" + path;
    }

    protected static String getBasicAxjk(String path) {
        return BaseDefaultPreferences.getJavaServerJpcyjl() + "axjk/" + path;
    }

    /** The file host, ending in "/". */
    public static String getOSSPath() {
        // Built from the server root rather than the .NET server setting.
        return BaseDefaultPreferences.getServerRoot() + "oss/";
    }

    protected static String getURLOssJpcyjlApi(String jsonFile) {
        // For example, "version.json" gives file host + "jpcyjl/api/version.json".
        return getOSSPath() + "jpcyjl/api/" + jsonFile;
    }

    protected static String getURLOssLrjkApi(String jsonFile) {
        return getOSSPath() + "lrjk/api/" + jsonFile;
    }

    /** The test location of the same JSON files. */
    protected static String getPenglUrl(String jsonFile) {
        // Same file name, but under "test/" instead of an app's "api/" folder.
        return getOSSPath() + "test/" + jsonFile;
    }

    /** The article pages, without a trailing "/". */
    public static String getUrlInformation() {
        // Callers append their own "/" and page path.
        return BaseDefaultPreferences.getNetServer() + "info";
    }

    public static String getLrjkWebShare() {
        return getJavaURLLrjk("web/appShare/appShare");
    }

    public static String getLrjkWebShareNew() {
        return getJavaURLLrjk("web/appShare/appShareNew");
    }

    public static void ossUpload(Context ctx, String localPath, String ossDir, String namePrefix) {
        // Wraps the single path in a list and takes the same route, so the event still carries a
        // list.
        ossUpload(ctx, new ArrayList<>(Collections.singletonList(localPath)), ossDir, namePrefix);
    }

    /**
     * Uploads the files one after the other with temporary credentials from the server, then posts
     * event 1900 with their URLs in the same order, or null when any of them failed.
     */
    public static void ossUpload(Context ctx, ArrayList<String> localPaths, String ossDir, String namePrefix) {
        // Synchronized because the upload callbacks may run on other threads than the caller's.
        final List<String> urls = Collections.synchronizedList(new ArrayList<>());
        try {
            // This request returns its response directly, and each upload below is waited on, so
            // the whole method blocks. Run it off the main thread.
            BaseResponse sts = HttpRequestV2.getInstance().postNetJson(getNetURLCommon("GetOssToken"),
                    new HttpParam(), BaseResponse.class);
            // With no credentials nothing is uploaded, urls stays empty, and the event carries
            // null. An empty localPaths still gets an empty list.
            if (sts.isSucc()) {
                // The response data is JSON holding the three STS fields the provider needs.
                JSONObject credentials = JSON.parseObject(sts.getData());
                OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                        credentials.getString("AccessKeyId"), credentials.getString("AccessKeySecret"), credentials.getString("SecurityToken"));
                for (String path : localPaths) {
                    // The extension is taken only from a dot after the last "/". For example,
                    // "/a/pic.png" keeps ".png", while "/a.b/pic" has its dot before the slash and
                    // gets ".jpg".
                    int dot = path.lastIndexOf('.');
                    // The object name is the prefix, the current time in milliseconds, then
                    // Common.getRandom(4), then the extension.
                    String name = namePrefix + System.currentTimeMillis() + Common.getRandom(4)
                            + (dot > path.lastIndexOf('/') ? path.substring(dot) : ".jpg");
                    // waitUntilFinished makes the uploads run one at a time, so successful URLs
                    // are added in the order of localPaths.
                    OssUtils.putFileToOss(ctx, provider, path, name, ossDir,
                            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // The URL is the server root, the bucket name, "/" and the
                                    // object key. It is not built from getOSSPath.
                                    urls.add(BaseDefaultPreferences.getServerRoot() + request.getBucketName() + "/"
                                            + request.getObjectKey());
                                }

                                // A failed file adds nothing, so the count falls short and the
                                // whole result becomes null.
                                @Override
                                public void onFailure(PutObjectRequest request, ClientException e, ServiceException s) {
                                }
                            }).waitUntilFinished();
                }
            }
        } catch (HttpException ignored) {
        }
        // All files succeeded only when the counts match, and a plain copy of the list goes out.
        // Otherwise null is posted. The event is posted even after an HttpException.
        EventBus.getDefault().post(new BaseDataSynEvent(1900,
                urls.size() == localPaths.size() ? new ArrayList<>(urls) : null));
    }
}
