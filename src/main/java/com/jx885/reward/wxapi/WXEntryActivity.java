/*
 * Receives WeChat callbacks through ShareSDK's WechatHandlerActivity. A get-message request with a
 * message relaunches the app's launcher activity. A show-message request carrying a
 * WXAppExtendObject shows its extInfo in a toast. The response callback only reads the extra
 * message of a mini-program launch result. The static helper builds and sends a mini-program
 * launch request with the app's WeChat app id.
 */
package com.jx885.reward.wxapi;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.jx885.library.util.Common;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null) {
            // The intent comes from the package manager for this app's own package, so the app's
            // launcher entry is started rather than a fixed activity.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Only a WXAppExtendObject payload carries extInfo, so messages of any other media type
        // are ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject appExtend = (WXAppExtendObject)wxMediaMessage.mediaObject;
            Toast.makeText(this, appExtend.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    public void onResp(BaseResp resp) {
        // 19: 小程序返回
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The cast relies on the type check above, which selects mini-program launch
            // responses.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
        }
    }

    /**
     * 启动录入小程序
     *
     * @param mContext
     * @param userName  小程序ID
     * @param path 小程序页面路径，问号后的参数会被去掉
     */
    public static void startLrjkMiniProgram(Context mContext, String userName, String path) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // Only the last "?" is used: "pages/home?id=3" becomes "pages/home", and "a?b?c" becomes
        // "a?b". A path with no "?" is passed unchanged. path must not be null.
        int queryIndex = path.lastIndexOf("?");
        req.path = queryIndex >= 0 ? path.substring(0, queryIndex) : path;
        wxapi.sendReq(req);
    }

}
