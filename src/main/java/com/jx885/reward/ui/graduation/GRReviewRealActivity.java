/*
 * Previews one graduation record as a web page and lets the user share it. The record, the common
 * template and the record's background arrive as extras. The preview URL joins the common prefix,
 * the background's template address, the record id and the coach id, while sharing swaps in the
 * background's share address. The share button and the action-bar share item both open the same
 * share dialog, and callbacks from the web page are accepted but ignored.
 */
package com.jx885.reward.ui.graduation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.jx885.library.dialog.PLDialog;
import com.jx885.library.util.EnumShareFlag;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.web.WebInterface;
import com.jx885.reward.R;
import com.jx885.reward.model.BeanGRHistory;
import com.jx885.reward.model.BeanGRTemplateBg;
import com.jx885.reward.model.BeanGRTemplateCommon;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.view.DialogShare;
import com.jx885.reward.ui.web.CarlWebView;

public class GRReviewRealActivity extends BaseActivity implements WebInterface {
    private CarlWebView mWebView;
    private BeanGRHistory mBeanGR;
    private BeanGRTemplateCommon mBeanGRTemplateCommon;
    private BeanGRTemplateBg mBeanGRTemplateBg;
    /**
     * When true, the share button text prompts the user to share a newly created blessing.
     * Otherwise it is a plain share label.
     */
    private boolean isNeedShowShare = false;

    public static void start(Context context, BeanGRHistory beanGR, BeanGRTemplateCommon beanGRTemplateCommon, BeanGRTemplateBg
            beanGRTemplateBg, boolean isNeedShowShare) {
        Intent intent = new Intent(context, GRReviewRealActivity.class);
        intent.putExtra("BeanGR", beanGR);
        intent.putExtra("BeanGRTemplateCommon", beanGRTemplateCommon);
        intent.putExtra("BeanGRTemplateBg", beanGRTemplateBg);
        intent.putExtra("isNeedShowShare", isNeedShowShare);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.gr_activity_review);
        mBeanGR = (BeanGRHistory) getIntent().getSerializableExtra("BeanGR");
        mBeanGRTemplateCommon = (BeanGRTemplateCommon) getIntent().getSerializableExtra("BeanGRTemplateCommon");
        mBeanGRTemplateBg = (BeanGRTemplateBg) getIntent().getSerializableExtra("BeanGRTemplateBg");
        // Extras are read before super.onCreate because initView uses isNeedShowShare for the
        // button text. mWebView, used below, is assigned only in initView.
        isNeedShowShare = getIntent().getBooleanExtra("isNeedShowShare", false);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mBeanGR.getStudentName());

        // Differs from the share link only in using the template address instead of the share
        // address.
        String url = mBeanGRTemplateCommon.getUrlPrefix() + mBeanGRTemplateBg.getTempAddress() + mBeanGR.getID() + "&coachId=" + UserPreferences.getUserId();
        if (!TextUtils.isEmpty(url))
            mWebView.loadUrl(url);
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = findViewById(R.id.webview);
        mWebView.setActivity(this);
        mWebView.setOnWebListener(this);
        Button btnShare = findViewById(R.id.btn_share);
        btnShare.setText(isNeedShowShare ? "毕业祝福已创建成功，立即分享吧" : "分享");
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the share item and still passes every item on to the superclass.
        if (id == R.id.action_share) {
            share();
        }
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        String shareContent = mBeanGR.getStudentName() + "同学，恭喜您顺利拿到驾照！";
        String shareUrl = mBeanGRTemplateCommon.getUrlPrefix() + mBeanGRTemplateBg.getShareAddress() + mBeanGR.getID() + "&coachId=" + UserPreferences.getUserId();
        // The image is the background's small image under the common image path, the same
        // thumbnail the history list shares.
        String shareImage = mBeanGRTemplateCommon.getImageOSSPath() + mBeanGRTemplateBg.getSmallimg();
        DialogShare dialogShare = new DialogShare(this);
        dialogShare.setCustomFlag(EnumShareFlag.GR);
        dialogShare.setData(shareContent, "毕业祝福", shareUrl, shareImage);
        dialogShare.isWXMomentsTitleToContent(true);
        dialogShare.show();
    }

    /**
     * Asks whether to share now. Only the right button acts, by calling share, while the left
     * button's callback does nothing.
     */
    private void shareTips() {
        PLDialog dialog = new PLDialog(mContext);
        dialog.setData("提示", "\n毕业祝福已创建成功，是否立即分享？\n", "下次", "立即分享");
        dialog.setCallBack(new PLDialog.PLDialogCallBack() {
            @Override
            public void onClickLeft() {
            }

            @Override
            public void onClickRight() {
                share();
            }
        });
        dialog.show();
    }

    /**
     * The WebInterface callbacks are left empty, so share, title, video, result-URL and VIP
     * requests from the page have no effect here.
     */
    @Override
    public void onShare(String title, String content, String url, String imgUrl) {
    }

    @Override
    public void onWebTitle(String title) {
    }

    @Override
    public void onPlayVideo(String videoId, String auth) {
    }

    @Override
    public void onResultUrl(String url) {
    }

    @Override
    public void showOpenVipDialog() {
    }
}
