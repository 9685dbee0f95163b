/*
 * Previews one award record as a web page built from template data passed in the Intent, and lets
 * the user share it to WeChat or save a screenshot of it. The record, the common template settings
 * and the chosen background are all required; if any is missing, the activity runs the base setup
 * and finishes without filling its views. initView places and loads the code image using the
 * background's coordinates.
 * The click handler builds titles and links the same way the list screen's share does.
 */
package com.jx885.reward.ui.award;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jx885.library.util.Common;
import com.jx885.library.util.SaveFileToGallery;
import com.jx885.library.util.UtilTime;
import com.jx885.library.util.UtilToast;
import com.jx885.library.util.ViewToBitmapUtil;
import com.jx885.library.util.WXShareUtils;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.web.WebInterface;
import com.jx885.reward.R;
import com.jx885.reward.model.BeanAW;
import com.jx885.reward.model.BeanAWTemplateBg;
import com.jx885.reward.model.BeanAWTemplateCommon;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.web.CarlWebView;

/**
 * 获奖记录预览页
 */
public class AWReviewRealActivity extends BaseActivity implements
        WebInterface, View.OnClickListener {
    /*********************控件**************************/
    private CarlWebView mWebView;
    private ImageView mImageCode;

    /**
     * All three beans go in as Serializable extras; FLAG_ACTIVITY_NEW_TASK lets callers pass any
     * Context.
     */
    public static void start(Context context, BeanAW mBeanAW, BeanAWTemplateCommon beanCommon, BeanAWTemplateBg mBeanAWTemplateBg) {
        Intent intent = new Intent(context, AWReviewRealActivity.class);
        intent.putExtra("BeanAW", mBeanAW);
        intent.putExtra("BeanAWTemplateCommon", beanCommon);
        intent.putExtra("BeanAWTemplateBg", mBeanAWTemplateBg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private BeanAW mBeanAW;//获奖记录
    private BeanAWTemplateBg mBeanAWTemplateBg; //模板图像
    private BeanAWTemplateCommon mBeanAWTemplateCommon; //模板通用参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.aw_activity_review);

        // The extras are read and checked before super.onCreate because initView reads
        // mBeanAWTemplateBg and mBeanAWTemplateCommon, while mWebView is used only after
        // super.onCreate returns.
        mBeanAW = (BeanAW) getIntent().getSerializableExtra("BeanAW");
        mBeanAWTemplateCommon = (BeanAWTemplateCommon) getIntent().getSerializableExtra("BeanAWTemplateCommon");
        mBeanAWTemplateBg = (BeanAWTemplateBg) getIntent().getSerializableExtra("BeanAWTemplateBg");
        if (mBeanAW == null || mBeanAWTemplateCommon == null || mBeanAWTemplateBg == null) {
            UtilToast.showErr("预览失败，请重试");
            AWReviewRealActivity.this.finish();
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);

        // The page URL is the URL prefix, then the background's template address, the record id,
        // and finally the coachId parameter from UserPreferences.
        String url = mBeanAWTemplateCommon.getUrlPrefix()
                + mBeanAWTemplateBg.getTempAddress() + mBeanAW.getId() + "&coachId=" + UserPreferences.getUserId();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // A screen closing for a missing extra (see onCreate) has nothing to show.
        if (isFinishing()) return;
        mWebView = findViewById(R.id.webview);
        mWebView.setActivity(this);
        mWebView.setOnWebListener(this);

        mImageCode = findViewById(R.id.qrcode);
        findViewById(R.id.btn_close).setOnClickListener(this);

        findViewById(R.id.share_weixin_chat).setOnClickListener(this);
        findViewById(R.id.share_weixin_friends).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);

        // 设置二维码位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageCode.getLayoutParams();
        // The code image is positioned using the background's X and Y values, converted by
        // Common.getPixels, as the left and bottom margins of its RelativeLayout params.
        int marginLeft = Common.getPixels(mBeanAWTemplateBg.getXcxcodeAxisX());
        int marginBottom = Common.getPixels(mBeanAWTemplateBg.getXcxcodeAxisY());
        layoutParams.setMargins(marginLeft, 0, 0, marginBottom);

        // 显示二维码 ， 给个默认图
        Glide.with(mImageCode.getContext())
                .load(mBeanAWTemplateCommon.getXcxCodePathApp())
                .error(R.mipmap.aw_spread_xcx_code)
                .into(mImageCode);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_close) {
            AWReviewRealActivity.this.finish();

        } else if (i == R.id.share_weixin_chat || i == R.id.share_weixin_friends) {
            // 构造title、分享地址、图片
            String title = "恭喜" + mBeanAW.getName() + "同学，通过了" + Common.doNullStr(mBeanAW.getSubject()) + "考试";
            String shareAddress = mBeanAWTemplateCommon.getUrlPrefix()
                    + mBeanAWTemplateBg.getShareAddress() + mBeanAW.getId() + "&coachId=" + UserPreferences.getUserId();
            String shareImage = mBeanAWTemplateCommon.getImageOSSPath() + mBeanAWTemplateBg.getSmallimg();
            // Both buttons share one payload; only the scene argument differs, 0 for the chat
            // button and 1 for the friends button.
            if (i == R.id.share_weixin_chat) {
                WXShareUtils.shareWxHttp(mContext, 0, shareAddress, title, title, shareImage);
            } else {
                WXShareUtils.shareWxHttp(mContext, 1, shareAddress, title, title, shareImage);
            }

        } else if (i == R.id.btn_download) {
            // 生成图片  -- 截图
            final int ww = mWebView.getWidth();
            final int wh = mWebView.getHeight();
            // The whole web view is captured at its current on-screen size; a null or zero-sized
            // capture aborts with a toast.
            final Bitmap mBitmap = ViewToBitmapUtil.convertViewToBitmap(mWebView, ww, wh);

            if (mBitmap == null || mBitmap.getWidth() <= 0 || mBitmap.getHeight() <= 0) {
                UtilToast.show("保存失败，请重试");
                return;
            }

            // 小程序码
            int qrWidth = Common.getPixels(80);
            // The code capture keeps a 200:224 aspect ratio. For example, if getPixels(80) returns
            // 240, qrHeight is (int)(240 * 224.0 / 200.0) = 268.
            int qrHeight = (int) (qrWidth * 224.0 / 200.0);
            final Bitmap mBitmapCode = ViewToBitmapUtil.convertViewToBitmap(mImageCode, qrWidth, qrHeight);

            // The composite uses RGB_565, so it has no alpha channel. The web capture is copied
            // one to one, and the code image is then drawn on top.
            Bitmap targetBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas mCanvas = new Canvas(targetBitmap);

            Rect mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            Rect mDestRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mCanvas.drawBitmap(mBitmap, mSrcRect, mDestRect, null);

            int dw = Common.getPixels(40);
            // The code is drawn getPixels(40) from the left edge and from the bottom edge. For a
            // 1920-pixel-high capture, a 268-pixel code and getPixels(40) of 120, dh = 1920 - 268
            // - 120 = 1532.
            int dh = mBitmap.getHeight() - mBitmapCode.getHeight() - Common.getPixels(40);
            mCanvas.drawBitmap(mBitmapCode, dw, dh, null);

            // The file name joins a timestamp and the record id, so repeated saves of one record
            // get distinct names unless they happen within the same timestamp.
            String title = UtilTime.yyyyMMddHHmmss() + "_" + mBeanAW.getId() + ".jpg";
            // 保存本地
            SaveFileToGallery.save(title, targetBitmap);

        }
    }

    // -----------------------------------------------------

    @Override
    public void onResultUrl(String url) {

    }

    /**
     * The WebInterface callbacks are empty: title, share, video and VIP requests from the page are
     * ignored, and sharing runs only through the native buttons.
     */
    @Override
    public void onWebTitle(String title) {

    }

    @Override
    public void onShare(String title, String content, String url, String imgUrl) {

    }

    @Override
    public void onPlayVideo(String videoId, String auth) {

    }

    @Override
    public void showOpenVipDialog() {

    }
    // -----------------------------------------------------
}
