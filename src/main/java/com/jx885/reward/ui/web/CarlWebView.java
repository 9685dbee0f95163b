/*
 * Wraps a WebView, a progress bar and a retry button in one layout, and connects a hosted page to
 * the app. setActivity must be called before any load, because it enables JavaScript, installs
 * both client callbacks and registers the Jx885WebApi script object; without it the page has no
 * bridge and the dialogs get a null Activity. Page events flow from the two clients into the
 * progress bar, the retry button and the optional WebInterface listener. Calls from the page
 * arrive on JXScriptInterface and either act at once or post to MyHandler, so WebView navigation
 * runs on the main thread. Replies go back to the page through javascript_Jx885WebJson, and webUrl
 * is shared by the loaders, the retry button and the page callbacks.
 */
package com.jx885.reward.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jx885.library.album.PhotoBrowseActivity;
import com.jx885.library.album.PhotoPreviewActivity;
import com.jx885.library.dialog.PLDialog;
import com.jx885.library.dialog.PLDialogInput;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.dialog.PLDialogSucc;
import com.jx885.library.http.model.BeanVersion;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.network.JsonManager;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.library.util.WXShareUtils;
import com.jx885.library.web.WebApi;
import com.jx885.library.web.WebInterface;
import com.jx885.module.share.mulitQrcode.ShareMulitQrcodeActivity;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.OSSAction;
import com.jx885.reward.http.response.GetVersionResponse;
import com.jx885.reward.http.response2.GetDictMiniProgramResponse;
import com.jx885.reward.model.BeanDictTypeMiniProgram;
import com.jx885.reward.storage.LrjkPreferences;
import com.jx885.reward.storage.TheNewPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.award.AWCreateActivity;
import com.jx885.reward.ui.graduation.GRHistoryActivity;
import com.jx885.reward.ui.main.UpdateAppDialog;
import com.jx885.reward.ui.mine.UserInfoActivity;
import com.jx885.reward.wxapi.WXEntryActivity;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ConstraintLayout host, so a screen can place it from XML with the two-argument constructor or
 * create it in code.
 */
public class CarlWebView extends ConstraintLayout {
    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * Retry button, shown when there is no network or a load error; a click reloads whatever
     * webUrl holds at that moment.
     */
    private Button btnNetErr;
    private Activity mActivity;
    private WebInterface mOnWebListener;
    /**
     * Optional; when it is null, onShowFileChooser still claims the request but hands the callback
     * to no one.
     */
    private ChooseImgListener mChooseImgListener;
    /**
     * Last dialog opened by ProgDialogShow; a second show replaces the reference, so
     * ProgDialogDismiss closes only the newest one.
     */
    private ProgressDialog mProgDialog;

    public void setChooseImgListener(ChooseImgListener chooseImgListener) {
        mChooseImgListener = chooseImgListener;
    }

    /**
     * Last requested URL, overwritten by onPageStarted and onPageFinished for http(s) pages;
     * getUrl and the retry button read it.
     */
    private String webUrl;

    public CarlWebView(Context context) {
        super(context);
        // Each constructor ends in initView, so the child views exist whichever way the view is
        // created.
        initView(context, null);
    }

    public CarlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CarlWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's children to this view, which is what lets
        // the findViewById calls below find them.
        inflate(context, R.layout.view_webview, this);
        mWebView = findViewById(R.id.webview_webview);
        mProgress = findViewById(R.id.webview_progress);
        btnNetErr = findViewById(R.id.webview_err);
        // The lambda reads webUrl when clicked, not now, so the retry repeats the latest URL;
        // before any load it passes null.
        btnNetErr.setOnClickListener(v -> loadUrl(webUrl));
    }

    public void setActivity(Activity activity) {
        // Default variant with caching off, so each load follows the normal cache rules.
        setActivity(activity, false);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void setActivity(Activity activity, boolean isCache) {
        // Dialogs, toasts and activity starts from the bridge all use this Activity.
        mActivity = activity;
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);

        // 允许缓存时优先使用缓存
        settings.setCacheMode(isCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        // 在 UA 后追加应用标识与版本号
        settings.setUserAgentString(settings.getUserAgentString() + "; " + "JX885_ANDROID_" + Common.thisVersionCode());

        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // setSafeBrowsingEnabled exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        mWebView.requestFocus();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // "Jx885WebApi" is the global name the page calls; the inner-class instance reaches this
        // view's fields and mActivity.
        mWebView.addJavascriptInterface(new JXScriptInterface(), "Jx885WebApi");
    }

    public void setOnWebListener(WebInterface listener) {
        mOnWebListener = listener;
    }

    public String getUrl() {
        return webUrl;
    }

    public String getWebTitle() {
        return mWebView.getTitle();
    }

    /**
     * webUrl is stored before the network check, so when offline the retry button can still load
     * it later.
     */
    public void loadUrl(String url) {
        webUrl = url;
        if (Common.CheckNetwork()) {
            mWebView.loadUrl(webUrl);
        } else
            btnNetErr.setVisibility(View.VISIBLE);
    }

    // 仅处理 http(s) 链接
    private boolean checkUrlValid(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    // 调用页面的 Jx885WebJson 方法
    private void javascript_Jx885WebJson(final String json) {
        // post runs the call on the view's UI thread, so it works whether the caller is the
        // handler or a network callback.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The page must define a global Jx885WebJson function; the JSON is placed inside a
                // single-quoted string literal as its one argument.
                mWebView.loadUrl("javascript:Jx885WebJson('" + json + "')");
            }
        });
    }




    /**
     * Values of 100 or more hide the bar; lower values show it, e.g. 45 shows the bar at 45.
     */
    private void setProgress(int progress) {
        if (progress >= 100) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress(progress);
        }
    }

    /**
     * Not only a query: it goes back a page when it can and returns true, so a caller must not
     * also handle the back press itself.
     */
    public boolean canGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else
            return false;
    }

    /**
     * Offline, the current page stays and only the retry button appears.
     */
    public void reload() {
        if (Common.CheckNetwork())
            mWebView.reload();
        else
            btnNetErr.setVisibility(View.VISIBLE);
    }

    /**
     * Same behaviour as canGoBack: true means the WebView consumed the back key, false means there
     * is no history and the caller should close or go back.
     */
    public boolean onKeyBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else
            return false;
    }

    /**
     * Serializes the version bean with WebApi.CheckUpdate and pushes it to the page's
     * Jx885WebJson.
     */
    public void CheckUpdateCallBack(BeanVersion data) {
        String json = WebApi.CheckUpdate(data);
        javascript_Jx885WebJson(json);
    }

    /**
     * Shows a loading dialog and runs OSSAction.getVersion on the task manager's background side
     * with request code 1; success and failure each dismiss the dialog first.
     */
    private void checkUpdate() {
        PLDialogLoad.show(mActivity);
        AsyncTaskManager.getInstance(mActivity).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String param) throws HttpException {
                return OSSAction.getVersion();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                PLDialogLoad.dismiss(mActivity);

                GetVersionResponse response = (GetVersionResponse) result;
                if (response.isSucc()) {
                    BeanVersion data = response.getData();
                    // save update version code
                    TheNewPreferences.setUpdateVersionCode(data.getVersionCode());
                    // Example: server 120 and local 118 notify the page and show the update
                    // dialog; server 118 only toasts that the app is current.
                    if (data.getVersionCode() > Common.thisVersionCode()) {
                        // The page is told about the newer version before the dialog opens.
                        CheckUpdateCallBack(data);
                        showUpdate(data);
                    } else {
                        UtilToast.show("当前最新版本哟");
                    }
                } else {
                    UtilToast.show("再试试吧");
                }
            }

            @Override
            public void onFailure(int requestCode, int errCode, Object data) {
                PLDialogLoad.dismiss(mActivity);
                UtilToast.show(HttpUtils.getFailureDesc(errCode, data));
            }
        });
    }

    private void showUpdate(BeanVersion data) {
        UpdateAppDialog dialog = new UpdateAppDialog(mActivity, data);
        dialog.show();
    }

    //region web callback
    private WebViewClient mWebViewClient = new WebViewClient() {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            NLog.i("info", "onPageStarted--->" + url);
            // Non-http URLs such as about: or file: go to the default handling without touching
            // webUrl, the views or the listener.
            if (!checkUrlValid(url)) {
                super.onPageStarted(view, url, favicon);
                NLog.d("WebView", "Handle url with system~~");
                return;
            }

            webUrl = url;
            super.onPageStarted(view, url, favicon);
            // Undoes what onReceivedError hid, so a retry that succeeds shows the page again and
            // resets the bar to 0.
            mWebView.setVisibility(View.VISIBLE);
            btnNetErr.setVisibility(View.INVISIBLE);
            setProgress(0);
            if (mOnWebListener != null)
                mOnWebListener.onResultUrl(url);

        }

        public void onPageFinished(WebView view, String url) {
            if (!checkUrlValid(url)) {
                super.onPageFinished(view, url);
                NLog.d("WebView", "Handle url with system~~");
                return;
            }

            webUrl = url;
            super.onPageFinished(view, url);
            // Forces the bar hidden even if the last progress callback stopped below 100.
            setProgress(100);
            // The title can still be null at this point, so the listener only gets a real one.
            if (mWebView.getTitle() != null && mOnWebListener != null)
                mOnWebListener.onWebTitle(mWebView.getTitle());

        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        // The URL is decoded only for the check and the log; the original string is what gets
        // loaded. If decoding fails, for example on a lone "%", decode_url keeps the raw URL.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String decode_url = url;
            try {
                decode_url = URLDecoder.decode(url, "UTF-8");
                NLog.d("WebView", "shouldOverrideUrlLoading's url is :" + decode_url);
            } catch (Exception e) {
                NLog.e("WebView", "Catch error when decoding. Error message : " + e);
            }

            // Returning false lets the WebView handle schemes like "tel:" or "intent:" itself.
            if (!checkUrlValid(decode_url)) {
                super.shouldOverrideUrlLoading(view, url);
                NLog.d("WebView", "Handle url with system~~");
                return false;
            }
            // http(s) links load in this same view and return true, so navigation stays inside the
            // app.
            view.loadUrl(url);
            return true;
        }

        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// Android默认的处理方式
        }

        // The older (pre-API 23) error callback: hides the page, shows the retry button, hides the
        // bar and sets the title to the fixed label.
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mWebView.setVisibility(View.INVISIBLE);
            btnNetErr.setVisibility(View.VISIBLE);
            setProgress(100);
            if (mOnWebListener != null)
                mOnWebListener.onWebTitle("提示");
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // The listener can get a title here and again from onPageFinished for the same page.
        public void onReceivedTitle(WebView view, String title) {
            if (mOnWebListener != null)
                mOnWebListener.onWebTitle(title);
            super.onReceivedTitle(view, title);
        }

        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        // Alerts become a short toast and are confirmed at once so the script continues; returning
        // true stops the WebView showing its own dialog.
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            NLog.i("info", "onJsAlert url=" + url + ";message=" + message);
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }

        // Left button returns false to the script's confirm(), right returns true; outside touches
        // are ignored, so only the buttons or a cancel end it.
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            PLDialog dialog = new PLDialog(mActivity);
            dialog.setData("提示", message, "取消", "确定");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCallBack(new PLDialog.PLDialogCallBack() {
                @Override
                public void onClickLeft() {
                    result.cancel();
                }

                @Override
                public void onClickRight() {
                    result.confirm();
                }
            });
            // Without this, dismissing with the back key would leave the script's confirm() call
            // with no answer.
            dialog.setOnCancelListener(d -> result.cancel());
            dialog.show();

            return true;
        }

        // The prompt dialog shows message but not defaultValue; confirm returns the typed text and
        // cancel makes prompt() yield null.
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            PLDialogInput dialog = new PLDialogInput(mActivity, message, "确定");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPLDialogInputCallBack2(new PLDialogInput.PLDialogInputCallBack2() {
                @Override
                public void onClickCancel() {
                    result.cancel();
                }

                @Override
                public void onClickFixed(String inputText) {
                    result.confirm(inputText);
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            dialog.show();

            return true;
        }


        // Returning true claims the request, so the listener is expected to call onReceiveValue,
        // with null when the user picks nothing, since the page waits for that value.
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if(mChooseImgListener !=null){
                mChooseImgListener.openChooseActivity(filePathCallback);
            }
            return true;
        }
    };

    /**
     * Lets the host screen open its own image picker and hand the chosen Uris back through
     * filePathCallback.
     */
    public interface ChooseImgListener{
        void openChooseActivity(ValueCallback<Uri[]> filePathCallback);
    }
    //endregion

    //region androidJS
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Static with a weak reference, so queued messages don't keep the view alive after its screen
     * is gone.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<CarlWebView> mWeb;

        MyHandler(CarlWebView web) {
            mWeb = new WeakReference<>(web);
        }

        /**
         * These values only need to be distinct; handleMessage compares what against them.
         */
        private static final int MSG_WEBVIEW_LOADURL = 12;
        private static final int MSG_WEBVIEW_GOBACK = 13;
        private static final int MSG_WEBVIEW_GOBACK_FORWARD = 14;
        private static final int MSG_WEBVIEW_GOFORWARD = 15;
        private static final int MSG_WEBVIEW_RELOAD = 16;

        private static final int MSG_GET_VERSION = 21;// 获取最新版本

        @Override
        public void handleMessage(Message msg) {
            // The view was already collected, so the message is dropped.
            CarlWebView carlWebView = mWeb.get();
            if (carlWebView == null) {
                return;
            }

            if (msg.what == MSG_WEBVIEW_LOADURL) {
                // obj is the URL from WebViewLoadUrl or the GoToTaobao fallback; non-http values
                // are ignored, and webUrl is updated later by onPageStarted.
                if (carlWebView.checkUrlValid((String) msg.obj))
                    carlWebView.mWebView.loadUrl((String) msg.obj);
            } else if (msg.what == MSG_WEBVIEW_GOBACK) {
                carlWebView.mWebView.goBack();
            } else if (msg.what == MSG_WEBVIEW_GOBACK_FORWARD) {
                // arg1 holds the step count, negative to go back; e.g. -2 with one page of history
                // fails the check and the page gets a reply carrying "没有页面-2".
                if (carlWebView.mWebView.canGoBackOrForward(msg.arg1))
                    carlWebView.mWebView.goBackOrForward(msg.arg1);
                else {
                    String json = WebApi.WebViewGoBackForward("没有页面" + msg.arg1);
                    carlWebView.javascript_Jx885WebJson(json);
                }
            } else if (msg.what == MSG_WEBVIEW_GOFORWARD) {
                // Without forward history, the page is told through Jx885WebJson instead of
                // nothing happening.
                if (carlWebView.mWebView.canGoForward())
                    carlWebView.mWebView.goForward();
                else {
                    String json = WebApi.WebViewGoForward("没有页面");
                    carlWebView.javascript_Jx885WebJson(json);
                }
            } else if (msg.what == MSG_WEBVIEW_RELOAD) {
                carlWebView.mWebView.reload();
            } else if (msg.what == MSG_GET_VERSION) {// 获取版本

                // The reply comes from WebApi.GetVersion with no network call, unlike CheckUpdate.
                String json = WebApi.GetVersion();
                carlWebView.javascript_Jx885WebJson(json);
            }
        }
    }

    /**
     * Bridge object for page scripts; the annotated methods run on a WebView background thread, so
     * the ones that navigate post to mHandler while the rest start activities or dialogs directly.
     */
    private class JXScriptInterface {
        JXScriptInterface() {
        }

        /**
         * 浏览照片
         */
        @JavascriptInterface
        public void BrowsePhoto(String imgUrls, int position) {
            if (TextUtils.isEmpty(imgUrls))
                return;
            // The regex escape makes the split use a literal pipe. Example: "a.jpg|b.jpg|c.jpg"
            // with position 5 gives three URLs and position 0; "a.jpg|" drops its empty trailing
            // piece and opens the single-image preview.
            String[] names = imgUrls.split("\\|");
            if (names.length == 1) {
                // 显示单图
                Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
                intent.putExtra("imgUrl", names[0]);
                mActivity.startActivity(intent);
            } else {
                ArrayList<String> uris = new ArrayList<>();
                for (String name : names) {
                    NLog.i("info", name);
                    uris.add(name);
                }
                Intent intent = new Intent(mActivity, PhotoBrowseActivity.class);
                intent.putExtra("showType", -1);
                intent.putExtra("imageUrls", uris);
                // Positions past the end reset to 0; negative values pass through unchanged.
                intent.putExtra("imagePosition", position >= uris.size() ? 0 : position);
                mActivity.startActivity(intent);
            }
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void Share(String title, String content, String url, String imgUrl) {
            // The URL is required; title, content and image may be empty, and without a listener
            // the share does nothing.
            if (TextUtils.isEmpty(url)) return;
            if (mOnWebListener != null)
                mOnWebListener.onShare(title, content, url, imgUrl);
        }

        /**
         * 显示进度框
         */
        @JavascriptInterface
        public void ProgDialogShow(String content, boolean finish_activity) {
            // ProgressDialog.show takes this boolean as its cancelable flag, so true lets the user
            // dismiss the dialog; nothing here finishes the activity.
            mProgDialog = ProgressDialog.show(mActivity, "", content, true, finish_activity);
        }

        public boolean goBack() {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return false;
            } else
                return true;
        }

        /**
         * 关闭进度框
         */
        @JavascriptInterface
        public void ProgDialogDismiss() {
            // Does nothing when no dialog was opened or it is already closed.
            if (mProgDialog != null && mProgDialog.isShowing())
                mProgDialog.dismiss();
        }

        /**
         * 刷新
         */
        @JavascriptInterface
        public void WebViewRefresh() {
            // The WebView must be driven from the main thread, so this and the navigation calls
            // below go through mHandler.
            mHandler.sendEmptyMessage(MyHandler.MSG_WEBVIEW_RELOAD);
        }

        /**
         * 返回上一步
         */
        @JavascriptInterface
        public void WebViewGoBack() {
            mHandler.sendEmptyMessage(MyHandler.MSG_WEBVIEW_GOBACK);
        }

        /**
         * 前进
         */
        @JavascriptInterface
        public void WebViewGoForward() {
            mHandler.sendEmptyMessage(MyHandler.MSG_WEBVIEW_GOFORWARD);
        }

        /**
         * 前进或后退 steps 页（负数为后退）
         */
        @JavascriptInterface
        public void WebViewGoBackForward(int steps) {
            // steps travels in arg1; arg2 is filled with 0 and not read.
            mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MSG_WEBVIEW_GOBACK_FORWARD, steps, 0));
        }

        /**
         * 结束页面
         */
        @JavascriptInterface
        public void WebViewFinish() {
            // Finishes the host activity directly, not through the handler.
            mActivity.finish();
        }

        @JavascriptInterface
        public void WebViewLoadUrl(String url) {
            // A null or non-http url is later ignored by handleMessage.
            mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MSG_WEBVIEW_LOADURL, url));
        }

        /**
         * 获取最新版本
         */
        @JavascriptInterface
        public void GetVersion() {
            mHandler.sendEmptyMessage(MyHandler.MSG_GET_VERSION);
        }

        /**
         * 复制文本并打开淘宝，未安装时加载指定链接
         */
        @JavascriptInterface
        public void GoToTaobao(String miniprogramTitle, String address) {
            // Asks the package manager for the named app's launch intent; null means it is missing
            // or has no launcher entry.
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
            if (intent != null) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Without a clipboard service the method returns with no launch and no fallback
                // load.
                if (cm == null) return;
                ClipData mClipData = ClipData.newPlainText(null, miniprogramTitle);
                cm.setPrimaryClip(mClipData);
                // NEW_TASK starts the other app in its own task instead of on top of this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } else {
                // Fallback: address is loaded in this view through the handler, so it must be an
                // http(s) URL to take effect.
                mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MSG_WEBVIEW_LOADURL, address));
            }
        }

        @JavascriptInterface
        public void EditCoachInfo() {
            // The page title for the profile screen comes from string resources, not from the
            // script.
            String titleInfo = mActivity.getString(R.string.title_activity_userinfo_base);
            UserInfoActivity.startBase(mActivity, titleInfo);
        }

        @JavascriptInterface
        public void GraduationHistory() {
            GRHistoryActivity.start(mActivity);
        }

        @JavascriptInterface
        public void CreateAward(int type) {
            AWCreateActivity.startCreate(mActivity, type);
        }


        /**
         * 跳转到本地应用指定页面
         */
        @JavascriptInterface
        public void JumpAppController(String URI) {
            // Goes through the application context, not mActivity, and passes the URI string as
            // given.
            App.jumpToActivity(App.getContext(), URI);
        }

        /**
         * 浏览器打开
         */
        @JavascriptInterface
        public void JumpAppBrowser(String URI) {
            // Only http(s) strings reach the system handler for ACTION_VIEW; other strings are
            // dropped without notice.
            if (!checkUrlValid(URI)) return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URI));
            mActivity.startActivity(intent);
        }

        /**
         * APP 检查更新
         */
        @JavascriptInterface
        public void CheckUpdate() {
            // A newer version is also reported to the page, through CheckUpdateCallBack.
            checkUpdate();
        }

        /**
         * 打开APP指定链接
         */
        @JavascriptInterface
        public void WebViewLoadUrlController(String URI) {
            // Opens a new WebActivity with sharing hidden, while WebViewLoadUrl navigates this
            // view instead.
            if (!checkUrlValid(URI)) return;
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("url", URI);
            intent.putExtra("isShowShare", false);
            mActivity.startActivity(intent);
        }

        /**
         * 分享小程序
         *
         * @param dict_system_ 系统
         * @param dict_module_ 模块
         * @param dict_type_   类型
         */
        @JavascriptInterface
        public void ShareMiniProgram(String dict_system_, String dict_module_, String dict_type_) {
            // Stops before any request when WeChat is not installed.
            if (!Common.isWeixinInstalled()) {
                UtilToast.show("您没有安装微信呢");
                return;
            }
            PLDialogLoad.show(mActivity);
            AsyncTaskManager.getInstance(mActivity).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String param) throws HttpException {
                    // The three dictionary keys are sent as given, and dict_type_ also selects the
                    // entry from the reply.
                    return JavaDictionaryAction.getDictMiniProgram(dict_system_, dict_module_, dict_type_);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    PLDialogLoad.dismiss(mActivity);

                    GetDictMiniProgramResponse response = (GetDictMiniProgramResponse) result;
                    if (!response.isSucc()) {
                        UtilToast.show(response.getMsg());
                        return;
                    }
                    try {
                        // The data is a JSON object keyed by type: with dict_type_ "t", the "t"
                        // entry's string is parsed into the bean; a missing key throws
                        // JSONException, which gets the same support toast as a bad payload.
                        JSONObject jsonObject = new JSONObject(response.getData());
                        String jsonAt0 = jsonObject.getString(dict_type_);
                        final BeanDictTypeMiniProgram bean = JsonManager.jsonToBean(jsonAt0, BeanDictTypeMiniProgram.class);
                        // Read once here and used below to complete webpageUrl.
                        int coachId = UserPreferences.getUserId();

                        // The thumbnail is loaded as a Bitmap and the share only happens once it
                        // arrives, so an image that fails to load shares nothing.
                        Glide.with(getContext())
                                .asBitmap()
                                .load(bean.getBitmapAt0())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource,
                                                                @Nullable Transition<? super Bitmap> transition) {
                                        String miniprogramAt0 = bean.getWxIdAt0();
                                        String path = bean.getPathAt0();
                                        if (TextUtils.isEmpty(miniprogramAt0)
                                                || TextUtils.isEmpty(path)) {
                                            UtilToast.show("好像不行了呢，问问客服吧");
                                            return;
                                        }
                                        // Only paths ending in "=" are completed, matched
                                        // case-insensitively: "pages/a?UserId=" with user 42
                                        // becomes "pages/a?userid=42" in its original case,
                                        // "scene=" also gets the user id, "unionid=" gets the
                                        // stored union id, and "openid=" or any other key stays as
                                        // it is.
                                        if (path.endsWith("=")) {
                                            if (path.toLowerCase().endsWith("openid=")) {
                                                path += "";
                                            } else if (path.toLowerCase().endsWith("userid=")) {
                                                path += UserPreferences.getUserId();
                                            } else if (path.toLowerCase().endsWith("unionid=")) {
                                                path += UserPreferences.getWxUnionid();
                                            } else if (path.toLowerCase().endsWith("scene=")) {
                                                path += UserPreferences.getUserId();
                                            }
                                        }
                                        String webpageUrl = bean.getWebPageUrlAt0();
                                        if (webpageUrl != null && webpageUrl.endsWith("=")) {
                                            webpageUrl += coachId;
                                        }
                                        // The loaded Bitmap goes along as the mini program
                                        // thumbnail.
                                        WXShareUtils.shareWeixinMiniprogram(getContext(), miniprogramAt0, resource,
                                                bean.getTitleAt0(), bean.getDescriptionAt0(), path, webpageUrl);
                                    }

                                    @Override
                                    public void onLoadStarted(@Nullable Drawable placeholder) {
                                        // The toast appears when the image request starts, before
                                        // any share.
                                        UtilToast.show("请稍候...");
                                        super.onLoadStarted(placeholder);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    } catch (JSONException e) {
                        // JSON errors end in the same support toast as a missing id or path.
                        e.printStackTrace();
                        UtilToast.show("好像不行了呢，问问客服吧");
                    }
                }

                @Override
                public void onFailure(int requestCode, int errCode, Object data) {
                    PLDialogLoad.dismiss(mActivity);
                    UtilToast.show(HttpUtils.getFailureDesc(errCode, data));
                }
            });
        }

        /**
         * Same lookup, checks and path completion as ShareMulitProgram but with no image or page
         * URL; it opens the mini program instead of sharing it.
         */
        @JavascriptInterface
        public void OpenMiniProgram(String dict_system_, String dict_module_, String dict_type_) {
            if (!Common.isWeixinInstalled()) {
                UtilToast.show("您没有安装微信呢");
                return;
            }
            PLDialogLoad.show(mActivity);
            AsyncTaskManager.getInstance(mActivity).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String param) throws HttpException {
                    return JavaDictionaryAction.getDictMiniProgram(dict_system_, dict_module_, dict_type_);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    PLDialogLoad.dismiss(mActivity);

                    GetDictMiniProgramResponse response = (GetDictMiniProgramResponse) result;
                    if (!response.isSucc()) {
                        UtilToast.show(response.getMsg());
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        String jsonAt0 = jsonObject.getString(dict_type_);
                        BeanDictTypeMiniProgram bean = JsonManager.jsonToBean(jsonAt0, BeanDictTypeMiniProgram.class);
                        String miniprogramAt0 = bean.getWxIdAt0();
                        String path = bean.getPathAt0();
                        if (TextUtils.isEmpty(miniprogramAt0)
                                || TextUtils.isEmpty(path)) {
                            UtilToast.show("好像不行了呢，问问客服吧");
                            return;
                        }
                        if (path.endsWith("=")) {
                            if (path.toLowerCase().endsWith("openid=")) {
                                path += "";
                            } else if (path.toLowerCase().endsWith("userid=")) {
                                path += UserPreferences.getUserId();
                            } else if (path.toLowerCase().endsWith("unionid=")) {
                                path += UserPreferences.getWxUnionid();
                            } else if (path.toLowerCase().endsWith("scene=")) {
                                path += UserPreferences.getUserId();
                            }
                        }
                        // Opens the program through WXEntryActivity with the completed path.
                        WXEntryActivity.startLrjkMiniProgram(mActivity, bean.getWxIdAt0(), path);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UtilToast.show("好像不行了呢，问问客服吧");
                    }
                }

                @Override
                public void onFailure(int requestCode, int errCode, Object data) {
                    PLDialogLoad.dismiss(mActivity);
                    UtilToast.show(HttpUtils.getFailureDesc(errCode, data));
                }
            });
        }

        @JavascriptInterface
        public void LrjkShareStu() {
            // The false flag and the stored student QR code select the student variant of the
            // share screen.
            ShareMulitQrcodeActivity.start(mActivity, false, LrjkPreferences.getShareStuQrcode());
        }

        @JavascriptInterface
        public void LrjkShareCoach() {
            // The true flag and the stored coach QR code select the coach variant.
            ShareMulitQrcodeActivity.start(mActivity, true, LrjkPreferences.getShareCoachQrcode());
        }

        @JavascriptInterface
        public void ContactKF(String tip, String copyTxt) {
            PLDialogSucc dialog = new PLDialogSucc(mActivity);
            // showAddWeixinKf receives copyTxt first and tip second, the reverse of this method's
            // parameter order.
            dialog.showAddWeixinKf(copyTxt, tip);
        }


    }
    //endregion
}
