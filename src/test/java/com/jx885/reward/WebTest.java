package com.jx885.reward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.jx885.reward.ui.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Content jobs J15-J19: web pages, the page-to-app bridge Jx885WebApi, the spread page. */
public class WebTest extends AppTestBase {

    private static final String PAGE = "http://127.0.0.1/oss/jpcyjl/html/privacy/privacy.html";

    private static WebView webView(Activity screen) {
        return screen.findViewById(R.id.webview_webview);
    }

    private static ShadowWebView web(Activity screen) {
        return shadowOf(webView(screen));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebActivity openPage(String url) {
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
        assertEquals("驾培从业教练隐私政...", ((Toolbar) screen.findViewById(R.id.actionbar)).getTitle().toString());

        // alert: a toast; confirm: the dialog's buttons answer the page; prompt: the typed text
        boolean[] answer = new boolean[1];
        JsResult.ResultReceiver receiver = r -> answer[0] = r.getResult();
        chrome.onJsAlert(webView(screen), PAGE, "已保存", new JsResult(receiver));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        chrome.onJsConfirm(webView(screen), PAGE, "确定删除吗？", new JsResult(receiver));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pl_dialog_right);
        assertTrue(answer[0]);
        JsPromptResult prompt = new JsPromptResult(receiver);
        chrome.onJsPrompt(webView(screen), PAGE, "学员姓名", "", prompt);
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.lib_input_edit)).setText("李明 ");
        click(input.getWindow().getDecorView(), R.id.lib_input_fixed);
        assertEquals("李明", prompt.getStringResult());
        assertFalse(input.isShowing());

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
        webView(screen).loadUrl("about:blank");
        web.performSuccessfulPageLoadClientCallbacks();
        click(screen.getWindow().getDecorView(), R.id.webview_err);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertFalse(retry.isShown());
        assertTrue(webView(screen).isShown());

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
        web(screen).getWebChromeClient().onShowFileChooser(webView(screen), callback, null);
        Intent chooser = nextStarted(screen);
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    /** J15: with no network the page is not requested and the retry button shows. */
    @Test
    public void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        WebActivity screen = openPage(PAGE);
        assertTrue(screen.findViewById(R.id.webview_err).isShown());
        assertEquals(null, web(screen).getLastLoadedUrl());
    }
}
