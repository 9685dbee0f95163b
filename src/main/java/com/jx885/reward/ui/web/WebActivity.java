/*
 * Hosts an in-app web page with a toolbar title, an optional share button, a banner ad and image
 * upload. The URL and share options come from the launching Intent, and handlerBundle applies them
 * both on creation and when a reused instance gets a new Intent. Callbacks from the web view drive
 * the UI: the page title goes to the toolbar, the final URL decides share-button visibility and
 * the banner ad, and image-pick requests open the system chooser. The result of that chooser goes
 * back through the stored callback. Background requests fetch and cache the two mini-program QR
 * code URLs, and they record article share statistics picked in the share dialog.
 */
package com.jx885.reward.ui.web;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.DownTimer;
import com.jx885.library.util.EnumShareFlag;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.web.WebInterface;
import com.jx885.reward.R;
import com.jx885.reward.common.TencentAdManager;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.LrjkAction;
import com.jx885.reward.http.response2.LrjkCreateQRcodeResponse;
import com.jx885.reward.model.BeanInformation;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.LrjkPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.common.MyBannerAdListener;
import com.jx885.reward.ui.view.DialogShare;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class WebActivity extends BaseActivity implements WebInterface, View.OnClickListener,DownTimer.DownTimerListener {

    /**
     * Request code that onActivityResult matches to tell a chooser result apart from other
     * results.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1000;   //文件上传的请求码
    private CarlWebView mWebView;
    private Toolbar mToolbar;
    private Button btnShare;
    /**
     * Article ID and share type are saved here just before the share-statistics request, because
     * doInBackground reads them from these fields.
     */
    private String share_news_id;
    private int share_type;
    /**
     * Article passed in by the Intent. When present, sharing uses the article share flow and
     * records statistics.
     */
    private BeanInformation information;
    /**
     * Intent flag that onResultUrl reapplies whenever an article page URL loads.
     */
    private boolean isShowShare;
    private FrameLayout view_exam_ad;
    /**
     * Pending file-chooser callback from the web view, kept until onActivityResult delivers the
     * picked URIs.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private UnifiedBannerView bv;



    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the launch also works from a non-activity Context.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
        // handlerBundle uses btnShare and mWebView, so the views must already be bound by this
        // point.
        handlerBundle(getIntent());
    }

    @Override
    public void initView() {
        super.initView();
        view_exam_ad = findViewById(R.id.view_exam_ad);
        mToolbar = findViewById(R.id.actionbar);
        btnShare = findViewById(R.id.btn_share);
        mWebView = findViewById(R.id.webview);
        mWebView.setActivity(this);
        mWebView.setOnWebListener(this);
        // The web view's callback is kept in the field before the chooser opens, so the result can
        // be delivered to it later.
        mWebView.setChooseImgListener(uploadMessageAboveL -> {
            this.uploadMessageAboveL = uploadMessageAboveL;
            openImageChooserActivity();
        });
        // Scroll the web view so that the focused input stays above the soft keyboard
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getHeight();
            // Simplifies to the web view's bottom minus the visible frame's bottom. For example,
            // with a screen height of 2000, a visible bottom of 1200 and a web view bottom of
            // 1900, it gives 2000 - 1200 - 100 = 700, so the view scrolls 700 pixels.
            int keyboardHeight = screenHeight - r.bottom - (screenHeight - mWebView.getBottom());
            if (keyboardHeight > 0) {
                mWebView.scrollTo(0, keyboardHeight);
            } else {
                mWebView.scrollTo(0, 0);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnShare.getVisibility() == View.VISIBLE){
                    btnClickShare();
                }
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showBannerAd() {
        // Passes in the current banner so the manager gets it again. loadAD runs only when a
        // banner comes back, and closing the ad hides the container and destroys the view.
        bv = TencentAdManager.getBanner(WebActivity.this, bv, view_exam_ad, 5, new MyBannerAdListener() {
            @Override
            public void onADReceive() {
                view_exam_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClosed() {
                view_exam_ad.setVisibility(View.GONE);
                bv.destroy();
            }
        });
        if (bv != null) {
            bv.loadAD();
        }
    }

    private void openImageChooserActivity() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Covers an instance that is reused: the new Intent's URL and share settings replace the
        // old ones.
        handlerBundle(intent);
        super.onNewIntent(intent);
    }

    private final int _LRJK_GET_QRCODE_STU = 18;
    private final int _LRJK_GET_QRCODE_COACH = 28;
    private final int _ARTICLE_SHARE_STAT = 38;

    @Override
    public Object doInBackground(int requestCode, String action) throws HttpException {
        if (requestCode == _LRJK_GET_QRCODE_STU){
            return LrjkAction.createXcxQrCode();
        }else if (requestCode == _LRJK_GET_QRCODE_COACH){
            return LrjkAction.createXcxQrCodeForCoach();
        }else if (requestCode == _ARTICLE_SHARE_STAT){
            return JX885Action.postLaudWord(share_type, share_news_id);
        }
        return super.doInBackground(requestCode, action);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == _LRJK_GET_QRCODE_STU){
            // On success, the QR URL is cached and the fetch time stored. handlerBundle checks
            // that cache and asks again only while it is empty.
            LrjkCreateQRcodeResponse response = (LrjkCreateQRcodeResponse) result;
            if (response.isSucc()){
                String url = response.getBeanQRCodeUrl().getUrl();
                LrjkPreferences.setShareStuQrcode(url);
                TimePreferences.setGetLrjkQrcodeTime();
                NLog.d("info", "分享给学员，二维码的图片地址：---》" + url);
            }
        }else if (requestCode == _LRJK_GET_QRCODE_COACH){
            LrjkCreateQRcodeResponse response = (LrjkCreateQRcodeResponse) result;
            if (response.isSucc()){
                String url = response.getBeanQRCodeUrl().getUrl();
                LrjkPreferences.setShareCoachQrcode(url);
                TimePreferences.setGetLrjkCoachQrcodeTime();
                NLog.d("info", "分享给教练：二维码的图片地址：---》" + url);
            }
        }else if (requestCode == _ARTICLE_SHARE_STAT){
            if (((BaseResponse)result).isSucc()){
                NLog.d("info", "记录成功");
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Failures of the QR code and share-statistics requests are dropped without any user
        // message. Only other request codes reach the base handler.
        if (requestCode == _LRJK_GET_QRCODE_STU){

        }else if (requestCode == _LRJK_GET_QRCODE_COACH){

        }else if (requestCode == _ARTICLE_SHARE_STAT){

        }else {
            super.onFailure(requestCode, errorCode, result);
        }
    }

    @Override
    public void onClick(View v) {

    }
    public void btnClickShare() {
        // A custom share title from the Intent turns the button into a message: tapping it shows
        // its text as a toast and opens no share dialog.
        if (!TextUtils.equals(btnShare.getText().toString(), "分享")){
            UtilToast.show(""+btnShare.getText().toString());
            return;
        }
        // On the in-app article page, it shares the public article URL built from the article ID
        // and current user ID, plus the article's thumbnail. It does nothing if no article was
        // passed in. Any other page shares its own title and URL.
        if (mWebView.getUrl().contains(BaseAction.getUrlInformation()+"/Wx_Newinfo_App.aspx")){
            if (information == null)return;
            String shareUrl = BaseAction.getUrlInformation()+"/Wx_Newinfo.aspx?id="+information.getID()+"&jlid="+UserPreferences.getUserId();
            share(information.getTitle(), null, shareUrl, DefaultPreferences.getNetServer() + information.getSmallImgs());
        }else {
            share(mWebView.getWebTitle(), null, mWebView.getUrl(), null);
        }
    }

    @Override
    public void showOpenVipDialog() {

    }

    private void handlerBundle(Intent intent) {
        final String url = intent.getStringExtra("url");

        // On the share landing page, each QR code URL is fetched only if it has not been cached
        // yet.
        if (TextUtils.equals(url, BaseAction.getLrjkWebShare())){
            if (TextUtils.isEmpty(LrjkPreferences.getShareStuQrcode())){
                request(_LRJK_GET_QRCODE_STU);
            }
            if (TextUtils.isEmpty(LrjkPreferences.getShareCoachQrcode())) {
                request(_LRJK_GET_QRCODE_COACH);
            }
        }

        isShowShare = intent.getBooleanExtra("isShowShare", false);
        btnShare.setVisibility(isShowShare ? View.VISIBLE : View.GONE);
        String shareTitle = intent.getStringExtra("shareTitle");
        // An empty title falls back to the default share label, which is the text btnClickShare
        // checks for.
        if (TextUtils.isEmpty(shareTitle))shareTitle = "分享";
        btnShare.setText(shareTitle);
        information = (BeanInformation) intent.getSerializableExtra("information");
        mWebView.loadUrl(url);
    }

    @Override
    public void onWebTitle(String title) {
        // Titles longer than 9 characters are cut to 9 plus an ellipsis, so an 11-character title
        // becomes its first 9 characters followed by "...".
        if (title != null && title.length() > 9){
            title = title.substring(0,9) + "...";
        }
        mToolbar.setTitle(title);
    }

    @Override
    public void onPlayVideo(String videoId, String auth) {

    }

    @Override
    public void onResultUrl(String url) {
        String urlInformation = BaseAction.getUrlInformation();

        // Only the three article page forms may show the share button, and only if the Intent
        // allowed it; each match also requests a banner ad. Any other URL hides the button.
        if (url.contains(urlInformation + "/Newinfo.aspx") ||
                url.contains(urlInformation + "/Wx_Newinfo.aspx") ||
                url.contains(urlInformation + "/Wx_Newinfo_App.aspx")) {
            btnShare.setVisibility(isShowShare ? View.VISIBLE : View.GONE);
            showBannerAd();
        } else {
            btnShare.setVisibility(View.GONE);
        }
    }


    @Override
    public void onShare(String title, String content, String url, String img) {
        // Moves to the UI thread before creating the dialog, because the share request comes in
        // through the web view callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                share(title, content, url, img);
            }
        });
    }


    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that are cancelled or have no data skip this handling, including the call to
        // super; a chooser that ends so still answers the page, with no files.
        if(resultCode == RESULT_OK && intent != null) {
            if (requestCode == FILE_CHOOSER_RESULT_CODE){
                if (uploadMessageAboveL != null){
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    Uri[] results = null;
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When the Intent has a single data string, its URI replaces any list built
                    // from clip data, so in that case only one URI is delivered.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};

                    uploadMessageAboveL.onReceiveValue(results);
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press. The activity finishes with a slide animation only when
        // the web view has no history to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!mWebView.canGoBack()){
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void share(String title, String desc, String url, String img){
        DialogShare mDialog = new DialogShare(this);
        // A missing description defaults to a recommendation naming the coach, or the app name
        // when no name is stored.
        if (TextUtils.isEmpty(desc)) {
            String teacherName = UserPreferences.getName();
            desc  = (TextUtils.isEmpty(teacherName) ? getString(R.string.app_name) : ("教练 " + teacherName)) + " 为您推荐";
        }
        if (information != null){
            mDialog.setCustomFlag(EnumShareFlag.ARTICLE);
            // For articles, choosing a share target sets the share fields, sends the statistics
            // request and closes the dialog.
            mDialog.setOnClickShareTypeListener(new DialogShare.OnClickShareTypeListener() {
                @Override
                public void shareType(DialogShare dialog, int type) {
                    share_type = type;
                    share_news_id = information.getID();
                    request(_ARTICLE_SHARE_STAT);
                    dialog.dismiss();
                }
            });
        }else {
            mDialog.setCustomFlag(EnumShareFlag.OTHER);
        }
        mDialog.setData(title, desc, url, img);
        mDialog.isWXMomentsTitleToContent(true);
        mDialog.show();
    }

}
