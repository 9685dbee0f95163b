/*
 * Shows a web page in a CarlWebView, taking the url and an optional share flag from the launching
 * intent. onCreate binds the action bar and web view, then handlerBundle reads the extras and
 * loads the page. Later intents delivered to a reused instance go through handlerBundle again. The
 * web view reports back through the WebInterface callbacks, of which only onWebTitle acts, by
 * setting the action bar title. Network failures arrive through OnDataListener.onFailure.
 */
package com.jx885.reward.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.ViewActionbar;
import com.jx885.library.web.WebInterface;
import com.jx885.reward.R;
import com.jx885.reward.ui.web.CarlWebView;

public class WebActivityRule extends AppCompatActivity implements WebInterface, OnDataListener {
    private CarlWebView mWebView;
    private ViewActionbar mViewActionbar;

    /**
     * Puts the url and isShowShare extras on the intent and adds FLAG_ACTIVITY_NEW_TASK, so a
     * Context that is not an Activity can also launch it.
     */
    public static void start(Context context, String url,  boolean isShowShare) {
        Intent intent = new Intent(context, WebActivityRule.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowShare", isShowShare);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Defaults isShowShare to false, so no share button is added.
     */
    public static void start(Context context, String url) {
        start(context, url, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mViewActionbar = findViewById(R.id.mViewActionbar);
        mViewActionbar.setStatusBarMode(getWindow());
        // The layout's toolbar is WebActivity's; this page shows its own title bar instead.
        mViewActionbar.setVisibility(View.VISIBLE);
        findViewById(R.id.actionbar).setVisibility(View.GONE);
        // The action bar and web view must be bound before handlerBundle runs, because it uses
        // both.
        initView();
        handlerBundle(this.getIntent());
    }

    private void initView() {
        mWebView = findViewById(R.id.webview);
        mWebView.setActivity(this);
        // Registers this activity as the web view's listener, so page events such as the title
        // come back here.
        mWebView.setOnWebListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is reused, the web view loads the url from the new intent.
        handlerBundle(intent);
        super.onNewIntent(intent);
    }

    @Override
    public Object doInBackground(int what, String param) {
        return null;
    }

    @Override
    public void onSuccess(int what, Object obj) {
    }

    @Override
    public void onFailure(int what, int rspCode, Object obj) {
        // Any failed request dismisses this activity's loading dialog and shows a toast with the
        // text HttpUtils builds from the response code and body.
        PLDialogLoad.dismiss(this);
        UtilToast.show(HttpUtils.getFailureDesc(rspCode, obj));
    }

    public void btnClickShare() {
        if (mViewActionbar.getBtnRight().getVisibility() != View.VISIBLE) return;
    }

    private void handlerBundle(Intent intent) {
        // The share flag and the url both come from the intent passed in.
        boolean isShowShare = intent.getBooleanExtra("isShowShare", false);
        if (isShowShare) {
            // Labels the right button "Share" and routes its clicks to btnClickShare.
            mViewActionbar.setBtnRight("分享");
            mViewActionbar.setOnClickRightListener(view -> btnClickShare());
        }
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void onResultUrl(String url) {
    }

    @Override
    public void onShare(String title, String content, String url, String imgUrl) {
    }

    @Override
    public void onPlayVideo(String videoId, String auth) {
    }

    @Override
    public void onWebTitle(String title) {
        // Each title the page reports replaces the action bar title.
        mViewActionbar.setTitle(title);
    }

    @Override
    public void showOpenVipDialog() {
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here, and it is always consumed: it goes back in the
        // page history, or closes the page when there is none; key repeats and other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!mWebView.canGoBack()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
