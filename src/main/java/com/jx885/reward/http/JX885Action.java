/*
 * Static helpers that turn app actions into server calls. Each method resolves an endpoint through
 * getNetURLCommon or getNetURLServer, fills an HttpParam and posts it. HttpRequestV1 returns a raw
 * BaseResponse, which a typed response constructor then wraps. HttpRequestV2 parses the reply
 * straight into the class it is given. The photo and share-link helpers only build address strings
 * and never touch the network. Some reads keep their results in the shared ACache singleton, keyed
 * by URL. Signed calls hash the current time together with stored user fields and the stored
 * token.
 */
package com.jx885.reward.http;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV1;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.ACache;
import com.jx885.library.util.Common;
import com.jx885.reward.R;
import com.jx885.reward.http.response.AccountLogResponse;
import com.jx885.reward.http.response.ArticleResponse;
import com.jx885.reward.http.response.GetClassTypeResponse;
import com.jx885.reward.http.response.GetCoachPicResponse;
import com.jx885.reward.http.response.LoadLogResponse;
import com.jx885.reward.http.response.NoticesResponse;
import com.jx885.reward.http.response.SATemplateResponse;
import com.jx885.reward.http.response2.GetLaudRankingResponse;
import com.jx885.reward.http.response2.GetVipInfoResponse;
import com.jx885.reward.http.response2.LaudMyRankingResponse;
import com.jx885.reward.model.BeanClass;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * http接口
 */
public class JX885Action extends BaseAction {

    // 根据不同的图片url，获取图片url地址
    public static Uri getUrlPhotoHead(String photo) {
        // A null or empty path falls back to the bundled default head image, so callers always get
        // a Uri they can display.
        if (TextUtils.isEmpty(photo)) {
            return Common.resourceIdToUri(R.mipmap.ic_default_head);
        } else if (photo.startsWith("coachAlbum/") || photo.startsWith("coachCoverBg")) {
            return Uri.parse(getOSSPath() + photo);
        }
        if (photo.startsWith("http")) {
            return Uri.parse(photo);
        }
        // Any other value counts as relative: "abc.jpg" becomes getNetServer() + "/jlpic/abc.jpg".
        return Uri.parse(DefaultPreferences.getNetServer() + "/jlpic/" + photo);
    }

    // 根据不同的图片url，获取图片url地址 String类型
    public static String getPhotoHead(String photo) {
        // Same mapping as getUrlPhotoHead but without the empty check. photo must be non-null, and
        // an empty string reaches the last branch, giving getNetServer() + "/jlpic/".
        if (photo.startsWith("coachAlbum/") || photo.startsWith("coachCoverBg")) {
            return getOSSPath() + photo;
        } else if (photo.startsWith("http")) {
            return photo;
        }
        return DefaultPreferences.getNetServer() + "/jlpic/" + photo;
    }

    /**
     * 获取分享链接
     *
     * @param jlpid 教练ID
     * @return 链接
     */
    public static String getCoachCardUrl(int jlpid) {
        // getNetServer() is joined directly to "App/...", so this relies on the stored server
        // ending in a separator, while the photo helpers insert their own "/". The coach id is
        // always the last query parameter.
        return DefaultPreferences.getNetServer() + "App/NewApp/News/Coachindex.aspx?from=singlemessage&isappinstalled=0&jlpid=" + jlpid;
    }

    /**
     * 获取课程类型
     *
     * @return 课程类型列表
     */
    public static GetClassTypeResponse getClasstype() throws HttpException {
        String action = getNetURLCommon("GetClasstype");
        HttpParam param = new HttpParam();
        // The ID is always the string "-1" here, whereas delClasstype and managerClasstype send a
        // real id.
        param.addParams("ID", "-1");
        BaseResponse response = HttpRequestV1.getInstance().post(action, param);
        // The untyped V1 response becomes the typed list only through this constructor.
        return new GetClassTypeResponse(response);
    }

    /**
     * 删除课程
     *
     * @param id 课程类型Id
     */
    public static BaseResponse delClasstype(int id) throws HttpException {
        String action = getNetURLCommon("DelClasstype");
        HttpParam param = new HttpParam();
        param.addParams("ID", id);
        return HttpRequestV1.getInstance().post(action, param);
    }

    /**
     * 维护课程
     *
     * @param bc 课程类型对象
     */
    public static BaseResponse managerClasstype(BeanClass bc) throws HttpException {
        String action = getNetURLCommon("PostClasstype");
        HttpParam param = new HttpParam();
        param.addParams("ID", bc.getID());
        param.addParams("name", bc.getName());
        // The price is turned into a string before it is added, while the ID goes in exactly as
        // getID returns it.
        param.addParams("price", String.valueOf(bc.getPrice()));
        param.addParams("memo", bc.getMemo());
        return HttpRequestV1.getInstance().post(action, param);
    }

    /**
     * 获取推荐或展示的相片列表
     *
     * @param ptype 图片类型
     */
    public static GetCoachPicResponse getjlpic(String ptype) throws HttpException {
        String action = getNetURLCommon("Getjlpic");
        HttpParam param = new HttpParam();
        param.addParams("ptype", ptype);
        return HttpRequestV2.getInstance().postNetJson(action, param, GetCoachPicResponse.class);
    }

    /**
     * 获取展示相片列表
     */
    public static GetCoachPicResponse getjlpicXc() throws HttpException {
        // "xc" is the picture type shared with postjlpicByXC, so reads and uploads address the
        // same set.
        return getjlpic("xc");
    }

    /**
     * 删除相片
     *
     * @param guid 相片id
     */
    public static BaseResponse deljlpic(String guid) throws HttpException {
        String action = getNetURLCommon("Deljlpic");
        HttpParam param = new HttpParam();
        param.addParams("GUID", guid);
        return HttpRequestV2.getInstance().postNetJson(action, param, BaseResponse.class);
    }

    /**
     * 获取文章列表
     */
    public static ArticleResponse getMyNewlist(int page, String key) throws HttpException {
        String action = getNetURLCommon("getMyNewlist");
        HttpParam param = new HttpParam();
        param.addParams("pageNumber", page);
        // Page size is fixed at 15 here, unlike getNewlist. The orderBy value keeps its leading
        // space and is sent as is.
        param.addParams("pageSize", 15);
        param.addParams("SearchField", key);
        param.addParams("flag", 0);
        param.addParams("orderBy", " ID asc");
        return HttpRequestV2.getInstance().postNetJson(action, param, ArticleResponse.class);
    }

    /**
     * 获取新闻列表
     */
    public static ArticleResponse getNewlist(int page, int size, int flag, String key, int mode, boolean isCache)
            throws HttpException {
        String action = getNetURLCommon("getNewlist");
        HttpParam param = new HttpParam();
        param.addParams("pageNumber", page);
        param.addParams("pageSize", size);
        param.addParams("flag", flag);
        // Any search text turns off the cache read, so filtered results never come from the stored
        // first page.
        if (!TextUtils.isEmpty(key)) {
            param.addParams("SearchField", key);
            isCache = false;
        }

        // Mode 0 and any unknown mode both order by newest ID. They are the only modes that leave
        // isCache as the caller passed it.
        if (mode == 0) { // 最新发布
            param.addParams("orderBy", "ID desc");
        } else if (mode == 1) { // 排序：阅读次数
            param.addParams("orderBy", "ydcount desc");
            isCache = false;
        } else if (mode == 2) { // 排序：转发次数
            param.addParams("orderBy", "fxcount desc");
            isCache = false;
        } else if (mode == 3) { // 排序：赞数
            param.addParams("orderBy", "LaudMoney desc");
            isCache = false;
        } else {
            param.addParams("orderBy", "ID desc");
        }

        // Only page 1 is ever read from the cache. For example, page 1, mode 0, an empty key and
        // isCache true builds the key action + param values and returns a hit without a network
        // call.
        if (page == 1 && isCache) { // 尝试从缓存中获取文章列表
            String url = action + param.getParamsValues();
            Object cache = ACache.getInstance().getAsObject(url);
            if (cache != null) {
                // The key contains this endpoint and all sent parameters, so a hit is the
                // ArticleResponse stored by the put below.
                return (ArticleResponse) cache;
            }
        }

        ArticleResponse response = HttpRequestV2.getInstance().postNetJson(action, param, ArticleResponse.class);
        // The write happens for every successful page 1, even when isCache was switched off. A
        // forced or sorted reload therefore refreshes its own entry. Failed replies are never
        // stored, and the lifetime passed is 60 * 60 = 3600.
        if (page == 1 && response.isSucc()) { // 缓存文章列表
            String url = action + param.getParamsValues();
            ACache.getInstance().put(url, response, 60 * 60);
        }
        return response;
    }

    /**
     * 获取文章内容
     *
     * @param id 新闻id
     */
    public static ArticleResponse getEssayInfo(String id) throws HttpException {
        String action = getNetURLCommon("Getessayinfo");
        HttpParam param = new HttpParam();
        param.addParams("Newid", id);
        return HttpRequestV2.getInstance().postNetJson(action, param, ArticleResponse.class);
    }

    /**
     * 获取通知模版
     *
     * @return SATemplateResponse
     */
    public static SATemplateResponse getWxtemplate() throws HttpException {
        String action = getNetURLServer("Get_wxtemplate");
        HttpParam param = new HttpParam();
        BaseResponse response = HttpRequestV1.getInstance().post(action, param);
        return new SATemplateResponse(response);
    }

    /**
     * 删除模版
     */
    public static BaseResponse delWxtemplate(int mbID) throws HttpException {
        String action = getNetURLServer("Del_wxtemplate");
        HttpParam param = new HttpParam();
        param.addParams("id", mbID);
        return HttpRequestV1.getInstance().post(action, param);
    }

    /**
     * 设置模版
     */
    public static BaseResponse setWxtemplate(int id, String fxText, ArrayList<String> pics) throws HttpException {
        String action = getNetURLServer("Set_wxtemplate");
        HttpParam param = new HttpParam();
        param.addParams("id", id);
        param.addParams("fxtext", fxText);
        // The coach id comes from the stored user, not from a parameter, so a user must be saved
        // before this call.
        param.addParams("Coachid", UserPreferences.getUserId());
        // Pictures are numbered from 1: three entries are sent as pic1, pic2 and pic3. An empty
        // list sends no picture fields at all.
        int i = 1;
        for (String pic : pics) {
            param.addParams("pic" + i, pic);
            i++;
        }
        return HttpRequestV1.getInstance().post(action, param);
    }

    /**
     * 获取通知
     */
    public static NoticesResponse GetNotices() throws HttpException {
        String action = getNetURLServer("Get_Notices");
        HttpParam param = new HttpParam();
        BaseResponse response = HttpRequestV1.getInstance().post(action, param);
        return new NoticesResponse(response);
    }

    public static LoadLogResponse getLoadLog(int pageNum, boolean all) throws HttpException {
        // The public entry point fixes the page size at 10. The three-argument version stays
        // private for getLoadLogLastOne.
        return getLoadLog(pageNum, 10, all);
    }

    /**
     * 获取日志列表
     */
    private static LoadLogResponse getLoadLog(int pageNum, int pageSize, boolean all) throws HttpException {
        String action = getNetURLServer("Get_load_log");
        HttpParam param = new HttpParam();
        param.addParams("pageNumber", pageNum);
        param.addParams("pageSize", pageSize);
        // all = true sends syshide 0, and false sends 1.
        param.addParams("syshide", all ? 0 : 1);
        param.addParams("orderBy", " createtime desc ");
        return HttpRequestV2.getInstance().postNetJson(action, param, LoadLogResponse.class);
    }

    /**
     * 获取最新一条日志
     */
    public static LoadLogResponse getLoadLogLastOne() throws HttpException {
        // Page 1 with size 1 and all = false yields only the newest entry under syshide 1.
        return getLoadLog(1, 1, false);
    }

    /**
     * 获取余额日志
     *
     * @param pageNum 页码
     * @return AccountLogResponse
     */
    public static AccountLogResponse getAccountLog(int pageNum) throws HttpException {
        String action = getNetURLServer("get_Account_log");
        HttpParam param = new HttpParam();
        // The paging fields come from addParamsPage rather than being listed here.
        param.addParamsPage(pageNum);
        param.addParams("orderBy", " createtime desc ");
        BaseResponse response = HttpRequestV1.getInstance().post(action, param);
        return new AccountLogResponse(response);
    }

    /**
     * 获取点赞金额排行榜
     */
    public static GetLaudRankingResponse getLaudRanking(boolean isRefresh) throws HttpException {
        String action = getNetURLServer("Get_Laud_Ranking");
        // The cache is keyed by the endpoint URL alone and is read before the branch, even when a
        // refresh is requested.
        Object cache = ACache.getInstance().getAsObject(action);
        // Any one of three conditions forces the network: an explicit refresh, the ignore-cache
        // setting, or no stored entry.
        if (isRefresh || DefaultPreferences.isIgnoreApiCache() || cache == null) {
            // A new SimpleDateFormat is built on every call because that class is not thread-safe.
            // A local instance keeps concurrent requests from sharing one.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currTime = simpleDateFormat.format(System.currentTimeMillis());
            // The sign is the upper-case MD5 of time string + fixed string + stored token. The
            // same time string is sent as currTime so the server can rebuild the hash.
            String sign = HttpUtils.getStringMD5toUpperCase(currTime + "SIGN_SALT_PLACEHOLDER" + DefaultPreferences.getToken());
            HttpParam param = new HttpParam();
            param.addParams("currTime", currTime);
            param.addParams("sign", sign);
            GetLaudRankingResponse response = HttpRequestV2.getInstance().postNetJson(action, param, GetLaudRankingResponse.class);
            if (response.isSucc()) {
                // Only successful rankings are cached, with a lifetime of 60 * 10 = 600.
                ACache.getInstance().put(action, response, 60 * 10);
            }
            return response;
        } else {
            return (GetLaudRankingResponse) cache;
        }
    }

    /**
     * 获取我的点赞金额排行榜
     */
    public static LaudMyRankingResponse getMyLaudRanking() throws HttpException {
        String action = getNetURLServer("Get_myLaud_Ranking");
        Object cache = ACache.getInstance().getAsObject(action);
        // There is no refresh flag here: only the ignore-cache setting or an empty cache leads to
        // a request.
        if (DefaultPreferences.isIgnoreApiCache() || cache == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currTime = simpleDateFormat.format(System.currentTimeMillis());
            // The input is laid out as in getLaudRanking, but it is hashed with getStringMD5
            // instead of the upper-case variant.
            String sign = HttpUtils.getStringMD5(currTime + "SIGN_SALT_PLACEHOLDER" + DefaultPreferences.getToken());
            HttpParam param = new HttpParam();
            param.addParams("currTime", currTime);
            param.addParams("sign", sign);
            LaudMyRankingResponse response = HttpRequestV2.getInstance().postNetJson(action, param, LaudMyRankingResponse.class);
            if (response.isSucc()) {
                // The lifetime is 60 * 120 = 7200, twelve times that of the full ranking.
                ACache.getInstance().put(action, response, 60 * 120);
            }
            return response;
        } else {
            return (LaudMyRankingResponse) cache;
        }
    }

    /**
     * 设置点赞概率
     *
     * @param w 六个点赞概率
     * @return callBack
     */
    public static BaseResponse setLoadMoney(String[] w) throws HttpException {
        String action = getNetURLServer("Set_loadmoney");
        HttpParam param = new HttpParam();
        // w must hold at least six entries. A shorter array throws ArrayIndexOutOfBoundsException
        // before any request is made, and entries past the sixth are ignored.
        param.addParams("laud1", w[0]);
        param.addParams("laud2", w[1]);
        param.addParams("laud3", w[2]);
        param.addParams("laud4", w[3]);
        param.addParams("laud5", w[4]);
        param.addParams("laud6", w[5]);
        return HttpRequestV2.getInstance().postNetJson(action, param, BaseResponse.class);
    }

    /**
     * 提现
     *
     * @param openId 用户的OpenId
     * @param money  金额
     * @param type   类型
     */
    public static BaseResponse PostWithDraw(String userCode, String unionId, String openId, String name, String money,
                                            int type) throws HttpException {
        String action = getNetURLServer("Post_WithDraw");
        // The time includes milliseconds, and this exact string is both hashed and sent as the
        // time field.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault());
        String time = mSimpleDateFormat.format(System.currentTimeMillis());
        // The sign joins user id, createtime, type, money, phone, time and token in that order, so
        // changing the order or the format of any part changes the hash. userCode, name, openId
        // and unionId are sent but are not signed.
        String sign = HttpUtils.getStringMD5toUpperCase(UserPreferences.getUserId()
                + UserPreferences.getCreatetime() + type + money + UserPreferences.getPhone() + time
                + DefaultPreferences.getToken());
        HttpParam param = new HttpParam();
        param.addParams("UserCode", userCode);
        param.addParams("Name", name);
        param.addParams("Tmoney", money);
        param.addParams("DocType", type);
        param.addParams("OpenId", openId);
        param.addParams("unionid", unionId);
        param.addParams("time", time);
        param.addParams("sign", sign);
        return HttpRequestV2.getInstance().postNetJson(action, param, BaseResponse.class);
    }

    /**
     * 点赞/取消赞
     *
     * @param flag 操作类型
     * @param id   文章ID
     */
    public static BaseResponse postLaudWord(int flag, String id) throws HttpException {
        String action = getNetURLServer("Post_laudword");
        HttpParam param = new HttpParam();
        param.addParams("flag", flag);
        param.addParams("id", id);
        return HttpRequestV2.getInstance().postNetJson(action, param, BaseResponse.class);
    }

    public static GetVipInfoResponse GetVipInfo() throws HttpException {
        String action = getNetURLServer("Get_VipInfo");
        HttpParam param = new HttpParam();
        // The platform is always sent as "Android". No user fields are added here.
        param.addParams("os", "Android");
        return HttpRequestV2.getInstance().postNetJson(action, param, GetVipInfoResponse.class);
    }

    /**
     * 请求余额支付vip
     */
    public static BaseResponse payVipForBalance(int feeID, int money) throws HttpException {
        String action = getNetURLServer("RenewalsVip");
        HttpParam param = new HttpParam();
        // These are the same two parameters that payVipForWeixin sends; only the endpoint differs
        // between balance and WeChat payment.
        param.addParams("memberFeeId", feeID);
        param.addParams("money", money);
        return HttpRequestV2.getInstance().postNetJson(action, param, BaseResponse.class);
    }

    /**
     * 请求微信支付vip获取预支付单信息
     */
    public static BaseResponse payVipForWeixin(int feeID, int money) throws HttpException {
        String action = getNetURLServer("VipAPPPayAction");
        HttpParam param = new HttpParam();
        param.addParams("memberFeeId", feeID);
        param.addParams("money", money);
        return HttpRequestV2.getInstance().postNetJson(action, param, BaseResponse.class);
    }

    /**
     * 上传推荐或展示的相片列表 ptype 图片类型 pics 图片原始链接
     */
    public static BaseResponse postjlpic(String ptype, ArrayList<String> pics) throws HttpException {
        String action = getNetURLCommon("Postjlpic");
        // The content string "userId|name" is built once and shared by every picture in the batch.
        String content = UserPreferences.getUserId() + "|" + UserPreferences.getName();
        JSONArray picLists = new JSONArray();
        for (String pic : pics) {
            // The name is taken after the last slash, so "dir/sub/a.jpg" gives "a.jpg". Without a
            // slash, lastIndexOf returns -1, plus 1 gives 0, and the whole string is kept.
            String picName = pic.substring(pic.lastIndexOf("/") + 1);
            JSONObject object = new JSONObject();
            object.put("ptype", ptype);
            object.put("PicName", picName);
            object.put("FilePic", pic);
            object.put("PicContent", content);
            picLists.add(object);
        }
        HttpParam param = new HttpParam();
        // The whole batch goes out as a single JSON array parameter named PicList rather than as
        // numbered fields.
        param.addParamsJSONArray("PicList", picLists);
        return HttpRequestV2.getInstance().postNetJson(action, param, BaseResponse.class);
    }

    /**
     * 上传展示相片列表
     *
     * @param pics 相片URL列表
     */
    public static BaseResponse postjlpicByXC(ArrayList<String> pics) throws HttpException {
        // Uploads use the same "xc" type that getjlpicXc reads back.
        return postjlpic("xc", pics);
    }
}
