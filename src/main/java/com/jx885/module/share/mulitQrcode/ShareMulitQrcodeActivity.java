/*
 * Shows a swipeable set of poster templates, each with the same QR code laid over it, and lets the
 * user retry, save the current poster to the gallery, or share it or a link to WeChat. Startup
 * runs as a chain. createBitmapQrcode obtains the QR bitmap, then the static share parameters are
 * requested, and only their success triggers the poster list request, whose result fills viewList
 * and a fresh Adapter. Any failure along the chain lands in createErrStatus, which shows one
 * default poster and turns btn_intro into a retry button. Saving and image sharing go through a
 * storage permission request whose code (0 save, 1 chat, 2 moments) getPermissionCallback routes
 * into compositePhoto, which draws the QR onto the full-size template and writes a file.
 */
package com.jx885.module.share.mulitQrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.util.Common;
import com.jx885.library.util.ICallBack;
import com.jx885.library.util.NLog;
import com.jx885.library.util.PermissionHelper;
import com.jx885.library.util.QRCodeUtils;
import com.jx885.library.util.UtilPicture;
import com.jx885.library.util.UtilToast;
import com.jx885.library.util.ViewToBitmapUtil;
import com.jx885.library.util.WXShareUtils;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.RoundedImageView;
import com.jx885.module.share.ModuleUtils;
import com.jx885.module.share.R;
import com.jx885.module.share.http.ShareAction;
import com.jx885.module.share.http.response.GetJKStaticParamResponse;
import com.jx885.module.share.http.response.GetPosterResponse;
import com.jx885.module.share.model.BeanJKStaticParam;
import com.jx885.module.share.model.BeanJKStaticParamShare;
import com.jx885.module.share.model.BeanMulitQrcode;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享批量二维码
 */
public class ShareMulitQrcodeActivity extends BaseActivity implements View.OnClickListener {
    private final int API_GET_TEMPLATE = 8;                // 获取海报列表
    private final int API_GET_STATIC_PARAM = 28;        // 获取教师信息-分享相关参数

    private Bitmap bitmapQrcode;        // 二维码
    private ArrayList<BeanMulitQrcode> QRCodeBgData;    // 海报列表数据
    /**
     * One inflated page per displayed poster, in the same order as QRCodeBgData, so a pager index
     * also indexes the poster data. It is null until the first poster result or error page.
     */
    private List<View> viewList;
    /**
     * Obtained in onCreate and handed the static parameters once they load; the chat and moments
     * image shares go through it.
     */
    private ShareMulitQrCodeController mShareController;
    /**
     * Null until API_GET_STATIC_PARAM succeeds. The poster list handler reads it directly, which
     * works because the poster list is only requested after this is assigned.
     */
    private BeanJKStaticParam mBeanStaticParam;

    private boolean isCreateFromZxing;  // true:通过扫码拿到二维码地址，false:通过详情页拿到二维码地址
    private ViewPager mViewPager;
    private boolean isShareCoach;   // 是否是分享给教练
    /**
     * Holds the save and share buttons. It is hidden on the error page and shown once posters
     * load.
     */
    private View layout_bottom;

    /**
     * Shows the intro text from the static parameters, or the retry prompt on the error page. Its
     * click only reloads while some piece of data is still missing.
     */
    private Button btn_intro;
    private ImageButton btn_left;
    private ImageButton btn_right;

    // 原始二维码参数
    private int originQrcodeX = 226;//原始进行 X坐标 单位 px
    /**
     * The origin values are in pixels of the template bitmap itself. compositePhoto draws the QR
     * at exactly these values, while onCreate scales them onto the on-screen preview by treating
     * the template as 600 wide and 800 tall.
     */
    private int originQrcodeY = 596;//原始进行 Y坐标 单位 px
    private int originQrcodeSize = 150;//原始进行 宽度 单位 px

    // 根据不同的设备调整后的二维码参数
    private int qrcodeX;                // 二维码X坐标
    private int qrcodeY;                // 二维码y坐标
    private int qrcodeSize;             // 二维码大小(这里只按照正方形处理)
    private String mQRCodeUrl;          // 二维码的url地址
    private String saveFileName;        // 生成文件的前缀
    private boolean currUseIsStudent;//当前分享是否是学员分享

    private Bitmap qrcodeBitmapFromView = null;//原二维码图片

    /**
     * @param isCreateFromZxing true:通过扫码拿到二维码地址，false:通过详情页拿到二维码地址
     */
    public static void start(Context context, boolean isShareCoach, String mQRCodeUrl
            , boolean isCreateFromZxing, boolean currUseIsStudent) {
        // isCreateFromZxing decides whether mQRCodeUrl is encoded into a new QR image or
        // downloaded as an image of one. FLAG_ACTIVITY_NEW_TASK lets the screen be started from a
        // context that is not an activity.
        Intent intent = new Intent();
        intent.setClass(context, ShareMulitQrcodeActivity.class);
        intent.putExtra("isShareCoach", isShareCoach);
        intent.putExtra("QRCodeUrl", mQRCodeUrl);
        intent.putExtra("isCreateFromZxing", isCreateFromZxing);
        intent.putExtra("currUseIsStudent", currUseIsStudent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Downloads the QR image from mQRCodeUrl and treats the sharer as not a student, so the
     * download button stays visible.
     */
    public static void start(Context context, boolean isShareCoach, String mQRCodeUrl) {
        start(context, isShareCoach, mQRCodeUrl, false, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The prefix is fixed for the life of this activity, so compositePhoto can reuse a file it
        // already wrote for the same page during this visit.
        saveFileName = "海报-" + Common.getRandom(6) + "-";
        // The preview width is the screen width minus Common.getPixels(96). The origin coordinates
        // are scaled from a 600-wide, 800-tall template to that width and its 4:3 height. For
        // example, a 900 px preview gives qrcodeX = 900*226/600 = 339, qrcodeY = 1200*596/800 =
        // 894 and qrcodeSize = 900*150/600 = 225.
        int screenWidth = getResources().getDisplayMetrics().widthPixels - Common.getPixels(96);
        double qrcodeX = screenWidth * originQrcodeX;
        this.qrcodeX = (int) (qrcodeX / 600);
        // screenWidth * 4 / 3 uses integer arithmetic, so the preview height is truncated before
        // it is scaled.
        double qrcodeY = (screenWidth * 4 / 3) * originQrcodeY;
        this.qrcodeY = (int) (qrcodeY / 800);
        double qrcodeSize = screenWidth * originQrcodeSize;
        this.qrcodeSize = (int) (qrcodeSize / 600);

        // Extras are read before setContentView and super.onCreate, so every later step, including
        // initView's check of currUseIsStudent, sees the values from the intent.
        isShareCoach = getIntent().getBooleanExtra("isShareCoach", false);
        mQRCodeUrl = getIntent().getStringExtra("QRCodeUrl");
        isCreateFromZxing = getIntent().getBooleanExtra("isCreateFromZxing", false);
        currUseIsStudent = getIntent().getBooleanExtra("currUseIsStudent", false);
        setContentView(R.layout.activity_mulit_qrcode);
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this);

        // Fetched before any request starts, so it exists when onSuccess passes it the static
        // parameters.
        mShareController = ShareMulitQrCodeController.getInstance(this);

        // Starts the load chain. Nothing else is requested until the QR bitmap is ready.
        createBitmapQrcode();
    }

    @Override
    public void initView() {
        super.initView();
        mViewPager = findViewById(R.id.mViewPager);
        layout_bottom = findViewById(R.id.layout_bottom);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        btn_intro = findViewById(R.id.btn_intro);
        View btn_download = findViewById(R.id.btn_download);
        // setOnClickListener
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        findViewById(R.id.share_weixin_chat).setOnClickListener(this);
        findViewById(R.id.share_weixin_friends).setOnClickListener(this);
        btn_download.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        btn_intro.setOnClickListener(this);

        // The pager opens on page 0, so the left arrow starts hidden. The right arrow is set once
        // the page count is known.
        btn_left.setVisibility(View.INVISIBLE);
        // 学员分享不显示下载按钮
        if (currUseIsStudent) {
            btn_download.setVisibility(View.GONE);
        }

        // Keeps the arrows in step with the position: left is hidden on the first page and right
        // on the last, so with a single page both are hidden. It returns early before any page
        // list exists.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (viewList == null) {
                    return;
                }
                if (position <= 0) {
                    btn_left.setVisibility(View.INVISIBLE);
                } else {
                    btn_left.setVisibility(View.VISIBLE);
                }
                if (position >= viewList.size() - 1) {
                    btn_right.setVisibility(View.INVISIBLE);
                } else {
                    btn_right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        if (requestCode == API_GET_TEMPLATE) {
            // isShareCoach is passed through so the poster set matches the share target.
            return ShareAction.queryAllPoster(1, isShareCoach);
        } else if (requestCode == API_GET_STATIC_PARAM) {
            return ShareAction.getJKStaticParam();
        }
        return super.doInBackground(requestCode, parameter);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == API_GET_TEMPLATE) {
            GetPosterResponse rsp = (GetPosterResponse) obj;
            if (rsp.isSucc()) {
                // 成功
                viewList = new ArrayList<View>();
                QRCodeBgData = rsp.getData();
                if (QRCodeBgData == null || QRCodeBgData.size() == 0) {
                    // 显示本地默认图片
                    createErrStatus();
                } else {
                    // A student sees at most one poster: with several templates only the first
                    // becomes a page. QRCodeBgData still holds all of them, but only index 0 is
                    // reachable in the pager, so the index used when sharing still matches.
                    if (currUseIsStudent) {
                        // 学员，判断返回几张
                        if (QRCodeBgData.size() > 1) {
                            // 多张，只取第一张显示
                            viewList.add(createImageView(QRCodeBgData.get(0).getTemplateUrl()));
                        } else {
                            for (BeanMulitQrcode bean : QRCodeBgData) {
                                viewList.add(createImageView(bean.getTemplateUrl()));
                            }
                        }
                    } else {
                        // 教练，显示返回的所有
                        for (BeanMulitQrcode bean : QRCodeBgData) {
                            viewList.add(createImageView(bean.getTemplateUrl()));
                        }
                    }
                    // Closes the loading dialog that the retry button opens.
                    PLDialogLoad.dismiss(mContext);
                    // With one page there is nowhere to go right, so the arrow hides. With two or
                    // more it shows, and onPageSelected takes over from there.
                    btn_right.setVisibility(viewList.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
                    // The intro text comes from the coach or student share block, chosen by
                    // isShareCoach. An empty text hides the button entirely.
                    String intro = isShareCoach ? mBeanStaticParam.getShareCoach().getIntro() : mBeanStaticParam.getShareStudent().getIntro();
                    if (TextUtils.isEmpty(intro)) {
                        btn_intro.setText("");
                        btn_intro.setVisibility(View.GONE);
                    } else {
                        btn_intro.setText(intro);
                        btn_intro.setVisibility(View.VISIBLE);
                    }

                    layout_bottom.setVisibility(View.VISIBLE);
                    // A new adapter is installed rather than the old one being refreshed, because
                    // Adapter keeps the default getItemPosition.
                    mViewPager.setAdapter(new Adapter());
                }
            } else {
                // 失败
                createErrStatus();
            }
        } else if (requestCode == API_GET_STATIC_PARAM) {
            // Stores the parameters and passes them to the controller before the poster request
            // that depends on them is issued.
            GetJKStaticParamResponse rsp = (GetJKStaticParamResponse) obj;
            if (rsp.isSucc()) {
                mBeanStaticParam = rsp.getData();
                mShareController.setBeanJKStaticParam(mBeanStaticParam);
                // 再请求海报列表接口
                request(API_GET_TEMPLATE);
            } else {
                // 显示本地默认图片
                createErrStatus();
            }
        }
        // Results go on to the base class after local handling, for both request codes.
        super.onSuccess(requestCode, obj);
    }

    /**
     * A network failure in either step of the chain shows the error page, where the retry button
     * restarts from the QR bitmap.
     */
    @Override
    public void onFailure(int requestCode, int status, Object obj) {
        // 网络错误，显示默认图片
        if (requestCode == API_GET_TEMPLATE || requestCode == API_GET_STATIC_PARAM) {
            createErrStatus();
        }
        super.onFailure(requestCode, status, obj);
    }

    /**
     * 生成二维码
     */
    private void createBitmapQrcode() {
        // From a scan, mQRCodeUrl is content to encode, so a QR image of qrcodeSize pixels is
        // generated locally. A null result means encoding failed and goes to the error page.
        if (isCreateFromZxing) {
            bitmapQrcode = QRCodeUtils.createQRCodeImage(mQRCodeUrl, qrcodeSize);
            if (bitmapQrcode == null) {
                createErrStatus();
            } else {
                request(API_GET_STATIC_PARAM);
            }
        } else {
            // Otherwise mQRCodeUrl is itself an image address and Glide downloads it. The bitmap
            // keeps its own size, and the preview fits it into qrcodeSize.
            Glide.with(mContext).asBitmap().load(mQRCodeUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    bitmapQrcode = bitmap;

                    // The static parameter request starts only once the bitmap is held, so every
                    // poster page built later gets the QR overlay.
                    request(API_GET_STATIC_PARAM);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed download goes to the error page, which then shows the default
                    // poster without a QR code.
                    createErrStatus();
                    super.onLoadFailed(errorDrawable);
                }
            });
        }
    }

    /**
     * Inflates one pager page. The template is loaded into a 3:4 frame and, when the QR bitmap
     * exists, placed under an ImageView at the scaled qrcodeX, qrcodeY and qrcodeSize. The view is
     * inflated without a parent, and the pager attaches it later in instantiateItem.
     */
    private View createImageView(String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.listview_mulit_qrcode, null);
        RoundedImageView layout_img = view.findViewById(R.id.template);
        ViewGroup.LayoutParams layoutParams = layout_img.getLayoutParams();
        // The height is derived from the width already in the layout params, keeping the 600:800
        // template shape; a width of 300 px gives a height of 400 px.
        layoutParams.height = layout_img.getLayoutParams().width * 4 / 3;
        Glide.with(mContext).load(url).into(layout_img);

        if (bitmapQrcode != null) {
            // 显示在布局上的二维码view
            ImageView img_qrcode = view.findViewById(R.id.qrcode);
            // The margins act as the top-left offset of the QR inside the page frame, matching the
            // scaled origin coordinates.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(qrcodeSize, qrcodeSize);
            params.topMargin = qrcodeY;
            params.leftMargin = qrcodeX;
            img_qrcode.setLayoutParams(params);
            img_qrcode.setImageBitmap(bitmapQrcode);
        }
        return view;
    }

    /**
     * 生成失败的页面
     */
    private void createErrStatus() {
        // Fallback page for every failure. Both arrows hide, one default poster (with the QR
        // overlay when the bitmap exists) replaces all pages, the save and share bar hides, and
        // btn_intro becomes a visible retry prompt.
        btn_left.setVisibility(View.INVISIBLE);
        btn_right.setVisibility(View.INVISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.listview_mulit_qrcode, null);
        RoundedImageView layout_img = view.findViewById(R.id.template);
        ViewGroup.LayoutParams layoutParams = layout_img.getLayoutParams();
        layoutParams.height = layout_img.getLayoutParams().width * 4 / 3;
        // A bundled drawable is used so the page shows something with no network at all.
        layout_img.setImageResource(R.drawable.default_poster_student);

        if (bitmapQrcode != null) {
            // 显示在布局上的二维码view
            ImageView img_qrcode = view.findViewById(R.id.qrcode);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(qrcodeSize, qrcodeSize);
            params.topMargin = qrcodeY;
            params.leftMargin = qrcodeX;
            img_qrcode.setLayoutParams(params);
            img_qrcode.setImageBitmap(bitmapQrcode);
        }

        // Replacing viewList and the adapter ensures that a failure after a partial load leaves
        // only this single page in the pager.
        viewList = new ArrayList<View>();
        viewList.add(view);
        mViewPager.setAdapter(new Adapter());
        PLDialogLoad.dismiss(mContext);
        btn_intro.setVisibility(View.VISIBLE);
        btn_intro.setText("加载失败，请点击重试");
        // INVISIBLE keeps the bar's space in the layout while blocking save and share, which need
        // QRCodeBgData.
        layout_bottom.setVisibility(View.INVISIBLE);
    }

    /**
     * The request codes come from onClick: 0 saves, 1 shares the current poster to a WeChat chat,
     * and 2 shares it to moments. Once permission is granted, the composite image is written
     * first, and its path is stored on the current poster bean before the controller shares it.
     */
    @Override
    public void getPermissionCallback(final int requestCode, boolean isHadPermission) {
        if (isHadPermission) {
            compositePhoto(new ICallBack() {
                @Override
                public void onCallBack(Object... objs) {

                    File desFile = (File) objs[0];
                    if (requestCode == 0) {
                        // 下载，保存
                        UtilToast.showSucc("保存成功");
                    } else if (requestCode == 1) {
                        // 微信好友
                        QRCodeBgData.get(mViewPager.getCurrentItem()).setLocalSavePath(desFile.getPath());
                        // The path is set on the bean at the current pager index, which matches
                        // the visible page because pages were built in list order.
                        mShareController.shareWXChat(QRCodeBgData.get(mViewPager.getCurrentItem()));
                    } else if (requestCode == 2) {
                        // 朋友圈
                        QRCodeBgData.get(mViewPager.getCurrentItem()).setLocalSavePath(desFile.getPath());
                        mShareController.shareWXPYQ(QRCodeBgData.get(mViewPager.getCurrentItem()));
                    }
                }
            });
        } else {
            // Without permission only a notice is shown, and the base class callback is skipped.
            UtilToast.showAlert(getString(R.string.permission_no));
            return;
        }
        super.getPermissionCallback(requestCode, isHadPermission);
    }

    /**
     * Dispatches all buttons. Only chat sharing branches on the build flags and static parameters;
     * moments and save always go through the permission flow.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_close) {// 关闭
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else if (id == R.id.btn_intro) {// 重试
            // Retries only when a piece of the chain is missing. Once everything has loaded,
            // btn_intro shows the intro text and tapping it does nothing here.
            if (QRCodeBgData == null || QRCodeBgData.size() == 0 || mBeanStaticParam == null || bitmapQrcode == null) {
                PLDialogLoad.show(mContext);
                // Reloads from the first step, so a missing QR bitmap, static parameters or poster
                // list are all fetched again.
                createBitmapQrcode();
            }

        } else if (id == R.id.share_weixin_chat) {// 微信好友
            // Without static parameters there is no link or mini program data, so the composed
            // poster image is shared instead.
            if (mBeanStaticParam == null) {
                permission(1, PermissionHelper._STORAGE);
                return;
            }
            // Coach sharing has three outcomes. When ModuleUtils.isAxjkProxy() and isUseWeixin are
            // set, a web page link is sent. When isLrjkProxy or isJpcyjl and isUseXcx are set and
            // wxId is not empty, a mini program card is sent. Otherwise the poster image is
            // shared, also on a build matching none of these flags.
            if (isShareCoach) {
                // 分享给教练
                final BeanJKStaticParamShare shareBean = mBeanStaticParam.getShareCoach();
                if (ModuleUtils.isAxjkProxy()) {
                    // axjk，使用微信
                    if (mBeanStaticParam.isUseWeixin()) {
                        // 加载分享图片
                        Glide.with(ShareMulitQrcodeActivity.this).asBitmap().load(shareBean.getLogo()).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                UtilToast.show("请稍候...");
                                super.onLoadStarted(placeholder);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // The user id string is appended directly to the share URL. The
                                // transaction is the current time in milliseconds, and
                                // WXSceneSession sends to a chat rather than to moments.
                                IWXAPI api = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
                                WXWebpageObject webObj = new WXWebpageObject();
                                webObj.webpageUrl = shareBean.getWebShareUrl() + BaseDefaultPreferences.getUserIdString();
                                WXMediaMessage wxMsgObj = new WXMediaMessage(webObj);
                                wxMsgObj.title = shareBean.getTitle();
                                wxMsgObj.description = shareBean.getDescription();
                                wxMsgObj.setThumbImage(bitmap);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = wxMsgObj;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);
                            }
                        });
                    } else {
                        permission(1, PermissionHelper._STORAGE);
                    }
                } else if (ModuleUtils.isLrjkProxy() || ModuleUtils.isJpcyjl()) {
                    // 朗日，使用小程序
                    if (mBeanStaticParam.isUseXcx()) {
                        // 朗日小程序的id不为空，才分享小程序
                        if (!TextUtils.isEmpty(shareBean.getWxId())) {

                            Glide.with(ShareMulitQrcodeActivity.this).asBitmap().load(shareBean.getBitmap()).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    UtilToast.show("请稍候...");
                                    super.onLoadStarted(placeholder);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    String mPath;
                                    String webPath;
                                    // The isLrjkProxy build appends the string user id to getPath;
                                    // the other build in this branch uses getPathJpcyjl with the
                                    // integer id.
                                    if (ModuleUtils.isLrjkProxy()) {
                                        mPath = shareBean.getPath() + BaseDefaultPreferences.getUserIdString();
                                        webPath = shareBean.getWebShareUrl() + BaseDefaultPreferences.getUserIdString();
                                    } else {
                                        mPath = shareBean.getPathJpcyjl() + BaseDefaultPreferences.getUserIdInt();
                                        webPath = shareBean.getWebShareUrl() + BaseDefaultPreferences.getUserIdInt();
                                    }
                                    NLog.d("info", "分享学员-小程序路径：" + mPath);
                                    NLog.d("info", "分享学员-Web路径：" + webPath);
                                    // 调起新版小程序分享
                                    WXShareUtils.shareWeixinMiniprogram(mContext, shareBean.getWxId(), bitmap, shareBean.getTitle(), shareBean.getDescription(), mPath, webPath);
                                }
                            });


                        } else {
                            // With an empty wxId no mini program can be addressed, so the user is
                            // asked to try later and there is no fallback to another share type.
                            UtilToast.show("请稍候再试...");
                        }
                    } else {
                        permission(1, PermissionHelper._STORAGE);
                    }
                } else {
                    permission(1, PermissionHelper._STORAGE);
                }
            } else {
                // 分享给学员
                final BeanJKStaticParamShare shareBean = mBeanStaticParam.getShareStudent();
                // Student sharing prefers the mini program when isUseXcx is set, then a web link
                // when isUseWeixin is set, and otherwise shares the poster image.
                if (mBeanStaticParam.isUseXcx()) {
                    // 使用小程序
                    // 朗日小程序的id不为空，才分享小程序
                    if (!TextUtils.isEmpty(shareBean.getWxId())) {
                        // 加载分享图片
                        Glide.with(ShareMulitQrcodeActivity.this).asBitmap().load(shareBean.getBitmap()).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                UtilToast.show("请稍候...");
                                super.onLoadStarted(placeholder);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                String mPath;
                                String webPath;
                                // The path and the id form depend on the build: isJpcyjl uses
                                // getPathJpcyjl with the integer id, and every other build uses
                                // getPath with the string id.
                                if (ModuleUtils.isLrjkProxy()) {
                                    mPath = shareBean.getPath() + BaseDefaultPreferences.getUserIdString();
                                    webPath = shareBean.getWebShareUrl() + BaseDefaultPreferences.getUserIdString();
                                } else if (ModuleUtils.isJpcyjl()) {
                                    mPath = shareBean.getPathJpcyjl() + BaseDefaultPreferences.getUserIdInt();
                                    webPath = shareBean.getWebShareUrl() + BaseDefaultPreferences.getUserIdInt();
                                } else {
                                    mPath = shareBean.getPath() + BaseDefaultPreferences.getUserIdString();
                                    webPath = shareBean.getWebShareUrl() + BaseDefaultPreferences.getUserIdString();
                                }
                                NLog.d("info", "分享学员-小程序路径：" + mPath);
                                NLog.d("info", "分享学员-Web路径：" + webPath);
                                // 调起新版小程序分享
                                WXShareUtils.shareWeixinMiniprogram(mContext, shareBean.getWxId(), bitmap, shareBean.getTitle(), shareBean.getDescription(), mPath, webPath);
                            }
                        });
                    } else {
                        UtilToast.show("请稍候再试...");
                    }
                } else {
                    if (mBeanStaticParam.isUseWeixin()) {
                        // 加载分享图片
                        Glide.with(ShareMulitQrcodeActivity.this).asBitmap().load(shareBean.getLogo()).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                UtilToast.show("请稍候...");
                                super.onLoadStarted(placeholder);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                IWXAPI api = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
                                WXWebpageObject webObj = new WXWebpageObject();
                                // Same id rule as the mini program path: the integer user id for
                                // isJpcyjl and the string id for every other build.
                                if (ModuleUtils.isJpcyjl()) {
                                    webObj.webpageUrl = shareBean.getWebShareUrl() + BaseDefaultPreferences.getUserIdInt();
                                } else {
                                    webObj.webpageUrl = shareBean.getWebShareUrl() + BaseDefaultPreferences.getUserIdString();
                                }
                                WXMediaMessage wxMsgObj = new WXMediaMessage(webObj);
                                wxMsgObj.title = shareBean.getTitle();
                                wxMsgObj.description = shareBean.getDescription();
                                wxMsgObj.setThumbImage(bitmap);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = wxMsgObj;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);
                            }
                        });
                    } else {
                        permission(1, PermissionHelper._STORAGE);
                    }
                }
            }

        } else if (id == R.id.share_weixin_friends) {// 朋友圈

            // Moments always share the composed poster image, through the storage permission flow
            // with code 2.
            permission(2, PermissionHelper._STORAGE);

        } else if (id == R.id.btn_download) {// 下载海报
            // Code 0 only composes and saves the file, then reports success.
            permission(0, PermissionHelper._STORAGE);

        } else if (id == R.id.btn_left) {// 向左滑
            // The arrows wrap around: left on the first page jumps to the last without animation.
            // Nothing happens before an adapter is set.
            if (mViewPager.getAdapter() == null) {
                return;
            }
            int currItem = mViewPager.getCurrentItem();
            if (currItem > 0) {
                mViewPager.setCurrentItem(currItem - 1);
            } else {
                mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1, false);
            }

        } else if (id == R.id.btn_right) {// 向右滑
            // Right on the last page jumps back to the first without animation.
            if (mViewPager.getAdapter() == null) {
                return;
            }
            int currItem = mViewPager.getCurrentItem();
            if (currItem < mViewPager.getAdapter().getCount() - 1) {
                mViewPager.setCurrentItem(currItem + 1);
            } else {
                mViewPager.setCurrentItem(0, false);
            }

        }

    }

    /**
     * 生成含有二维码的图片
     *
     * @param callBack 生成完成后回调，参数为生成的文件
     */
    private void compositePhoto(final ICallBack callBack) {

        // Builds the shareable poster for the current page at the template's own resolution. The
        // template is downloaded and copied to a new bitmap, the QR is drawn at the origin pixel
        // coordinates, and the result is saved to the public DCIM folder and announced to the
        // media scanner before the callback receives the file. With no poster data the callback is
        // never called.
        if (QRCodeBgData != null && QRCodeBgData.size() > 0) {
            final File desDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);// Android官方图片拍摄图片保存路径
            // The name is the per-instance prefix plus the page index plus ".jpg", e.g. index 2
            // for the third page. Each page is therefore composed once per visit, and later taps
            // reuse the file.
            final String fileName = saveFileName + mViewPager.getCurrentItem() + ".jpg";
            final File desFile = new File(desDir, fileName);
            // When the file already exists, the download and drawing are skipped and the callback
            // answers at once.
            if (desFile.exists()) {
                callBack.onCallBack(desFile);
                return;
            }
            Glide.with(mContext).asBitmap().load(QRCodeBgData.get(mViewPager.getCurrentItem()).getTemplateUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // The new bitmap has the downloaded template's size. RGB_565 has no alpha
                    // channel, so any transparency in the template is lost.
                    Bitmap bg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);

                    Canvas cav = new Canvas(bg);
                    Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    //将背景作画到画布上
                    cav.drawBitmap(bitmap, bounds, bounds, null);

                    // The QR is put into an ImageView capped at originQrcodeSize and rendered back
                    // to a bitmap through ViewToBitmapUtil before it is drawn.
                    if (bitmapQrcode != null) {

                        // 将二维码作画进上面所绘制的画布
                        // 要绘制的图片的大小根原海报template大小一致
                        ImageView imgView = new ImageView(mContext);
                        imgView.setLayoutParams(new ViewGroup.LayoutParams(originQrcodeSize, originQrcodeSize));
                        imgView.setAdjustViewBounds(true);
                        imgView.setMaxWidth(originQrcodeSize);
                        imgView.setMaxHeight(originQrcodeSize);
                        imgView.setImageBitmap(bitmapQrcode);

                        qrcodeBitmapFromView = ViewToBitmapUtil.convertViewToBitmap(imgView);

                        if (qrcodeBitmapFromView != null) {
                            // The unscaled origin coordinates are used here because this canvas is
                            // in template pixels, unlike the preview, which uses the scaled
                            // values.
                            cav.drawBitmap(qrcodeBitmapFromView, originQrcodeX, originQrcodeY, null);
                        }
                    }

                    // Saved under desDir with fileName, the same place desFile points to, so the
                    // exists check above finds it next time.
                    UtilPicture.saveSelfDirectoryPng(bg, 100, desDir.getPath(), fileName);
                    // The scan broadcast makes the new file appear in the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(desDir.getPath(), fileName))));

                    // Only the file is handed on, so the composed bitmap is freed right after
                    // saving.
                    if (!bg.isRecycled()) {
                        bg.recycle();
                    }
                    callBack.onCallBack(desFile);
                }
            });

        }
    }

    /**
     * Serves the prebuilt views in viewList. Each page object is the view itself, which is why
     * isViewFromObject compares by identity. getItemPosition stays at the default, so page changes
     * are applied by installing a new Adapter.
     */
    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed views stay in viewList and are added back unchanged when the pager
            // instantiates that position again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }
}
