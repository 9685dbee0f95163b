/*
 * Wraps the account, profile and WeChat-binding endpoints of the common and server JSON services.
 * Every method builds a fresh HttpParam, posts it with postNetJson and returns the parsed response
 * unchecked, so callers must test success themselves; HttpException propagates. Several profile
 * edits share the postjlsave endpoint and differ only in which field keys they send. The JLKEY
 * constants name those keys.
 */
package com.jx885.reward.http;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.http.response2.GetBindWeixinResponse;
import com.jx885.reward.http.response2.StaticParamsResponse;
import com.jx885.reward.http.response2.UserResponse;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.UserPreferences;

public class UserAction extends BaseAction {

    /**
     * Fields without static can only be read through a UserAction instance; the static ones can be
     * used directly, for example as the key argument of modifyUserInfo.
     */
    public final String JLKEY_PRICE = "price";
    public final String JLKEY_LNG = "lng";
    public final String JLKEY_LAT = "lat";
    public final String JLKEY_ISJS = "isjs";
    public final String JLKEY_ISPL = "ispl";
    public final String JLKEY_ISYC = "isyc";
    public final String JLKEY_MEMO = "Memo";
    public static final String JLKEY_NAME = "name";
    public static final String JLKEY_SEX = "sex";
    public static final String JLKEY_SCHOOL = "school";
    public final String JLKEY_WXCODE = "wx_code";
    public final String JLKEY_SUBJECT_TWO = "subjecttwo";
    public final String JLKEY_SUBJECT_THREE = "subjectthree";
    public static final String JLKEY_ADDRESS = "address";
    public final static String JLKEY_XCAREA = "xcarea";
    /**
     * Private, so the phone key is sent only by this class's own methods.
     */
    private static final String JLKEY_PHONE = "phone";

    private static final String JLKEY_AREA_PROVINCE = "Province";
    private static final String JLKEY_AREA_CITY = "City";

    /**
     * Field names for the WeChat QR code, which modifyWXQRCode sends together.
     */
    private static final String WX_QRCODE_PATH = "wx_qrcode_path";
    private static final String WX_QRCODE_VALUES = "wx_qrcode_values";

    public static final String JLKEY_MYTEXT="mytext";
    public static final String JLKEY_MYSERVICES="myservies";

    /**
     * 获取静态接口
     */
    public static StaticParamsResponse getStaticParams() throws HttpException {
        // The only parameter is os set to lowercase android, whereas getUser and
        // getBindWeixinStatus send Android with a capital letter.
        String url = getNetURLCommon("getStaticParams");
        HttpParam params = new HttpParam();
        params.addParams("os", "android");
        return HttpRequestV2.getInstance().postNetJson(url, params, StaticParamsResponse.class);
    }

    /**
     * 查询手机号是否存在
     */
    public static BaseResponse exists(String phone) throws HttpException {
        String url = getNetURLCommon("Checkjlinfo");
        HttpParam params = new HttpParam();
        params.addParams(JLKEY_PHONE, phone);
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }

    /**
     * 登陆
     */
    public static UserResponse login(String account, String pwd) throws HttpException {
        // Credentials are sent as user and pwd exactly as given; no hashing is done here.
        String url = getNetURLCommon("Postuser");
        HttpParam params = new HttpParam();
        params.addParams("user", account);
        params.addParams("pwd", pwd);
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 获取个人信息
     */
    public static UserResponse getUser() throws HttpException {
        String url = getNetURLCommon("Getuser");
        HttpParam params = new HttpParam();
        params.addParams("os", "Android");
        // No user id is passed here; the request carries only os.
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 忘记密码
     */
    public static BaseResponse forgetPwd(String phone, String smsCode, String pwd) throws HttpException {
        // Needs the SMS code along with the phone and the new password; the old password is not
        // sent.
        String url = getNetURLCommon("Forgetpwd");
        HttpParam params = new HttpParam();
        params.addParams(JLKEY_PHONE, phone);
        params.addParams("newpwd", pwd);
        params.addParams("smscode", smsCode);
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }

    /**
     * 修改密码
     */
    public static BaseResponse modPwdByToken(String phone, String pwdOld, String pwdNew) throws HttpException {
        String url = getNetURLCommon("Modifypwd");
        HttpParam params = new HttpParam();
        // The phone argument is sent under the key account, not phone, for this endpoint.
        params.addParams("account", phone);
        params.addParams("oldpwd", pwdOld);
        params.addParams("newpwd", pwdNew);
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }

    /**
     * 注册
     */
    public static UserResponse register(String phone, String smsCode, String pwd, String name) throws HttpException {
        // Sends empty strings for zjzbumber, schoolid, schoolname and address, so those fields are
        // present but blank; only name, pwd, phone and smscode come from the caller.
        String url = getNetURLCommon("postjlinfo");
        HttpParam params = new HttpParam();
        params.addParams("name", name);
        params.addParams("pwd", pwd);
        params.addParams(JLKEY_PHONE, phone);
        params.addParams("zjzbumber", "");
        params.addParams("schoolid", "");
        params.addParams("schoolname", "");
        params.addParams(JLKEY_ADDRESS, "");
        params.addParams("smscode", smsCode);
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 修改用户个人信息
     */
    public static UserResponse modifyUserInfo(String key, String value) throws HttpException {
        // key is used verbatim as the parameter name and value as its content; for example, key
        // JLKEY_NAME with value X posts a single name entry holding X.
        String url = getNetURLCommon("postjlsave");
        HttpParam params = new HttpParam();
        params.addParams(key, value);
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 修改手机号
     */
    public static UserResponse modifyUserInfoPhone(String phone, String smsCode, String pwd) throws HttpException {
        // Shares postjlsave with modifyUserInfo but sends the SMS code and password alongside the
        // new phone in one request.
        String url = getNetURLCommon("postjlsave");
        HttpParam params = new HttpParam();
        params.addParams(JLKEY_PHONE, phone);
        params.addParams("smscode", smsCode);
        params.addParams("pwd", pwd);
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 修改服务区
     */
    public static UserResponse modifyUserInfoArea(String province, String city) throws HttpException {
        String url = getNetURLCommon("postjlsave");
        HttpParam params = new HttpParam();
        // Province and City are capitalised keys, unlike most other keys in this class.
        params.addParams(JLKEY_AREA_PROVINCE, province);
        params.addParams(JLKEY_AREA_CITY, city);
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 设置微信二维码
     */
    public static UserResponse modifyWXQRCode(String path, String values) throws HttpException {
        String url = getNetURLCommon("postjlsave");
        HttpParam params = new HttpParam();
        // The path and the values are sent together in one request under the two private key
        // names.
        params.addParams(WX_QRCODE_PATH, path);
        params.addParams(WX_QRCODE_VALUES, values);
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 设置头像
     */
    public static UserResponse postHead(String filepath) throws HttpException {
        String url = getNetURLCommon("Posthead");
        HttpParam params = new HttpParam();
        // The file path string itself is the PicFile value; how it is sent depends on HttpParam
        // and HttpRequestV2.
        params.addParams("PicFile", filepath);
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 设置首页图
     */
    public static UserResponse postIndexPic(String filepath) throws HttpException {
        // Same as postHead except for the PostIndexpic endpoint.
        String url = getNetURLCommon("PostIndexpic");
        HttpParam params = new HttpParam();
        params.addParams("PicFile", filepath);
        return HttpRequestV2.getInstance().postNetJson(url, params, UserResponse.class);
    }

    /**
     * 推送
     */
    public static BaseResponse pushChannel(String channelId) throws HttpException {
        String url = getNetURLCommon("Pushbind");
        HttpParam params = new HttpParam();
        params.addParams("channel_id", channelId);
        // users_id is always the fixed string 1; only channel_id varies.
        params.addParams("users_id", "1");
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }

    /**
     * 获取微信绑定状态
     */
    public static GetBindWeixinResponse getBindWeixinStatus() throws HttpException {
        // Uses getNetURLServer rather than getNetURLCommon, as bindWeixin does; unbinding goes
        // back to the common service.
        String url = getNetURLServer("Get_Bind_weixin");
        HttpParam params = new HttpParam();
        params.addParams("os", "Android");
        return HttpRequestV2.getInstance().postNetJson(url, params, GetBindWeixinResponse.class);
    }

    /**
     * 绑定微信
     */
    public static BaseResponse bindWeixin(BeanWXUser wxUser) throws HttpException {
        String url = getNetURLServer("Post_Bind_weixin");
        HttpParam params = new HttpParam();
        // wxUser must not be null, since its getters are called directly; each field goes into its
        // own parameter, and both Openid and unionid are sent.
        params.addParams("Openid", wxUser.getOpenid());
        params.addParams("Name", wxUser.getName());
        params.addParams("HeadPic", wxUser.getHeadPic());
        params.addParams("Sex", wxUser.getSex());
        params.addParams("unionid", wxUser.getUnionid());
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }

    /**
     * 解绑微信
     */
    public static BaseResponse unBindWeixin() throws HttpException {
        String url = getNetURLCommon("UnbindWexin");
        HttpParam params = new HttpParam();
        // Identifies the user by coachid from UserPreferences rather than by any WeChat field.
        params.addParams("coachid", UserPreferences.getUserId());
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }

}
