package com.jx885.reward;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Starts the stand-in server and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    /** A fresh server for each test, so that no test sees another's changes. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        BaseDefaultPreferences.setServerRoot(server.getRoot());
    }

    /** Ends the test's server; the app's subscribers (screens a test left open) leave with the test's app. */
    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field ranks = com.jx885.reward.controller.RankRefreshController.class.getDeclaredField("mModel");
        ranks.setAccessible(true);
        ranks.set(null, null);
    }

    /** Signs the seed coach in through the stand-in server and stores the user, as the login screen does. */
    protected static void signIn() throws Exception {
        com.jx885.reward.storage.UserPreferences.setUser(
                com.jx885.reward.http.UserAction.login("13800138000", "123456").getUser());
    }

    /**
     * Plays the WeChat host's part: installs com.tencent.mm signed with the certificate that the WeChat SDK
     * checks (read from the SDK), so that the SDK hands it requests.
     */
    protected static void installWeChat() throws ReflectiveOperationException {
        installWeChat(0);
    }

    /** The same, with WeChat reporting the open SDK version it supports (0: none reported). */
    protected static void installWeChat(int openSdkVersion) throws ReflectiveOperationException {
        java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{
                new android.content.pm.Signature((String) certificate.get(null))};
        if (openSdkVersion > 0) {
            weChat.applicationInfo = new android.content.pm.ApplicationInfo();
            weChat.applicationInfo.packageName = weChat.packageName;
            weChat.applicationInfo.metaData = new android.os.Bundle();
            weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", openSdkVersion);
        }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The next request that the WeChat SDK handed over to WeChat from the screen (waits for it). */
    protected static Intent weChatRequest(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent request = nextStarted(screen);
        org.junit.Assert.assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        return request;
    }

    /** The stand-in's dictionary module ("<DictSystem>/<DictModule>"), so that a test can change what it holds. */
    protected static com.alibaba.fastjson.JSONObject dictionary(String module) throws ReflectiveOperationException {
        java.lang.reflect.Field seed = StubServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return ((com.alibaba.fastjson.JSONObject) seed.get(server)).getJSONObject("dict").getJSONObject(module);
    }

    /** Runs the main looper until the condition holds (work of other threads arrives meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Answers the screen's pending permission request as a user who taps "allow". */
    protected static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The activity that the screen started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("not shown: " + v, v != null && v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
