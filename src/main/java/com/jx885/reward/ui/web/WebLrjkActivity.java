/*
 * Hosts a web page and, each time it is created or gets a new intent, asks the server for
 * whichever of two share QR code URLs (student or coach) is not yet cached in LrjkPreferences.
 * handlerBundle starts the requests and loads the page. The request id then selects the network
 * call in doInBackground and the cache write in onSuccess. onFailure stays silent for these two
 * ids. The back key first steps back through the page history and closes the activity only when
 * the page cannot go back.
 */
package com.jx885.reward.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.web.WebInterface;
import com.jx885.reward.R;
import com.jx885.reward.http.LrjkAction;
import com.jx885.reward.http.response2.LrjkCreateQRcodeResponse;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.LrjkPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;

public class WebLrjkActivity extends BaseActivity implements WebInterface {

    /**
     * Assigned only in initView, and handlerBundle calls loadUrl on it, so initView must already
     * have run when onCreate or onNewIntent reaches handlerBundle.
     */
    private CarlWebView mWebView;

    private final int _LRJK_GET_QRCODE_STU = 18;  //学员：获得录入小程序二维码
    private final int _LRJK_GET_QRCODE_COACH = 28;  //教练：获得录入小程序二维码

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as an
     * application or service context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebLrjkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_lrjk);
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this, findViewById(R.id.actionbar_statusbar));
        // The id is copied from UserPreferences only while the stored value is zero or negative,
        // so a positive id already saved is never overwritten.
        if (DefaultPreferences.getUserIdInt() <= 0) {
            DefaultPreferences.setUserIdInt(UserPreferences.getUserId());
        }
        handlerBundle();
    }

    @Override
    public void initView() {
        super.initView();

        Toolbar toolbar = findViewById(R.id.actionbar);

        mWebView = findViewById(R.id.webview);
        mWebView.setActivity(this);
        mWebView.setOnWebListener(this);

        // onclick listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is never read, because handlerBundle depends only on cached preferences;
        // a repeat launch just retries any missing code and reloads the page.
        handlerBundle();
        super.onNewIntent(intent);
    }

    @Override
    public Object doInBackground(int what, String method) throws HttpException {
        if (what == _LRJK_GET_QRCODE_STU){
            return LrjkAction.createXcxQrCode();
        }else if (what == _LRJK_GET_QRCODE_COACH){
            return LrjkAction.createXcxQrCodeForCoach();
        }
        // Ids other than the two QR code requests go to the base class unchanged.
        return super.doInBackground(what, method);
    }

    @Override
    public void onSuccess(int what, Object object) {
        if (what == _LRJK_GET_QRCODE_STU) {
            // The cast expects the response type returned for this id. When isSucc is false
            // nothing is stored, so the preference stays empty and the next handlerBundle call
            // requests the code again.
            LrjkCreateQRcodeResponse response = (LrjkCreateQRcodeResponse) object;
            if (response.isSucc()) {
                String qrCodeUrl = response.getBeanQRCodeUrl().getUrl();
                LrjkPreferences.setShareStuQrcode(qrCodeUrl);
                // The fetch time is saved with the URL, so the cached code can be aged separately
                // from the coach one.
                TimePreferences.setGetLrjkQrcodeTime();
                NLog.d("info", "分享给学员，二维码的图片地址：---》" + qrCodeUrl);
            }
        } else if (what == _LRJK_GET_QRCODE_COACH) {
            LrjkCreateQRcodeResponse response = (LrjkCreateQRcodeResponse) object;
            if (response.isSucc()) {
                String qrCodeUrl = response.getBeanQRCodeUrl().getUrl();
                LrjkPreferences.setShareCoachQrcode(qrCodeUrl);
                TimePreferences.setGetLrjkCoachQrcodeTime();
                NLog.d("info", "分享给教练：二维码的图片地址：---》" + qrCodeUrl);
            }
        }
        // The base class still receives every success, including the two QR code ids handled
        // above.
        super.onSuccess(what, object);
    }

    /**
     * 二维码请求失败时不做提示，其它请求交给父类处理
     */
    @Override
    public void onFailure(int what, int failCode, Object failReason) {
        // Because nothing is cached on failure, the empty string check in handlerBundle makes the
        // next launch retry.
        if (what == _LRJK_GET_QRCODE_STU) {
        } else if (what == _LRJK_GET_QRCODE_COACH) {
        } else {
            super.onFailure(what, failCode, failReason);
        }
    }

    /**
     * The WebInterface callbacks from here down (result URL, share, VIP dialog, title, video) are
     * accepted and ignored on this page.
     */
    @Override
    public void onResultUrl(String url) {

    }

    @Override
    public void onShare(String title, String content, String url, String imgUrl) {
    }

    @Override
    public void showOpenVipDialog() {
    }

    @Override
    public void onWebTitle(String title) {

    }

    @Override
    public void onPlayVideo(String videoId, String auth) {
    }


    /**
     * Each code is checked on its own, so zero, one or both requests may start. loadUrl runs every
     * time, and nothing in this method waits for the requests first.
     */
    private void handlerBundle() {
        // 二维码还没有保存时去请求
        if (TextUtils.isEmpty(LrjkPreferences.getShareStuQrcode())) {
            request(_LRJK_GET_QRCODE_STU);
        }
        if (TextUtils.isEmpty(LrjkPreferences.getShareCoachQrcode())) {
            request(_LRJK_GET_QRCODE_COACH);
        }

        mWebView.loadUrl(BaseAction.getLrjkWebShareNew());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press is always consumed, whether the page went back or the activity finished.
        // Repeated key events (repeat count above 0) fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 网页不能后退时关闭页面
            if (!mWebView.onKeyBack()) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
