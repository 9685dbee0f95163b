/*
 * The coach's user data as the shared modules need it: the head image URL and the school name.
 */
package com.jx885.library.http;

import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.storage.BaseDefaultPreferences;

public class JpcyjlUserAction extends BaseAction {

    /**
     * Full URL of a stored head path: album and cover paths live on the file host, full URLs stay
     * as they are, anything else is a file name under the server's "/jlpic/".
     */
    public static String getPhotoHead(String photo) {
        if (photo == null) {
            photo = "";
        }
        if (photo.startsWith("coachAlbum/") || photo.startsWith("coachCoverBg")) {
            return getOSSPath() + photo;
        } else if (photo.startsWith("http")) {
            return photo;
        }
        return BaseDefaultPreferences.getNetServer() + "/jlpic/" + photo;
    }

    /**
     * Saves the coach's driving-school name.
     */
    public static BaseResponse modifyUserInfoSchoolName(String school) throws HttpException {
        String url = getNetURLCommon("postjlsave");
        HttpParam params = new HttpParam();
        params.addParams("school", school);
        return HttpRequestV2.getInstance().postNetJson(url, params, BaseResponse.class);
    }
}
