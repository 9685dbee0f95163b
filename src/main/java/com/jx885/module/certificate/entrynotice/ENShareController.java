/*
 * Gets an admission-notice image onto the device as a local file, then either inserts it into the
 * photo album or shares it to a WeChat chat or the WeChat timeline. Each entry point first uses
 * the photo's stored local path, then a file in the certificate/entryNotice folder named by the
 * MD5 of its OSS URL. Only if neither is found does it download the image through Glide on a
 * background task. The download passes a type code (1 album, 2 chat, 3 timeline) that picks the
 * action once the copy finishes. A share through the WeChat SDK also records the notice id in a
 * field and reports one more share to the server.
 */
package com.jx885.module.certificate.entrynotice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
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

public class ENShareController {
    private final Context mContext;

    /**
     * Set just before updateShareTime, which takes it for its background task, so it holds the id
     * of the most recent SDK share.
     */
    private String noticeDiplomaId;
    private String attachPath;

    private static ENShareController sInstance;

    /**
     * Double-checked lazy creation: the Context from the first call is kept by the single
     * instance, and contexts passed on later calls are ignored.
     */
    public static ENShareController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ENShareController.class) {
                if (sInstance == null) {
                    sInstance = new ENShareController(context);
                }
            }
        }
        return sInstance;
    }


    private ENShareController(Context context) {
        mContext = context;

        // Every downloaded copy is stored in this folder, and its path is resolved once here.
        attachPath = BaseApp.getSdcardFolder("certificate", "entryNotice");
    }

    /**
     * 微信分享
     */
    void shareWXChat(BeanENPhoto ePhoto) {
        // A path already on the bean skips both lookup and download, and it is not checked for
        // existence.
        if (TextUtils.isEmpty(ePhoto.getLocalSavePath())) {
            String ossUrlPath = ePhoto.getOssUrl();
            // The file name is the MD5 of the OSS URL with ".png", the name downloadFromOSSPath
            // writes, so the same URL always maps to the same file.
            File destFile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrlPath) + ".png");
            if (destFile.exists()) {
                ePhoto.setLocalSavePath(destFile.getAbsolutePath());
                shareToWeixinChat(ePhoto);
            } else {
                // Type 2 makes the download callback share to a chat.
                downloadFromOSSPath(ossUrlPath, ePhoto, 2);
            }
        } else {
            shareToWeixinChat(ePhoto);
        }
    }

    /**
     * 微信分享
     */
    void shareWXPYQ(BeanENPhoto ePhoto) {
        if (TextUtils.isEmpty(ePhoto.getLocalSavePath())) {
            String ossUrlPath = ePhoto.getOssUrl();
            File destFile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrlPath) + ".png");
            if (destFile.exists()) {
                ePhoto.setLocalSavePath(destFile.getAbsolutePath());
                shareToWeixinPyq(ePhoto);
            } else {
                // Type 3 makes the download callback share to the timeline.
                downloadFromOSSPath(ossUrlPath, ePhoto, 3);
            }
        } else {
            shareToWeixinPyq(ePhoto);
        }
    }

    /**
     * 保存到相册
     */
    void saveToLocalAlbum(BeanENPhoto ePhoto) {
        String localSavePath = ePhoto.getLocalSavePath();
        if (TextUtils.isEmpty(localSavePath)) {
            String ossUrlPath = ePhoto.getOssUrl();
            // This name carries .png, matching what downloadFromOSSPath writes, so an image
            // downloaded once is found here on later saves without downloading again.
            File destFile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrlPath) + ".png");
            if (destFile.exists()) {
                ePhoto.setLocalSavePath(destFile.getAbsolutePath());
                saveToLocalAlbum(destFile.getAbsolutePath(), ePhoto);
            } else {
                downloadFromOSSPath(ossUrlPath, ePhoto, 1);
            }
        } else {
            saveToLocalAlbum(localSavePath, ePhoto);
        }
    }

    /**
     * OSS的path
     *
     * @param ossUrlPath OSS路径
     */
    private void downloadFromOSSPath(final String ossUrlPath, final BeanENPhoto ePhoto, final int type) {
        // Glide's downloadOnly yields the original-size file, and get() blocks until it arrives,
        // so the load runs inside doInBackground.
        AsyncTaskManager.getInstance(mContext).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String params) {
                FutureTarget<File> futureTarget = Glide.with(mContext).load(ossUrlPath).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    return futureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // An interrupt or a failed load returns null, which onSuccess reports with a 保存失败
                // toast rather than going through onFailure.
                return null;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                File cacheFile = (File) result;
                if (cacheFile != null) {
                    File destFile = new File(attachPath + File.separator + HttpUtils.getStringMD5(ossUrlPath) + ".png");
                    NLog.d("info", "Glide存储的路径：" + cacheFile.getAbsolutePath());
                    // The image is copied out of Glide's cache into the attach folder, and that
                    // copy becomes the bean's local path for every later action.
                    Common.copyFileToFile(cacheFile.getAbsolutePath(), destFile.getAbsolutePath());
                    NLog.i("info", "已下载，本地地址：---》" + destFile.getAbsolutePath());

                    ePhoto.setLocalSavePath(destFile.getAbsolutePath());
                    // Only the values 1, 2 and 3 act; any other type stores the path and does
                    // nothing more.
                    if (type == 1) {
                        saveToLocalAlbum(destFile.getAbsolutePath(), ePhoto);
                    } else if (type == 2) {
                        shareToWeixinChat(ePhoto);//聊天
                    } else if (type == 3) {
                        shareToWeixinPyq(ePhoto);//朋友圈
                    }
                } else {
                    UtilToast.showErr("保存失败");
                }
            }

            @Override
            public void onFailure(int requestCode, int error, Object result) {
                // Errors raised by the task manager itself are shown as a toast with the
                // description HttpUtils gives for the error code.
                UtilToast.show(HttpUtils.getFailureDesc(error, result));
            }
        });
    }

    private void saveToLocalAlbum(String filePath, BeanENPhoto ePhoto) {
        try {
            String studentName = ePhoto.getStudentName();
            // For example, student 张三 saved at time 1234 ms gives 入学通知书-张三-1234.png; the timestamp
            // keeps repeated saves apart.
            String fileName = "入学通知书-" + studentName + "-" + System.currentTimeMillis() + ".png";
            //将图片文件保存到手机相册中，成为一个公共资源
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), filePath, fileName, "入学通知书-" + studentName);
            // Asks the media scanner to index the source file as well, separately from the album
            // entry that insertImage creates.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
            UtilToast.showSucc("已保存至相册");
        } catch (FileNotFoundException e) {
            // A missing file is logged and shown as a failed save.
            e.printStackTrace();
            UtilToast.showErr("保存失败");
        }
    }

    private void shareToWeixinChat(BeanENPhoto ePhoto) {
        // The preference selects the WeChat open SDK; otherwise WXShareUtils shares the file and
        // no share count is reported.
        if (CertificatePreferences.isUseWeixin()) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
            // 初始化一个WXImageObject对象
            WXImageObject imageObject = new WXImageObject();
            // 设置文件路径
            imageObject.setImagePath(ePhoto.getLocalSavePath());

            // 初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            // 构造一个Req--微信分享消息
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;//聊天

            // 调用api接口，发送数据
            iwxapi.sendReq(req);

            // The id must be stored before updateShareTime runs, because that method reads this
            // field rather than taking a parameter. The count is updated whatever sendReq
            // returns.
            noticeDiplomaId = ePhoto.getNoticeDiplomaId();
            updateShareTime();
        } else {
            WXShareUtils.shareImageChat(mContext, ePhoto.getLocalSavePath());
        }
    }

    /**
     * Works like shareToWeixinChat except that the scene is the timeline.
     */
    private void shareToWeixinPyq(BeanENPhoto ePhoto) {
        if (CertificatePreferences.isUseWeixin()) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
            // 初始化一个WXImageObject对象
            WXImageObject imageObject = new WXImageObject();
            // 设置文件路径
            imageObject.setImagePath(ePhoto.getLocalSavePath());

            // 初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            // 构造一个Req--微信分享消息
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈

            // 调用api接口，发送数据
            iwxapi.sendReq(req);

            noticeDiplomaId = ePhoto.getNoticeDiplomaId();
            updateShareTime();
        } else {
            WXShareUtils.shareImagePyq(mContext, ePhoto.getLocalSavePath());
        }
    }

    //更新入学通知书的分享次数
    private void updateShareTime() {
        // Both callbacks are empty, so a failed count update has no effect on the UI. It uses
        // request code 1, the same code downloadFromOSSPath uses. The id is taken now, so a later
        // share cannot change it before the task runs.
        final String shareId = noticeDiplomaId;
        AsyncTaskManager.getInstance(mContext).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String params) throws HttpException {
                return NoticeDiplomaAction.updateNoticeShareTimes(shareId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
            }

            @Override
            public void onFailure(int requestCode, int error, Object result) {
            }
        });
    }
}
