/*
 * Gets a diploma image, found by its OSS URL, onto the device and then saves it to the photo album
 * or sends it to a WeChat chat or to Moments. Each public entry point first reuses the bean's
 * recorded local path, then a file in the diploma folder named by the MD5 of the URL, and only
 * otherwise downloads. The download callback writes the local path back onto the bean and resumes
 * the chosen action through a type code. Sharing goes through the WeChat SDK when the stored
 * preference allows it, and through WXShareUtils otherwise.
 */
package com.jx885.module.certificate.diploma;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jx885.library.BaseApp;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.library.util.WXShareUtils;
import com.jx885.module.certificate.http.NoticeDiplomaAction;
import com.jx885.module.certificate.model.BeanENPhoto;
import com.jx885.module.certificate.storage.CertificatePreferences;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

public class DCShareController {

    private static DCShareController sInstance;

    /**
     * Double-checked lazy creation of the singleton. Only the context passed on the very first
     * call is kept, and contexts passed on later calls are ignored.
     */
    public static DCShareController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DCShareController.class) {
                if (sInstance == null) {
                    sInstance = new DCShareController(context);
                }
            }
        }
        return sInstance;
    }

    private final Context mContext;
    /**
     * The folder that holds local copies of diplomas. Copies are named by the MD5 of their OSS
     * URL, so the same URL always maps to the same file name.
     */
    private String attachPath;

    private DCShareController(Context context) {
        this.mContext = context;
        // Resolved once per instance from BaseApp for the certificate/diploma pair, and shared by
        // every lookup and download below.
        attachPath = BaseApp.getSdcardFolder("certificate", "diploma");
    }

    // ========================================
    // ============ 微信分享 ============
    // ========================================

    /**
     * 微信分享，直接分享图片
     */
    void shareWXChat(BeanENPhoto bean) {
        // A non-empty path means an earlier call already resolved a file for this bean, so the
        // lookup and the download are skipped.
        String localSavePath = bean.getLocalSavePath();
        if (TextUtils.isEmpty(localSavePath)) {
            String ossUrl = bean.getOssUrl();
            // Looks for a cached copy by the MD5 of the OSS URL. A hit is stored on the bean so
            // that later calls take the fast branch.
            File file = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrl) + ".png");
            if (file.exists()) {
                bean.setLocalSavePath(file.getAbsolutePath());
                shareToWeixinChatNew(bean);
            } else {
                // Type 2 makes the download callback continue with a chat share once the file is
                // saved.
                downloadFromOSSPath(ossUrl, bean, 2);
            }
        } else {
            shareToWeixinChatNew(bean);
        }
    }

    /**
     * 微信朋友圈分享，直接分享图片
     */
    void shareWXPYQ(BeanENPhoto bean) {
        String localSavePath = bean.getLocalSavePath();
        if (TextUtils.isEmpty(localSavePath)) {
            String ossUrl = bean.getOssUrl();
            File file = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrl) + ".png");
            if (file.exists()) {
                bean.setLocalSavePath(file.getAbsolutePath());
                shareToWeixinPyqNew(bean);
            } else {
                // Type 3 makes the download callback continue with a Moments share.
                downloadFromOSSPath(ossUrl, bean, 3);
            }
        } else {
            shareToWeixinPyqNew(bean);
        }
    }

    // =================================================
    // ============ 保存至本地相册 ============
    // =================================================

    /**
     * 通知获得证件信息面板【保存到相册】
     * 保存至本地相册
     */
    void saveToLocalAlbum(BeanENPhoto bean) {
        String localSavePath = bean.getLocalSavePath();
        if (TextUtils.isEmpty(localSavePath)) {
            String ossUrl = bean.getOssUrl();
            // Like the share lookups, this name ends in ".png", the name downloadFromOSSPath
            // writes to.
            File file = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrl) + ".png");
            if (file.exists()) {
                bean.setLocalSavePath(file.getAbsolutePath());
                saveToLocalAlbum(file.getAbsolutePath(), bean);
            } else {
                // Type 1 makes the download callback continue with the album save.
                downloadFromOSSPath(ossUrl, bean, 1);
            }
        } else {
            saveToLocalAlbum(localSavePath, bean);
        }
    }

    /**
     * 下载图片后继续处理：type 1 保存到相册，2 分享到微信好友，3 分享到朋友圈
     */
    private void downloadFromOSSPath(final String ossUrlPath, final BeanENPhoto photo, final int type) {
        // AsyncTaskManager runs doInBackground off the main thread and hands its return value to
        // onSuccess. The blocking Glide get() needs this, because it cannot run on the UI thread.
        AsyncTaskManager.getInstance(mContext).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String url) {
                File target = null;
                try {
                    // Target.SIZE_ORIGINAL is Glide's original-size marker, so the full image is
                    // fetched and not a resized one. An interrupt or a load error leaves target
                    // null.
                    target = Glide.with(mContext)
                            .load(ossUrlPath)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                return target;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                File file = (File) result;
                // A null file means the Glide download failed. The user then sees a save-failed
                // toast, whatever the requested type.
                if (file != null) {
                    File downloadFile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrlPath) + ".png");
                    NLog.d("info", "Glide存储的路径：" + file.getAbsolutePath());
                    // Copies the file out of Glide's cache into attachPath under the MD5 name with
                    // ".png", so later lookups find it outside Glide's own storage.
                    Common.copyFileToFile(file.getAbsolutePath(), downloadFile.getAbsolutePath());
                    NLog.i("info", "已下载，本地地址：---》" + downloadFile.getAbsolutePath());
                    photo.setLocalSavePath(downloadFile.getAbsolutePath());
                    // Dispatches on the type code chosen by the caller. Any value other than 1, 2
                    // or 3 stores the path and does nothing more.
                    if (type == 1) {
                        saveToLocalAlbum(downloadFile.getAbsolutePath(), photo);
                    } else if (type == 2) {
                        shareToWeixinChatNew(photo);
                    } else if (type == 3) {
                        shareToWeixinPyqNew(photo);
                    }
                } else {
                    UtilToast.showErr("保存失败");
                }
            }

            @Override
            public void onFailure(int requestCode, int errcode, Object result) {
                UtilToast.show(HttpUtils.getFailureDesc(errcode, result));
            }
        });
    }

    /**
     * Inserts the file into MediaStore under a name built from the student name and the current
     * milliseconds. Repeated saves of the same diploma therefore get distinct names. If the path
     * is missing, a failure toast appears instead of the success one.
     */
    private void saveToLocalAlbum(String path, BeanENPhoto bean) {
        try {
            String name = bean.getStudentName();
            String fileName = "毕业证书" + "-" + name + "-" + System.currentTimeMillis() + ".png";
            // 把图片添加到相册
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, fileName, "毕业证书-" + name);
            // 即刻刷新相册
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            UtilToast.showSucc("已保存至相册");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            UtilToast.showErr("保存失败");
        }
    }

    // ===============================================
    // ============ 微信分享通用方法 ============
    // ===============================================

    /**
     * 微信分享
     */
    private void shareToWeixinChat(BeanENPhoto photo) {
        // The SDK path below hands WeChat the file path, records the notice id, and reports the
        // share to the server. The else branch does neither.
        if (CertificatePreferences.isUseWeixin()) {
            // 注册微信API
            IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
            // 分享图片的类
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(photo.getLocalSavePath());
            // 消息体
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // 构建一个请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // 调用api接口发送数据到微信
            wxApi.sendReq(req);

            // The id is stored in a field because updateShareTime reads it there, not as a
            // parameter.
            noticeDiplomaId = photo.getNoticeDiplomaId();

            updateShareTime();
        } else {
            WXShareUtils.shareImageChat(mContext, photo.getLocalSavePath());
        }
    }

    /**
     * Decodes the local file into a bitmap and sends it to a WeChat chat. A missing or undecodable
     * file gives a null bitmap and an error toast instead.
     */
    private void shareToWeixinChatNew(BeanENPhoto photo) {
        if (CertificatePreferences.isUseWeixin()) {
            Bitmap bitmap = WXShareUtils.getBitmap(photo.getLocalSavePath());
            if (bitmap != null) {
                // 注册微信API
                IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
                // 分享图片的类
                WXImageObject imgObj = new WXImageObject(bitmap);
                // 消息体
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // 手动创建缩略图
                Bitmap small = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                bitmap.recycle();
                msg.thumbData = WXShareUtils.bmpToByteArray(small, true);
                // 构建一个请求
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A tagged transaction id lets the WeChat response be matched to this image
                // request.
                req.transaction = WXShareUtils.buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // 调用api接口发送数据到微信
                wxApi.sendReq(req);
            } else {
                UtilToast.showErr("分享出错，请稍后再试");
            }
        } else {
            WXShareUtils.shareImageChat(mContext, photo.getLocalSavePath());
        }
    }

    /**
     * 微信朋友圈分享
     */
    private void shareToWeixinPyq(BeanENPhoto photo) {
        // Same as the chat variant except for the scene: WXSceneTimeline posts to Moments.
        if (CertificatePreferences.isUseWeixin()) {
            // 注册微信API
            IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
            // 分享图片的类
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(photo.getLocalSavePath());
            // 消息体
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // 构建一个请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口发送数据到微信
            wxApi.sendReq(req);

            noticeDiplomaId = photo.getNoticeDiplomaId();

            updateShareTime();
        } else {
            WXShareUtils.shareImagePyq(mContext, photo.getLocalSavePath());
        }
    }

    /**
     * Same steps as shareToWeixinChatNew, differing only in the Timeline scene and the
     * WXShareUtils Moments fallback.
     */
    private void shareToWeixinPyqNew(BeanENPhoto photo) {
        if (CertificatePreferences.isUseWeixin()) {
            Bitmap bitmap = WXShareUtils.getBitmap(photo.getLocalSavePath());
            if (bitmap != null) {
                // 注册微信API
                IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
                // 分享图片的类
                WXImageObject imgObj = new WXImageObject(bitmap);
                // 消息体
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // 手动创建缩略图
                Bitmap small = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                bitmap.recycle();
                msg.thumbData = WXShareUtils.bmpToByteArray(small, true);
                // 构建一个请求
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WXShareUtils.buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                // 调用api接口发送数据到微信
                wxApi.sendReq(req);
            } else {
                UtilToast.showErr("分享出错，请稍后再试");
            }
        } else {
            WXShareUtils.shareImagePyq(mContext, photo.getLocalSavePath());
        }
    }

    /**
     * Holds the notice id of the last SDK share, for updateShareTime to send.
     */
    private String noticeDiplomaId;

    /**
     * Reports a share of the notice named by noticeDiplomaId in the background; the id is read
     * before the task is queued, so a later share cannot change it. Both success and failure are
     * silently ignored.
     */
    private void updateShareTime() {
        final String shareId = noticeDiplomaId;
        AsyncTaskManager.getInstance(mContext).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String url) throws HttpException {
                return NoticeDiplomaAction.updateNoticeShareTimes(shareId);
            }

            @Override
            public void onSuccess(int requestCode, Object obj) {
            }

            @Override
            public void onFailure(int requestCode, int errorCode, Object obj) {
            }
        });
    }

}
