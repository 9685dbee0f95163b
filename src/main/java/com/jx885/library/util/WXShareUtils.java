/*
 * Sharing to WeChat. The SDK routes (web page, mini program, image) go through the WeChat
 * OpenSDK with the app's WeChat id; shareImageChat / shareImagePyq hand a local picture to
 * WeChat's own share screens without the SDK. Scene 0 is a chat, 1 is Moments.
 */
package com.jx885.library.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXShareUtils {

    private static final String WX_PACKAGE = "com.tencent.mm";
    /** Side of the thumbnails sent with a share. */
    private static final int THUMB_SIZE = 150;
    /** WeChat versions from this one read shared files through a FileProvider uri. */
    private static final int WX_FILE_PROVIDER_API = 0x27000D00;
    /** Largest mini-program cover WeChat accepts. */
    private static final int MINI_PROGRAM_THUMB_MAX = 128 * 1024;

    /** A local picture to a WeChat chat, through WeChat's share screen. */
    public static void shareImageChat(Context context, String localImagePath) {
        shareImageIntent(context, localImagePath, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    /** A local picture to Moments, through WeChat's share screen. */
    public static void shareImagePyq(Context context, String localImagePath) {
        shareImageIntent(context, localImagePath, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    /**
     * A web page link with title, description and a thumbnail loaded from imageUrl (sent without
     * thumbnail when it cannot be loaded).
     */
    public static void shareWxHttp(final Context context, final int scene, final String url, final String title,
                                   final String description, String imageUrl) {
        final IWXAPI api = api(context);
        if (api == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            sendWebpage(api, scene, url, title, description, null);
            return;
        }
        Glide.with(context.getApplicationContext()).asBitmap().load(imageUrl)
                .into(new CustomTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        sendWebpage(api, scene, url, title, description, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        sendWebpage(api, scene, url, title, description, null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * A mini-program card to a chat; webpageUrl opens on WeChat versions without mini programs.
     */
    public static void shareWeixinMiniprogram(Context context, String userName, Bitmap thumb, String title,
                                              String description, String path, String webpageUrl) {
        IWXAPI api = api(context);
        if (api == null) {
            return;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = userName;
        miniProgram.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.thumbData = compressTo(thumb, MINI_PROGRAM_THUMB_MAX);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** A local picture through the SDK. */
    public static void shareWxImg(Context context, String imagePath, int scene) {
        IWXAPI api = api(context);
        if (api == null) {
            return;
        }
        Bitmap thumb = decodeSampled(imagePath, THUMB_SIZE);
        if (thumb == null) {
            UtilToast.showErr("分享出错，请稍后再试");
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && api.getWXAppSupportAPI() >= WX_FILE_PROVIDER_API) {
            Uri uri = FileProvider.getUriForFile(context, Common.getPackageName() + ".provider", new File(imagePath));
            context.grantUriPermission(WX_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imgObj.setImagePath(uri.toString());
        } else {
            imgObj.setImagePath(imagePath);
        }
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        int thumbHeight = Math.max(1, THUMB_SIZE * thumb.getHeight() / Math.max(1, thumb.getWidth()));
        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, thumbHeight, true), true);
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** The picture in a local file, or null. */
    public static Bitmap getBitmap(String localPath) {
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(localPath);
    }

    /** JPEG bytes of the bitmap (for thumbnails). */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /** A unique transaction id, tagged with the type of the request. */
    public static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /** A folder of the app's own files for share pictures (created). */
    public static File getFileDir(Context context, String subDir) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, subDir);
        dir.mkdirs();
        return dir;
    }

    private static IWXAPI api(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Common.getWeixinAppId(), true);
        if (!api.isWXAppInstalled()) {
            UtilToast.show("您没有安装微信呢");
            return null;
        }
        api.registerApp(Common.getWeixinAppId());
        return api;
    }

    private static void sendWebpage(IWXAPI api, int scene, String url, String title, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // The loaded bitmap belongs to Glide: only a scaled copy may be recycled
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = bmpToByteArray(scaled, scaled != thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static void shareImageIntent(Context context, String localImagePath, String wxActivity) {
        File file = new File(localImagePath);
        if (!file.exists()) {
            UtilToast.showErr("分享出错，请稍后再试");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WX_PACKAGE, wxActivity));
        intent.setType("image/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, Common.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UtilToast.show("您没有安装微信呢");
        }
    }

    /** The file's picture shrunk (by powers of two) until its longer side is near maxSide. */
    private static Bitmap decodeSampled(String path, int maxSide) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int side = Math.max(opts.outWidth, opts.outHeight);
        if (side <= 0) {
            return null;
        }
        int sample = 1;
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** JPEG bytes no larger than maxBytes, lowering the quality and then the size as needed. */
    private static byte[] compressTo(Bitmap bitmap, int maxBytes) {
        Bitmap bmp = bitmap;
        while (true) {
            for (int quality = 90; quality >= 30; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes || bmp.getWidth() <= 50) {
                    return out.toByteArray();
                }
            }
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, Math.max(1, bmp.getHeight() / 2), true);
        }
    }
}
