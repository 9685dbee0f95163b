/*
 * Static wrappers for the award feature's server endpoints. Each builds a URL from an endpoint
 * name with getNetURLServer, fills an HttpParam, and posts it with HttpRequestV1. The BaseResponse
 * that comes back is wrapped in a typed response built from it. Every call returns its result
 * directly and throws HttpException on failure, so the caller waits for the network round trip.
 * The template, music and award-list calls send no fields, while the set, delete and picture calls
 * address one award or picture by id. getStaticParam differs: it uses getBasicAxjk and
 * HttpRequestV2 to fetch a data dictionary for the project.
 */
package com.jx885.reward.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV1;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.http.response.AWAlbumResponse;
import com.jx885.reward.http.response.AWListResponse;
import com.jx885.reward.http.response.AWSetResponse;
import com.jx885.reward.http.response.AWTemplateBgResponse;
import com.jx885.reward.http.response.AWTemplateMusicResponse;
import com.jx885.reward.model.StaticParamResponse;
import com.jx885.reward.storage.UserPreferences;

import java.util.ArrayList;

public class AwardAction extends BaseAction {

    /**
     * 获取模板图片信息
     *
     * @throws HttpException
     */
    public static AWTemplateBgResponse AWGetTemplateList() throws HttpException {
        String url = getNetURLServer("Get_template_list");
        HttpParam params = new HttpParam();

        // No fields are added, so the endpoint name alone selects the data. AWTemplateBgResponse
        // is then constructed from the raw BaseResponse.
        BaseResponse baseResponse = HttpRequestV1.getInstance().post(url, params);
        return new AWTemplateBgResponse(baseResponse);
    }


    /**
     * 获取音乐信息
     *
     * @throws HttpException
     */
    public static AWTemplateMusicResponse AWGetMusicList() throws HttpException {
        String url = getNetURLServer("Get_music_list");
        HttpParam params = new HttpParam();

        BaseResponse baseResponse = HttpRequestV1.getInstance().post(url, params);
        return new AWTemplateMusicResponse(baseResponse);
    }

    /**
     * 获取获奖信息
     *
     * @throws HttpException
     */
    public static AWListResponse AWGetAwardList() throws HttpException {
        String url = getNetURLServer("Get_Award_list");
        HttpParam params = new HttpParam();

        BaseResponse baseResponse = HttpRequestV1.getInstance().post(url, params);
        return new AWListResponse(baseResponse);
    }


    /**
     * 获取获奖详细信息
     *
     * @throws HttpException
     */
    public BaseResponse AWGetAwardInfo() throws HttpException {
        // Unlike its neighbours, this is an instance method and returns the raw BaseResponse
        // without a typed wrapper, so callers parse the result themselves.
        String url = getNetURLServer("Get_Award_info");
        HttpParam params = new HttpParam();

        return HttpRequestV1.getInstance().post(url, params);
    }


    /**
     * 设置/添加获奖信息
     *
     * @param id           获奖信息ID，0为新建
     * @param TemplateId   模板id
     * @param MusicId      音乐id
     * @param Student      受奖老生
     * @param Subject      科目
     * @param Classify     成绩分类
     * @param Achievements 成绩
     * @param Designation  头衔
     * @throws HttpException
     */
    public static AWSetResponse AWSetAward(int id, int TemplateId, int MusicId, String Student, String Subject,
                                           int Classify, String Achievements, String Designation) throws HttpException {
        String url = getNetURLServer("Set_Award");
        HttpParam params = new HttpParam();
        // Zero or a negative id leaves the field out, so a new award is created. A positive id,
        // for example 12, sends id=12 along with every other field so that award is updated.
        if (id > 0) {
            params.addParams("id", id);
        }
        // The coach is always the stored current user id rather than a parameter, so awards are
        // written under whoever is logged in.
        params.addParams("Coachid", UserPreferences.getUserId());
        params.addParams("template", TemplateId);   // 模板ID
        params.addParams("music", MusicId); // 音乐ID
        params.addParams("name", Student); // 学生
        params.addParams("subject", Subject);   // 科目
        params.addParams("type", Classify); // 成绩分类
        params.addParams("depiction", Achievements);    // 成绩
        params.addParams("designation", Designation);   // 头衔

        BaseResponse baseResponse = HttpRequestV1.getInstance().post(url, params);

        return new AWSetResponse(baseResponse);
    }


    /**
     * 删除获奖信息
     *
     * @param id 获奖信息ID
     * @throws HttpException
     */
    public static BaseResponse AWDelAward(int id) throws HttpException {
        String url = getNetURLServer("Del_Award");
        HttpParam params = new HttpParam();
        params.addParams("id", id);

        return HttpRequestV1.getInstance().post(url, params);
    }


    /**
     * 获取获奖图片信息
     *
     * @param id 获奖信息ID
     * @throws HttpException
     */
    public static AWAlbumResponse AWGetAwardPic(int id) throws HttpException {
        String url = getNetURLServer("Get_Award_pic");
        HttpParam params = new HttpParam();
        // Picture lookups are keyed by the award id, while AWDelAwardPic below sends a picture id
        // under the same field name "id".
        params.addParams("id", id);

        BaseResponse baseResponse = HttpRequestV1.getInstance().post(url, params);
        return new AWAlbumResponse(baseResponse);
    }

    public static BaseResponse AWDelAwardPic(int pid) throws HttpException {
        String url = getNetURLServer("Del_Award_pic");
        HttpParam params = new HttpParam();
        params.addParams("id", pid);

        return HttpRequestV1.getInstance().post(url, params);
    }


    /**
     * 上传获奖图片
     *
     * @param aid   获奖id
     * @param array 图片内容，以[{"FilePic":...},{"FilePic":...}]格式提交
     * @throws HttpException
     */
    public static BaseResponse AWPostAwardPic(int aid, ArrayList<String> array) throws HttpException {
        String url = getNetURLServer("Post_Award_pic");
        HttpParam params = new HttpParam();
        params.addParams("id", aid);
        // Each string becomes its own object, so ["a","b"] is sent as
        // PicPath=[{"FilePic":"a"},{"FilePic":"b"}]. An empty list sends an empty array, and a
        // null list throws NullPointerException in the loop.
        JSONArray jsonArr = new JSONArray();
        for (String pic : array) {
            JSONObject jo = new JSONObject();
            jo.put("FilePic", pic);
            jsonArr.add(jo);
        }
        params.addParams("PicPath", jsonArr);


        return HttpRequestV1.getInstance().post(url, params);
    }

    /**
     * 获取静态配置
     * @throws HttpException
     */
    public static StaticParamResponse getStaticParam() throws HttpException {
        // The URL is built by getBasicAxjk from a path rather than an endpoint name. The request
        // goes through HttpRequestV2, which returns a StaticParamResponse chosen by the class
        // argument.
        String url = getBasicAxjk("statistics/dataDict/queryData");

        // The HttpParam is constructed with the project string and a key, and the same project
        // string is also added as the project field.
        HttpParam param = new HttpParam("jpcyjl", "YOUR_APP_KEY");
        param.addParams("project", "jpcyjl");

        return HttpRequestV2.getInstance().post(url, param, StaticParamResponse.class);
    }
}
