/*
 * Shows the lrjk share page in a web view and keeps two cached share QR code URLs up to date.
 * onActivityCreated loads the page, then sends the student and coach QR requests only when
 * TimePreferences reports each as due. On success each URL is saved in LrjkPreferences and its
 * fetch time recorded, which decides the next due check, while an unsuccessful response records
 * nothing. It also seeds DefaultPreferences' integer user id from UserPreferences when that id is
 * unset.
 */
package com.jx885.reward.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.view.BaseFragment;
import com.jx885.reward.R;
import com.jx885.reward.http.LrjkAction;
import com.jx885.reward.http.response2.LrjkCreateQRcodeResponse;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.LrjkPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.web.CarlWebView;

public class HomeLrjkFragment extends BaseFragment {

    public static final String TAG = HomeLrjkFragment.class.getSimpleName();

    /**
     * Request codes that route doInBackground and onSuccess to the student or the coach QR call.
     */
    private final int _LRJK_GET_QRCODE_STU = 18;
    private final int _LRJK_GET_QRCODE_COACH = 28;

    private CarlWebView mCarlWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_lrjk, container, false);
        Common.setTransStatusBar(getActivity());

        mCarlWebView = rootView.findViewById(R.id.mWebView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view gets its activity before the page loads.
        mCarlWebView.setActivity(getActivity());
        mCarlWebView.loadUrl(BaseAction.getJavaURLLrjk("web/appShare/appShare"));

        // The two checks are independent, so either request, both or neither can be sent.
        if (TimePreferences.isNeedGetLrjkQrcode()) {
            request(_LRJK_GET_QRCODE_STU);
        }


        if (TimePreferences.isNeedGetLrjkCoachQrcode()) {
            request(_LRJK_GET_QRCODE_COACH);
        }

        // An id of zero or less counts as unset and is copied once from UserPreferences.
        if (DefaultPreferences.getUserIdInt() <= 0) {
            DefaultPreferences.setUserIdInt(UserPreferences.getUserId());
        }

    }

    @Override
    public Object doInBackground(int action, String actionName) throws HttpException {
        if (action == _LRJK_GET_QRCODE_STU) {
            return LrjkAction.createXcxQrCode();
        } else if (action == _LRJK_GET_QRCODE_COACH) {
            return LrjkAction.createXcxQrCodeForCoach();
        } else {
            return super.doInBackground(action, actionName);
        }
    }

    @Override
    public void onSuccess(int action, Object object) {
        if (action == _LRJK_GET_QRCODE_STU) {
            LrjkCreateQRcodeResponse response = (LrjkCreateQRcodeResponse) object;

            // The fetch time is stored only together with a new URL, so an unsuccessful response
            // leaves the request due at the next creation.
            if (response.isSucc()) {
                String url = response.getBeanQRCodeUrl().getUrl();
                LrjkPreferences.setShareStuQrcode(url);
                TimePreferences.setGetLrjkQrcodeTime();
                NLog.d("info", "分享给学员，二维码的图片地址：---》" + url);
            }
        } else if (action == _LRJK_GET_QRCODE_COACH) {
            LrjkCreateQRcodeResponse response = (LrjkCreateQRcodeResponse) object;

            if (response.isSucc()) {
                String url = response.getBeanQRCodeUrl().getUrl();
                LrjkPreferences.setShareCoachQrcode(url);
                TimePreferences.setGetLrjkCoachQrcodeTime();
                NLog.d("info", "分享给教练：二维码的图片地址：---》" + url);
            }
        }
        // The base handler runs after either branch.
        super.onSuccess(action, object);
    }
}
