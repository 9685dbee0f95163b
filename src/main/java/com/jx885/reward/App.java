/*
 * Application class that sets up storage, third-party SDKs and a shared video cache, and routes
 * item ids to screens. onCreate only initializes MMKV. The sharing, analytics, push and ad SDKs
 * start later through initSdk, so code that depends on them needs initSdk to have run first.
 * getProxy keeps one HttpProxyCacheServer per application, built on the first request.
 * jumpToActivity is a static dispatcher any screen can call with a string id.
 */
package com.jx885.reward;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.danikula.videocache.HttpProxyCacheServer;
import com.igexin.sdk.PushManager;
import com.jx885.library.BaseApp;
import com.jx885.module.certificate.diploma.DCCreateActivity;
import com.jx885.module.certificate.entrynotice.ENCreateActivity;
import com.jx885.reward.common.TencentAdManager;
import com.jx885.reward.ui.award.AWCreateActivity;
import com.jx885.reward.ui.award.AWListActivity;
import com.jx885.reward.ui.graduation.GRCreateActivity;
import com.jx885.reward.ui.web.WebLrjkActivity;
import com.mob.MobSDK;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class App extends BaseApp {
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before any MMKV read or write, so it runs right after the base
        // setup.
        MMKV.initialize(this);
    }

    public void initSdk() {
        MobSDKInit();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        initGeTuiSdk();
        TencentAdManager.initAd(BaseApp.getContext());
    }


    public static String getSdcardByReward(String fileName) {
        return getSdcardFolder("reward", fileName);
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast assumes the application object is App; any other Application subclass throws
        // ClassCastException. The first call creates the server and stores it, and later calls
        // return that same instance.
        App app = (App) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    public static void jumpToActivity(Context mContext,String itemid){
        // TextUtils.equals tolerates null, so a null or unknown id falls through every branch and
        // opens nothing. For example, "award" opens the award list with true, while "award_new"
        // goes straight to creation.
        if (TextUtils.equals(itemid,"award")) {
            //奖状
            AWListActivity.start(mContext, true);
        }else if (TextUtils.equals(itemid,"award_new")) {
            //奖状
            AWCreateActivity.startCreate(mContext);
        }else if (TextUtils.equals(itemid,"lrjk_spread")) {
            WebLrjkActivity.start(mContext);
        }else if (TextUtils.equals(itemid,"addadmission_notice")) {
            //入学通知书
            ENCreateActivity.start(mContext);
        }else if (TextUtils.equals(itemid,"diploma_notice")) {
            //毕业证制作
            DCCreateActivity.start(mContext);
        }else if (TextUtils.equals(itemid,"graduation_blessing")) {
            //毕业赠言
            GRCreateActivity.startCreate(mContext);
        }
    }

    private void MobSDKInit() {
        // The privacy grant is submitted as true before MobSDK.init runs.
        MobSDK.submitPolicyGrantResult(true, null);
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        //微信好友
        HashMap<String, Object> dev_wxdb =new HashMap<>();
        // Each platform gets its own Id and SortId: friends use 4 and 1, moments use 5 and 2, so
        // the two registrations stay separate.
        dev_wxdb.put("Id", "4");
        dev_wxdb.put("SortId", "1");
        dev_wxdb.put("AppId", "YOUR_WECHAT_APP_ID");
        dev_wxdb.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        dev_wxdb.put("BypassApproval", "false");
        dev_wxdb.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, dev_wxdb);
        //微信朋友圈
        HashMap<String, Object> dev_wxpyq =new HashMap<>();
        dev_wxpyq.put("Id", "5");
        dev_wxpyq.put("SortId", "2");
        dev_wxpyq.put("AppId", "YOUR_WECHAT_APP_ID");
        dev_wxpyq.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        dev_wxpyq.put("BypassApproval", "false");
        dev_wxpyq.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, dev_wxpyq);
    }

    private void initGeTuiSdk() {
        PushManager.getInstance().initialize(this);
        // The silent period starts at hour 23 and lasts 7 hours, ending at 6:00. It is set only
        // when isPengl() returns false.
        if (!isPengl()) {
            PushManager.getInstance().setSilentTime(getApplicationContext(), 23, 7);
        }
    }

}
