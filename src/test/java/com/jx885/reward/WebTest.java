/*
 * Exercises the app's web screens through Robolectric's shadow web view. Each screen is opened the
 * way the app opens it. page() calls the Jx885WebApi bridge by reflection, as a page script would.
 * Results are read back from started intents, toasts, dialogs, the clipboard, preferences and the
 * last URL the web view loaded. The app answers the page by loading a javascript: URL, which
 * pageJson unwraps. Some tests first sign in, install WeChat or register a fake WeChat provider,
 * and waitFor covers results that arrive later.
 */
package com.jx885.reward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.jx885.reward.privacy.WebActivityRule;
import com.jx885.reward.ui.web.WebActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jx885.library.album.PhotoBrowseActivity;
import com.jx885.library.album.PhotoPreviewActivity;
import com.jx885.library.http.BaseAction;
import com.jx885.library.util.Common;
import com.jx885.module.share.mulitQrcode.ShareMulitQrcodeActivity;
import com.jx885.reward.storage.LrjkPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.jx885.reward.ui.award.AWCreateActivity;
import com.jx885.reward.ui.graduation.GRHistoryActivity;
import com.jx885.reward.ui.mine.UserInfoActivity;
import com.jx885.reward.ui.web.WebLrjkActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Content jobs J15-J19: web pages, the page-to-app bridge Jx885WebApi, the spread page. */
public class WebTest extends AppTestBase {

    /**
     * Most tests open this page; the host is the loopback address.
     */
    private static final String PAGE = "http://127.0.0.1/oss/jpcyjl/html/privacy/privacy.html";

    private static WebView webView(Activity screen) {
        return screen.findViewById(R.id.webview_webview);
    }

    private static ShadowWebView web(Activity screen) {
        return shadowOf(webView(screen));
    }

    /**
     * Runs the tasks queued on the main looper, so work the screen posts, such as dialog cancels,
     * has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the bridge as the page's script does: Jx885WebApi.<name>(args); only exposed methods. */
    private static void page(Activity screen, String name, Object... args) {
        Object bridge = web(screen).getJavascriptInterface("Jx885WebApi");
        // Matches by name and argument count only, and the first declared method that fits is
        // used. Its JavascriptInterface annotation is required because a method without it could
        // not be reached from a real page.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                assertNotNull(name + " is not exposed", m.getAnnotation(JavascriptInterface.class));
                try {
                    m.setAccessible(true);
                    // Reflection unboxes boxed arguments such as Integer 0 into int parameters.
                    m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                idle();
                return;
            }
        }
        // Reached only when no declared method has this name and argument count.
        throw new AssertionError("no " + name);
    }

    /** What the app last handed to the page's Jx885WebJson. */
    private static JSONObject pageJson(Activity screen) {
        // The app answers with javascript:Jx885WebJson('...'), so the JSON lies between the
        // 25-character prefix and the closing two characters. For example,
        // javascript:Jx885WebJson('{"code":-1}') yields {"code":-1}.
        String js = web(screen).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:Jx885WebJson('"));
        return JSON.parseObject(js.substring(25, js.length() - 2));
    }

    private static String clip(Activity screen) {
        // Reads only the first item of the primary clip, which holds the text the bridge last
        // copied.
        android.content.ClipboardManager cm = (android.content.ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Intent started(Activity screen, Class<?> cls) {
        // Fails unless the screen started something of the expected class; the intent is returned
        // so its extras can be checked.
        Intent intent = nextStarted(screen);
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** WeChat's side of a mini-program launch: the SDK asks its provider with the request's fields. */
    private static class WeixinProvider extends ContentProvider {
        /**
         * Holds the selection arguments of the last launch query, and stays null until the SDK
         * asks; miniProgram reads the user name at index 1 and the path at index 2.
         */
        String[] launched;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the launch path is recorded; no cursor is needed, so null is returned.
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                launched = args;
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** What the app last sent to WeChat's own screen. */
    private WebActivity openPage(String url) {
        // start is called with the application context, so the launch intent is taken from the
        // application's shadow and then used to create the screen.
        Context app = RuntimeEnvironment.getApplication();
        WebActivity.start(app, url);
        Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
        return launch(WebActivity.class, intent);
    }

    /** J15: the page given by the caller, its title, JS dialogs, back, the error view and retry. */
    @Test
    public void webPage() {
        WebActivity screen = openPage(PAGE);
        ShadowWebView web = web(screen);
        assertEquals(PAGE, web.getLastLoadedUrl());
        WebChromeClient chrome = web.getWebChromeClient();
        chrome.onReceivedTitle(webView(screen), "驾培从业教练隐私政策说明");
        // The 12-character title is cut to its first 9 characters plus "..." in the toolbar.
        assertEquals("驾培从业教练隐私政...", ((Toolbar) screen.findViewById(R.id.actionbar)).getTitle().toString());

        // alert: a toast; confirm: the dialog's buttons answer the page; prompt: the typed text
        boolean[] answer = new boolean[1];
        // Every JsResult below shares this receiver, so answer[0] keeps the most recent result.
        JsResult.ResultReceiver receiver = r -> answer[0] = r.getResult();
        chrome.onJsAlert(webView(screen), PAGE, "已保存", new JsResult(receiver));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        chrome.onJsConfirm(webView(screen), PAGE, "确定删除吗？", new JsResult(receiver));
        // The dialog's right button confirms, so the page receives true.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pl_dialog_right);
        assertTrue(answer[0]);
        JsPromptResult prompt = new JsPromptResult(receiver);
        chrome.onJsPrompt(webView(screen), PAGE, "学员姓名", "", prompt);
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.lib_input_edit)).setText("李明 ");
        click(input.getWindow().getDecorView(), R.id.lib_input_fixed);
        assertEquals("李明", prompt.getStringResult());
        assertFalse(input.isShowing());
        assertFalse(shadowOf(prompt).wasCancelled());
        // back on a confirm answers the page with cancel
        JsResult confirm = new JsResult(receiver);
        chrome.onJsConfirm(webView(screen), PAGE, "确定删除吗？", confirm);
        // Idling lets the dialog's cancel reach the JsResult before it is checked.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        // back goes back in the page history first, then closes
        web.setCanGoBack(true);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // a failed load shows the retry button, which loads the page again
        web.getWebViewClient().onReceivedError(webView(screen), -2, "net::ERR", PAGE);
        View retry = screen.findViewById(R.id.webview_err);
        assertTrue(retry.isShown());
        assertEquals("提示", ((Toolbar) screen.findViewById(R.id.actionbar)).getTitle().toString());
        // Loading another URL first means the later check for PAGE can only pass if the retry
        // loads the page again.
        webView(screen).loadUrl("about:blank");
        web.performSuccessfulPageLoadClientCallbacks();
        click(screen.getWindow().getDecorView(), R.id.webview_err);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertFalse(retry.isShown());
        assertTrue(webView(screen).isShown());

        // With no history left, back closes the screen.
        web.setCanGoBack(false);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    /** The privacy and agreement page: the page's title in its own bar; back goes back, then closes. */
    @Test
    public void rulePage() {
        // This screen is also launched from the application context, so its intent comes from the
        // application's shadow.
        WebActivityRule.start(RuntimeEnvironment.getApplication(), PAGE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivityRule.class.getName(), intent.getComponent().getClassName());
        WebActivityRule screen = launch(WebActivityRule.class, intent);
        ShadowWebView web = web(screen);
        assertEquals(PAGE, web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(webView(screen), "隐私政策");
        // This screen puts the title in its own title view, not in the toolbar title checked in
        // webPage.
        android.widget.TextView title = screen.findViewById(R.id.lib_actionbar_title);
        assertTrue(title.isShown());
        assertEquals("隐私政策", title.getText().toString());
        web.setCanGoBack(true);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        web.setCanGoBack(false);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    /** J15: an input of type file opens the image chooser and gets the picked picture. */
    @Test
    public void fileChooser() {
        WebActivity screen = openPage(PAGE);
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        // No chooser params are passed, yet the screen still starts a chooser that wraps an
        // image-only GET_CONTENT.
        web(screen).getWebChromeClient().onShowFileChooser(webView(screen), callback, null);
        Intent chooser = nextStarted(screen);
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A single data URI in an OK result reaches the page as a one-element array.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
        // a cancelled chooser answers the page with no files
        web(screen).getWebChromeClient().onShowFileChooser(webView(screen), callback, null);
        // A cancelled result with no data sets the callback's value back to null, replacing the
        // earlier array.
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_CANCELED, null);
        assertEquals(null, picked[0]);
    }

    /** J15: with no network the page is not requested and the retry button shows. */
    @Test
    public void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network before the screen opens makes it skip loading, so the last
        // loaded URL stays null.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebActivity screen = openPage(PAGE);
        assertTrue(screen.findViewById(R.id.webview_err).isShown());
        assertEquals(null, web(screen).getLastLoadedUrl());
    }

    /** J16: the page opens the app's screens, the album and the browser. */
    @Test
    public void bridgeOpensScreens() {
        WebActivity screen = openPage(PAGE);
        // One URL with index 0 opens the single-picture preview, while a list separated by | opens
        // the album.
        page(screen, "BrowsePhoto", "http://127.0.0.1/a.png", 0);
        assertEquals("http://127.0.0.1/a.png", started(screen, PhotoPreviewActivity.class).getStringExtra("imgUrl"));
        page(screen, "BrowsePhoto", "http://127.0.0.1/a.png|http://127.0.0.1/b.png|http://127.0.0.1/c.png", 1);
        Intent browse = started(screen, PhotoBrowseActivity.class);
        assertEquals(3, browse.getStringArrayListExtra("imageUrls").size());
        // Index 1 of 3 is shown one-based, as 2/3.
        PhotoBrowseActivity album = launch(PhotoBrowseActivity.class, browse);
        assertEquals("2/3", ((android.widget.TextView) album.findViewById(R.id.lib_photo_index)).getText().toString());
        // An index past the end, 5 with only 2 pictures, falls back to position 0.
        page(screen, "BrowsePhoto", "http://127.0.0.1/a.png|http://127.0.0.1/b.png", 5);
        assertEquals(0, started(screen, PhotoBrowseActivity.class).getIntExtra("imagePosition", -1));

        page(screen, "EditCoachInfo");
        assertFalse(started(screen, UserInfoActivity.class).getBooleanExtra("showSave", true));
        page(screen, "GraduationHistory");
        started(screen, GRHistoryActivity.class);
        // The number passed becomes the default template id of the new award screen.
        page(screen, "CreateAward", 3);
        assertEquals(3, started(screen, AWCreateActivity.class).getIntExtra("defTemplateId", -1));
        // This screen is started from the application context, so it is read from the
        // application's shadow rather than the screen's.
        page(screen, "JumpAppController", "lrjk_spread");
        assertEquals(WebLrjkActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The URL opens in a new web screen with sharing turned off.
        page(screen, "WebViewLoadUrlController", "http://127.0.0.1/net/info/Newinfo.aspx?id=5");
        Intent other = started(screen, WebActivity.class);
        assertEquals("http://127.0.0.1/net/info/Newinfo.aspx?id=5", other.getStringExtra("url"));
        assertFalse(other.getBooleanExtra("isShowShare", true));
        // A weixin: URL opens nothing, while an https URL goes to the system browser as
        // ACTION_VIEW.
        page(screen, "JumpAppBrowser", "weixin://dl/chat");
        assertEquals(null, nextStarted(screen));
        page(screen, "JumpAppBrowser", "https://m.example.com/");
        Intent view = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.example.com/", view.getDataString());

        // Taobao: the text is copied and Taobao opens; without Taobao the page's own link opens
        page(screen, "GoToTaobao", "￥AbCd123￥", "https://m.tb.cn/h.abc");
        assertEquals("https://m.tb.cn/h.abc", web(screen).getLastLoadedUrl());
        // A launcher entry for the Taobao package is what lets the second call start Taobao
        // instead of loading the link.
        android.content.pm.ResolveInfo taobao = new android.content.pm.ResolveInfo();
        taobao.activityInfo = new android.content.pm.ActivityInfo();
        taobao.activityInfo.packageName = "com.taobao.taobao";
        taobao.activityInfo.name = "com.taobao.tao.welcome.Welcome";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.taobao.taobao"), taobao);
        page(screen, "GoToTaobao", "￥AbCd123￥", "https://m.tb.cn/h.abc");
        assertEquals("com.taobao.taobao", nextStarted(screen).getComponent().getPackageName());
        assertEquals("￥AbCd123￥", clip(screen));

        // The first argument becomes the dialog's message and the second is copied to the
        // clipboard.
        page(screen, "ContactKF", "添加客服微信，备注“推广”", "support_wx_01");
        android.app.Dialog kf = ShadowDialog.getLatestDialog();
        assertTrue(kf.isShowing());
        assertEquals("添加客服微信，备注“推广”",
                ((android.widget.TextView) kf.findViewById(R.id.lib_succ_message)).getText().toString());
        assertEquals("support_wx_01", clip(screen));
    }

    /** J16, J18: the page drives its web view, a progress dialog, and asks for the version. */
    @Test
    public void bridgeDrivesPage() {
        WebActivity screen = openPage(PAGE);
        ShadowWebView web = web(screen);
        page(screen, "WebViewRefresh");
        assertEquals(1, web.getReloadInvocations());
        // Two history entries give the web view somewhere to go back to and then return from.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "#2");
        page(screen, "WebViewGoBack");
        assertEquals(1, web.getGoBackInvocations());
        page(screen, "WebViewGoForward");
        assertEquals(1, web.getGoForwardInvocations());
        // After one back and one forward the history sits at its last entry, so this forward fails
        // and the page is answered with the method name and code -1.
        page(screen, "WebViewGoForward");
        JSONObject json = pageJson(screen);
        assertEquals("WebViewGoForward", json.getString("method"));
        assertEquals(-1, json.getIntValue("code"));
        // Going -3 steps in a two-entry history fails, and the message names the step count.
        page(screen, "WebViewGoBackForward", -3);
        assertEquals("没有页面-3", pageJson(screen).getString("msg"));
        page(screen, "WebViewLoadUrl", "http://127.0.0.1/oss/jpcyjl/html/protocol/index.html");
        assertEquals("http://127.0.0.1/oss/jpcyjl/html/protocol/index.html", web.getLastLoadedUrl());
        // A weixin: URL is refused, so the last loaded URL stays the protocol page.
        page(screen, "WebViewLoadUrl", "weixin://dl/chat");
        assertEquals("http://127.0.0.1/oss/jpcyjl/html/protocol/index.html", web.getLastLoadedUrl());
        page(screen, "GetVersion");
        json = pageJson(screen);
        assertEquals("GetVersion", json.getString("method"));
        // versionCode must match the installed version; versionName is checked against a fixed
        // literal.
        assertEquals(Common.thisVersionCode(), json.getJSONObject("data").getIntValue("versionCode"));
        assertEquals("2.9.7", json.getJSONObject("data").getString("versionName"));

        page(screen, "ProgDialogShow", "正在提交…", true);
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        page(screen, "ProgDialogDismiss");
        assertFalse(progress.isShowing());

        // the update check (getVersion.json): its spinner shows until the answer; the same version is told,
        // a newer one is offered
        page(screen, "CheckUpdate");
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        // The update check shows its own spinner, a different dialog from the progress dialog
        // dismissed above.
        assertTrue(spinner != progress);
        waitFor(() -> "当前最新版本哟".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinner.isShowing());
        // Lowering the installed version code by one makes the same server answer count as newer,
        // so the second check offers the update dialog.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).versionCode--;
        page(screen, "CheckUpdate");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.jx885.reward.ui.main.UpdateAppDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        page(screen, "WebViewFinish");
        assertTrue(screen.isFinishing());
    }

    /** J16: the page shares a link: DialogShare, then WeChat gets the web page. */
    @Test
    public void bridgeShare() throws Exception {
        // WeChat must be installed before the share dialog's WeChat button can send anything.
        installWeChat(0x28000000);
        WebActivity screen = openPage(PAGE);
        page(screen, "Share", "暑期学车优惠", "报名立减300元", "http://127.0.0.1/oss/act/summer.html", "");
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share.getWindow().getDecorView(), R.id.share_weixin_chat);
        // The request is rebuilt from the extras of the intent sent to WeChat, the same way WeChat
        // would read it.
        SendMessageToWX.Req req = new SendMessageToWX.Req(weChatRequest(screen).getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("暑期学车优惠", req.message.title);
        assertEquals("http://127.0.0.1/oss/act/summer.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** J17: share and open a mini program named by the dictionary, with the coach's id in its path. */
    @Test
    public void miniProgram() throws Exception {
        // After sign-in, the coach id 1001 appears in the mini program's path and in its web page
        // URL.
        signIn();
        installWeChat(0x28000000);
        WebActivity screen = openPage(PAGE);
        // The three strings together select a dictionary entry, which supplies the mini program's
        // user name, path and title.
        page(screen, "ShareMiniProgram", "jpcyjl_app_", "miniProgram_", "lrjk");
        SendMessageToWX.Req req = new SendMessageToWX.Req(weChatRequest(screen).getExtras());
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertTrue(mini.userName.startsWith("gh_5a1c0e3f7b21"));
        assertTrue(mini.path, mini.path.startsWith("pages/index/index") && mini.path.endsWith("?userid=1001"));
        // The fallback web page is built on the test server's root, with the coach id as jlid.
        assertEquals(server.getRoot() + "oss/jpcyjl/html/lrjk/index.html?jlid=1001", mini.webpageUrl);
        assertEquals("学车报名找我，优惠多多", req.message.title);
        assertTrue(req.message.thumbData.length > 0);

        WeixinProvider weixin = new WeixinProvider();
        // Registered under the SDK's provider authority so that the launch query reaches this
        // fake.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", weixin);
        page(screen, "OpenMiniProgram", "jpcyjl_app_", "miniProgram_", "lrjkCoach");
        // The launch query arrives later, so the test waits until the provider has recorded it.
        waitFor(() -> weixin.launched != null);
        assertEquals("gh_5a1c0e3f7b21", weixin.launched[1]);
        assertEquals("pages/coach/index", weixin.launched[2]);
    }

    /** J17: without WeChat nothing is asked; an entry the dictionary lacks is told, not shared. */
    @Test
    public void miniProgramErrors() throws Exception {
        signIn();
        WebActivity screen = openPage(PAGE);
        // With no WeChat installed, the open fails with a toast before any dialog is shown.
        page(screen, "OpenMiniProgram", "jpcyjl_app_", "miniProgram_", "lrjk");
        assertEquals("您没有安装微信呢", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        installWeChat(0x28000000);
        page(screen, "ShareMiniProgram", "jpcyjl_app_", "miniProgram_", "exam3d");
        // The earlier toast stays the latest until a new one replaces it, so waiting for it to
        // change shows that the share call has finished.
        waitFor(() -> !"您没有安装微信呢".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有该字典", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(screen));
    }

    /** J19: the spread page fetches the coach's two mini-program codes and its buttons share them. */
    @Test
    public void spreadPage() throws Exception {
        signIn();
        // Opening the spread screen loads its share page and fetches both codes for the signed-in
        // coach.
        WebLrjkActivity screen = launch(WebLrjkActivity.class, new Intent());
        assertEquals(BaseAction.getLrjkWebShareNew(), web(screen).getLastLoadedUrl());
        // Both preferences start empty and are filled once the fetches finish.
        waitFor(() -> !LrjkPreferences.getShareStuQrcode().isEmpty() && !LrjkPreferences.getShareCoachQrcode().isEmpty());
        String student = LrjkPreferences.getShareStuQrcode();
        String coach = LrjkPreferences.getShareCoachQrcode();
        assertTrue(student, student.startsWith(server.getRoot()) && !student.equals(coach));
        // Once both codes are fetched, neither time flag asks for another fetch.
        assertFalse(TimePreferences.isNeedGetLrjkQrcode());
        assertFalse(TimePreferences.isNeedGetLrjkCoachQrcode());

        // Each share button starts the multi-QR share screen with the stored code and a flag that
        // tells student from coach.
        page(screen, "LrjkShareStu");
        Intent share = started(screen, ShareMulitQrcodeActivity.class);
        assertFalse(share.getBooleanExtra("isShareCoach", true));
        assertEquals(student, share.getStringExtra("QRCodeUrl"));
        page(screen, "LrjkShareCoach");
        share = started(screen, ShareMulitQrcodeActivity.class);
        assertTrue(share.getBooleanExtra("isShareCoach", false));
        assertEquals(coach, share.getStringExtra("QRCodeUrl"));
    }

    /** J19: a code already stored is not asked again; the missing one is. */
    @Test
    public void spreadPageKeepsStoredCode() throws Exception {
        signIn();
        // Because a student code is stored before the screen opens, only the coach code is
        // fetched.
        LrjkPreferences.setShareStuQrcode("http://127.0.0.1/qr/kept.png");
        launch(WebLrjkActivity.class, new Intent());
        waitFor(() -> !LrjkPreferences.getShareCoachQrcode().isEmpty());
        assertEquals("http://127.0.0.1/qr/kept.png", LrjkPreferences.getShareStuQrcode());
        // The student flag still asks for a fetch, because no fetch ran to clear it.
        assertTrue(TimePreferences.isNeedGetLrjkQrcode());
    }
}
