/*
 * Drives the WeChat entry screens the way WeChat does. fromWeChat sends a message through the
 * WeChat SDK's channel from a context posing as WeChat's package, and returns the intent that
 * results; that intent is then launched, or delivered to a screen that is already waiting. answer
 * turns an SDK response into the bundle the channel carries. installWeChatPay registers a WeChat
 * package that names a pay entry, and order supplies the payment extras the pay screen reads. The
 * tests check what each screen starts and toasts, and whether it finishes.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jx885.reward.ui.main.SplashActivity;
import com.jx885.reward.wxapi.WXEntryActivity;
import com.jx885.reward.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Main jobs J40-J41: WeChat's calls into the app's entry screens, and WeChat Pay. */
public class WeChatEntryTest extends AppTestBase {

    /**
     * Its shadow records activities started through the application context, which is how the
     * SDK's send is observed.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Plays WeChat: sends the entry screen a request or answer through the WeChat SDK's channel, from WeChat's package. */
    private static Intent fromWeChat(Class<? extends Activity> entry, Bundle message) {
        // The SDK takes the sender from the context's package name, so overriding it makes the
        // message look as if WeChat sent it; everything else goes to the real application.
        ContextWrapper weChat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // This writes into the caller's bundle, so the message passed in is changed in place
        // before it is sent.
        message.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The target is this app's own package and the given entry class, so the send becomes an
        // explicit start of that screen.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = message;
        MMessageActV2.send(weChat, args);
        // The intent is taken from the application's shadow; the assertion fails the test if the
        // SDK aimed it at any other class.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Uses the SDK's own toBundle, so the entry screen reads the response back exactly as it would
     * from WeChat.
     */
    private static Bundle answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    /** Installs WeChat as one that takes payments: it names the screen that takes the app's PayReq. */
    private static void installWeChatPay() throws Exception {
        // The base helper installs WeChat first. The package is then read back with its signatures
        // and meta-data, given the pay entry class name, and installed again over the first copy.
        installWeChat(0x28000000);
        PackageManager pm = app().getPackageManager();
        PackageInfo weChat = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.pay.PayEntry");
        shadowOf(pm).installPackage(weChat);
    }

    /**
     * These are the four extras the pay screen turns into a PayReq;
     * payWithoutWeChatOrOrderIsNotMade removes sign to make an incomplete order.
     */
    private static Intent order() {
        return new Intent().putExtra("prepayId", "wx20240601100000abc").putExtra("nonceStr", "5K8264ILTKCH16CQ")
                .putExtra("timeStamp", "1717207200").putExtra("sign", "C380BEC2BFD727A4B6845133519F3AD6");
    }

    /** J40: WeChat asking for a message opens the app; app data WeChat shows is told; a mini-program result closes quietly. */
    @Test
    public void weChatCallsReachTheEntryScreen() {
        // A request is serialized the same way as a response; the screen must hand off to the
        // splash screen and close itself.
        Bundle ask = new Bundle();
        new GetMessageFromWX.Req().toBundle(ask);
        WXEntryActivity entry = launch(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, ask));
        assertEquals(SplashActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        assertTrue(entry.isFinishing());

        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        // This extInfo is the text the screen is expected to show as a toast.
        show.message = new WXMediaMessage(new WXAppExtendObject("jlid=1001", (String) null));
        Bundle shown = new Bundle();
        show.toBundle(shown);
        launch(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, shown));
        assertEquals("jlid=1001", ShadowToast.getTextOfLatestToast());

        WXLaunchMiniProgram.Resp result = new WXLaunchMiniProgram.Resp();
        result.extMsg = "{\"done\":1}";
        // Clears the earlier toast so the null check below can only pass if this answer shows
        // none.
        ShadowToast.reset();
        entry = launch(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, answer(result)));
        assertTrue(entry.isFinishing());
        assertNull(nextStarted(entry));
        assertNull(ShadowToast.getLatestToast());
    }

    /** J41: the order goes to WeChat as a PayReq; WeChat's failure and cancel answers are told and end the screen unpaid. */
    @Test
    public void payRequestGoesToWeChatAndItsAnswerIsTold() throws Exception {
        // WeChat with a pay entry must be installed before the screen is built; otherwise the
        // screen takes the not-installed path shown in the next test.
        installWeChatPay();
        ActivityInfo screen = app().getPackageManager().getActivityInfo(new ComponentName(app(), WXPayEntryActivity.class), 0);
        // Exported lets WeChat's answer reach the screen from another package. Single top makes
        // the answer arrive on the existing screen, which controller.newIntent below relies on.
        assertTrue(screen.exported);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, screen.launchMode);
        // The two arrays are index-aligned: -1 must give the failure text and -2 the cancel text.
        int[] codes = {-1, -2};
        String[] told = {"--支付失败--", "--支付取消--"};
        for (int i = 0; i < codes.length; i++) {
            // Each round builds a fresh screen from the order's extras, and by the end of setup it
            // has sent its request.
            ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, order()).setup();
            Intent toWeChat = nextStarted(controller.get());
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            PayReq req = new PayReq();
            req.fromBundle(toWeChat.getExtras());
            assertEquals("wx20240601100000abc", req.prepayId);
            // This value is not among the order's extras, so the screen fills it in itself.
            assertEquals("Sign=WXPay", req.packageValue);
            assertEquals("C380BEC2BFD727A4B6845133519F3AD6", req.sign);

            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            // The answer carries the same prepay id, which ties it to the request just sent.
            resp.prepayId = req.prepayId;
            // WeChat's answer comes back to the waiting screen (single top) through onNewIntent.
            controller.newIntent(fromWeChat(WXPayEntryActivity.class, answer(resp)));
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
            assertTrue(controller.get().isFinishing());
            // Neither answer may leave the screen reporting success to its caller.
            assertNotEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        }
    }

    /** J41: without WeChat, or without a full order, nothing is paid. */
    @Test
    public void payWithoutWeChatOrOrderIsNotMade() throws Exception {
        // No WeChat is installed yet, so the screen must tell the user, close and start nothing.
        WXPayEntryActivity pay = launch(WXPayEntryActivity.class, order());
        assertEquals("你没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertNull(nextStarted(pay));

        installWeChatPay();
        // Every extra except sign is present, so with WeChat installed the missing sign alone must
        // make the screen fail without sending anything.
        Intent unsigned = order();
        unsigned.removeExtra("sign");
        pay = launch(WXPayEntryActivity.class, unsigned);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertNull(nextStarted(pay));
    }
}
