/*
 * Server calls for graduation blessings: create one for the logged-in coach, page through that
 * coach's history, and delete one by id. Create and query post through HttpRequestV2.postNetJson
 * and return typed responses, while delete uses HttpRequestV1 and returns a raw BaseResponse. All
 * calls return directly and throw HttpException on failure.
 */
package com.jx885.reward.http;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV1;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.reward.http.response2.GRAddResponse;
import com.jx885.reward.http.response2.GRHistoryResponse;
import com.jx885.reward.storage.UserPreferences;

public class GraduationAction extends BaseAction {

    public static GRAddResponse AddGraduation(int templateid,//模板ID
                                              int musicid,  //音乐ID
                                              String studentName,//学员姓名
                                              String blessing,  //祝福
                                              boolean isReward, //是否现在奖励
                                              String oldStudentReward,  // 推荐老生奖励
                                              String nesStudentFree, // 推荐新生减免
                                              boolean isShowOurTel ) throws HttpException {

        String url = getNetURLServer("AddGraduation_Blessing");

        HttpParam params = new HttpParam();
        // Coachid always comes from the stored user id, which ties the blessing to the current
        // login.
        params.addParams("Coachid", UserPreferences.getUserId());

        params.addParams("templateId",templateid);
        params.addParams("musicId", musicid);
        params.addParams("studentName", studentName);
        params.addParams("bestWishes", blessing);
        // isReward is sent as the string "1" or "0" under isRewardHide. When it is false, both
        // reward texts are forced to "0" and the values passed in are ignored.
        params.addParams("isRewardHide", isReward?"1":"0");
        if (isReward) {
            params.addParams("oldStudentReward", oldStudentReward);
            params.addParams("nesStudentFree", nesStudentFree);
        } else {
            params.addParams("oldStudentReward", "0");
            params.addParams("nesStudentFree", "0");
        }
        // Unlike isRewardHide, this flag is sent as the integer 1 or 0, not as a string.
        params.addParams("isTipsHide", isShowOurTel ? 1:0);

        return HttpRequestV2.getInstance().postNetJson(url, params, GRAddResponse.class);
    }

    public static GRHistoryResponse QueryMyGraduation(int page) throws HttpException {
        String url = getNetURLServer("QueryMyGraduation_Blessing");

        HttpParam params = new HttpParam();
        params.addParams("Coachid", UserPreferences.getUserId());
        // The paging fields come from the library helper addParamsPage.
        params.addParamsPage(page);

        return HttpRequestV2.getInstance().postNetJson(url, params, GRHistoryResponse.class);
    }

    public static BaseResponse DeleteGraduation(int id) throws HttpException{
        String url = getNetURLServer("DeleteGraduation_Blessing");

        HttpParam params = new HttpParam();
        // The key here is upper-case "ID", unlike the lowercase "id" used by the delete calls in
        // AwardAction.
        params.addParams("ID",id);

        return HttpRequestV1.getInstance().post(url, params);
    }
}
