/*
 * Shares or saves poster images. Each public action first makes sure the poster has a local file,
 * then either acts at once or downloads the template with Glide on a background task and continues
 * in that task's callback. A downloaded copy is stored in the share attachment folder, named by
 * the MD5 of the template URL plus ".png". One shared instance keeps the first Context it received
 * and the static params given through setBeanJKStaticParam. Those params decide whether WeChat
 * sharing goes through the SDK or through WXShareUtils, so set them before sharing.
 */
package com.jx885.module.share.mulitQrcode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.library.util.WXShareUtils;
import com.jx885.module.share.ModuleUtils;
import com.jx885.module.share.model.BeanJKStaticParam;
import com.jx885.module.share.model.BeanMulitQrcode;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

public class ShareMulitQrCodeController {

    private static ShareMulitQrCodeController sInstance;
    private final Context mContext;
    private String attachPath;
    private BeanJKStaticParam mBeanStaticParam;

    /**
     * Double-checked locking on the class; once the instance exists, the context passed on later
     * calls is ignored.
     */
    public static ShareMulitQrCodeController getInstance(Context context) {
        if (null == sInstance) {
            synchronized (ShareMulitQrCodeController.class) {
                if (null == sInstance)
                    sInstance = new ShareMulitQrCodeController(context);
            }
        }
        return sInstance;
    }

    private ShareMulitQrCodeController(Context context) {
        mContext = context;
        // Resolved once here; all poster files are looked up in this folder and copied into it.
        attachPath = ModuleUtils.getAttachPath("share");
    }

    /**
     * Until this is called, mBeanStaticParam is null and both share paths fall back to
     * WXShareUtils.
     */
    public void setBeanJKStaticParam(BeanJKStaticParam beanJKStaticParam) {
        this.mBeanStaticParam = beanJKStaticParam;
    }

    /**
     * Checks run in this order: the poster's own localSavePath wins, then a file in attachPath
     * named by the URL's MD5 is reused, and only then is the template downloaded. Type 2 tells the
     * download callback to share to a chat.
     */
    public void shareWXChat(BeanMulitQrcode poster) {
        if (TextUtils.isEmpty(poster.getLocalSavePath())) {
            String ossPath = poster.getTemplateUrl();
            File tmpFile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossPath));
            if (tmpFile.exists()) {
                poster.setLocalSavePath(tmpFile.getAbsolutePath());
                shareToWeixinChat(poster);
            } else
                downloadFromOSSPath(ossPath, poster, 2);
        } else {
            shareToWeixinChat(poster);
        }
    }

    /**
     * Same lookup as shareWXChat, but with type 3, so the download callback shares to the timeline
     * instead.
     */
    public void shareWXPYQ(BeanMulitQrcode poster) {
        if (TextUtils.isEmpty(poster.getLocalSavePath())) {
            String ossPath = poster.getTemplateUrl();
            File tmpFile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossPath));
            if (tmpFile.exists()) {
                poster.setLocalSavePath(tmpFile.getAbsolutePath());
                shareToWeixinPyq(poster);
            } else
                downloadFromOSSPath(ossPath, poster, 3);
        } else {
            shareToWeixinPyq(poster);
        }
    }

    /**
     * Looks for the MD5-named ".png" copy, which is the name the download step writes, and passes
     * type 1 so the callback inserts the image into the album.
     */
    public void saveToLocalAlbum(BeanMulitQrcode poster) {
        String locSavePath = poster.getLocalSavePath();
        if (TextUtils.isEmpty(locSavePath)) {
            String ossPath = poster.getTemplateUrl();
            File tmpFile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossPath) + ".png");
            if (tmpFile.exists()) {
                poster.setLocalSavePath(tmpFile.getAbsolutePath());
                saveToLocalAlbum(tmpFile.getAbsolutePath(), poster);
            } else
                downloadFromOSSPath(ossPath, poster, 1);
        } else {
            saveToLocalAlbum(locSavePath, poster);
        }
    }

    /**
     * type selects the step that follows once the file exists: 1 saves to the album, 2 shares to a
     * chat, 3 shares to the timeline; any other value only records the local path.
     */
    private void downloadFromOSSPath(final String ossUrlPath, final BeanMulitQrcode photo, final int type) {
        AsyncTaskManager.getInstance(mContext).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) {
                File file = null;
                try {
                    // Runs in the background; get() blocks until Glide's original-size file is
                    // ready, and an interrupt or execution failure leaves file null.
                    file = Glide.with(mContext).load(ossUrlPath).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                return file;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result means the background download failed, and it is reported as a save
                // failure.
                File file = (File) result;
                if (file != null) {
                    File newfile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrlPath) + ".png");
                    NLog.d("info", "Glide存储的路径：" + file.getAbsolutePath());
                    // Copies Glide's file to the stable "<md5>.png" name, so later calls can reuse
                    // it without downloading again.
                    Common.copyFileToFile(file.getAbsolutePath(), newfile.getAbsolutePath());
                    NLog.i("info", "已下载，本地地址：---》" + newfile.getAbsolutePath());
                    // The path is set before dispatching because the share methods read the image
                    // location from poster.getLocalSavePath().
                    photo.setLocalSavePath(newfile.getAbsolutePath());

                    if (type == 1)
                        saveToLocalAlbum(newfile.getAbsolutePath(), photo);
                    else if (type == 2)
                        shareToWeixinChat(photo);
                    else if (type == 3)
                        shareToWeixinPyq(photo);
                } else {
                    UtilToast.showErr("保存失败");
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // Request-level failures show a message built from the state and result, instead
                // of the save error.
                UtilToast.show(HttpUtils.getFailureDesc(state, result));
            }
        });

    }

    private void saveToLocalAlbum(String locSavePath, BeanMulitQrcode poster) {
        try {
            String title = poster.getTitle();
            String fileName = "海报-" + title + "-" + System.currentTimeMillis() + ".png";
            // The timestamp in the title keeps repeated saves of the same poster apart. A
            // FileNotFoundException for a missing path is only printed, so no success toast
            // appears.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), locSavePath, fileName, "海报-" + title);
            // Also asks the media scanner to index the file at its own path.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(locSavePath))));
            UtilToast.showSucc("已保存至相册");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void shareToWeixinChat(BeanMulitQrcode poster) {
        // The SDK path needs static params with useWeixin true; the request carries only the image
        // file path, and WXSceneSession sends it to a chat.
        if (mBeanStaticParam != null && mBeanStaticParam.isUseWeixin()) {
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(poster.getLocalSavePath());
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            // Fallback used when the static params are absent or useWeixin is false.
            WXShareUtils.shareImageChat(mContext, poster.getLocalSavePath());
        }
    }

    private void shareToWeixinPyq(final BeanMulitQrcode poster) {
        if (mBeanStaticParam != null && mBeanStaticParam.isUseWeixin()) {
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(poster.getLocalSavePath());
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // WXSceneTimeline posts the image to the Moments timeline rather than to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            WXShareUtils.shareImagePyq(mContext, poster.getLocalSavePath());
        }
    }

}
