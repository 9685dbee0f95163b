/*
 * Runs the recruiting poster screen ShareMulitQrcodeActivity end to end against the test server.
 * It opens with a stored coach or student QR code, pages through the posters, saves the composed
 * poster to DCIM, and shares it to WeChat as a mini program card, an image or a web link,
 * depending on the share settings file. changeSettings rewrites that file before a test signs in,
 * which picks the share path. The Before method clears the controller singleton between tests, and
 * the fixed screen qualifiers with native graphics make the poster's size and pixels checkable.
 */
package com.jx885.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jx885.module.share.mulitQrcode.ShareMulitQrCodeController;
import com.jx885.module.share.mulitQrcode.ShareMulitQrcodeActivity;
import com.jx885.reward.AppTestBase;
import com.jx885.reward.storage.LrjkPreferences;
import com.jx885.reward.storage.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/** Module jobs B1-B2: recruiting posters with my QR code, saved or shared, and the chat button's card or link. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SharePosterTest extends AppTestBase {

    /**
     * This is the share settings JSON on the file host. Its data object holds the keys the tests
     * change, such as useXcx, useWeixin and shareCoach.wxId.
     */
    private static final String SETTINGS = "oss/lrjk/api/getLrjkProxyStaticParam.json";

    /**
     * A phone's storage (DCIM within the shared storage) with WeChat on it, signed as the WeChat SDK
     * checks it; the share screen is new to this app run.
     */
    @Before
    public void phoneWithWeixin() throws Exception {
        // Public storage directories are rooted at external storage, so poster() finds the DCIM
        // folder the screen writes to.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        installWeChat();
        // Clearing the controller's static instance by reflection gives each test a new
        // controller, with nothing kept from the previous test.
        java.lang.reflect.Field controller = ShareMulitQrCodeController.class.getDeclaredField("sInstance");
        controller.setAccessible(true);
        controller.set(null, null);
    }

    /**
     * Opens the posters as the web page's buttons do, with the QR code that WebLrjkActivity stored,
     * and waits for the first load to end.
     */
    private ShareMulitQrcodeActivity open(boolean coach) {
        // The server serves one QR image for coaches and one for students; the flag picks which.
        String qrcode = server.getRoot() + "net/jxapi/JKtext/qrcode_" + (coach ? "coach" : "stu") + ".png";
        if (coach) {
            LrjkPreferences.setShareCoachQrcode(qrcode);
        } else {
            LrjkPreferences.setShareStuQrcode(qrcode);
        }
        // start only fires an intent from the application context, so the test takes that intent
        // and launches the activity with it.
        ShareMulitQrcodeActivity.start(RuntimeEnvironment.getApplication(), coach,
                coach ? LrjkPreferences.getShareCoachQrcode() : LrjkPreferences.getShareStuQrcode());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareMulitQrcodeActivity screen = launch(ShareMulitQrcodeActivity.class, intent);
        // The adapter is set once the poster list load ends, whether it succeeds or fails; a
        // failed load gets a one-page adapter.
        waitFor(() -> pager(screen).getAdapter() != null);
        return screen;
    }

    private static ViewPager pager(Activity screen) {
        return screen.findViewById(R.id.mViewPager);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    /** What the screen handed to WeChat (the SDK's request, or WeChat's own share screen). */
    private static Intent sentToWeixin(Activity screen) {
        // A one-element array lets the lambda store the match it finds.
        Intent[] sent = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next started activity and keeps only one aimed at the
            // com.tencent.mm package, skipping any other screen started first.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && "com.tencent.mm".equals(next.getComponent().getPackageName())) {
                sent[0] = next;
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    /** Replaces the share settings file on the file host, as the operators upload a new one. */
    private static void changeSettings(Consumer<JSONObject> change) throws Exception {
        // The whole file is read, change edits its data object, and PUT writes it back; the 200
        // check stops the test if the write failed.
        URL url = new URL(server.getRoot() + SETTINGS);
        JSONObject file;
        try (InputStream in = url.openStream()) {
            file = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        change.accept(file.getJSONObject("data"));
        HttpURLConnection put = (HttpURLConnection) url.openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(file.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
    }

    /** The composed poster of the page: the screen writes it before it saves or shares it. */
    private static Bitmap poster(int page) {
        // Saved posters begin with "海报-" and end with "-" plus the page index and ".jpg"; exactly
        // one file must match the page.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.startsWith("海报-") && name.endsWith("-" + page + ".jpg"));
        assertEquals(1, files.length);
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    @Test
    public void coachPostersPageWithMyQrCodeAndSaveToGallery() throws Exception {
        // The poster list needs a signed-in user; without one the load fails, as the last test
        // shows.
        signIn();
        ShareMulitQrcodeActivity screen = open(true);
        ViewPager pager = pager(screen);
        // The coach list has three posters, and the intro text and bottom bar show that loading
        // succeeded.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("教练扫描海报上的二维码即可加入团队", text(screen, R.id.btn_intro));
        assertTrue(screen.findViewById(R.id.layout_bottom).isShown());
        // the QR code lies over each poster
        View page = pager.getChildAt(0);
        assertTrue(page.findViewById(R.id.qrcode).isShown());

        // Two right taps reach the last page, index 2, where the right arrow becomes INVISIBLE and
        // keeps its space; two left taps return to 0.
        tap(screen, R.id.btn_right);
        tap(screen, R.id.btn_right);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_right).getVisibility());
        tap(screen, R.id.btn_left);
        tap(screen, R.id.btn_left);
        assertEquals(0, pager.getCurrentItem());

        // Download asks for storage permission first; once it is allowed, the poster is written
        // and a success toast appears.
        tap(screen, R.id.btn_download);
        allowPermissions(screen);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap saved = poster(0);
        // The saved poster keeps the template size, 600 by 800.
        assertEquals(600, saved.getWidth());
        assertEquals(800, saved.getHeight());
        // my QR code at (226, 596), 150 wide, on the template
        assertNotEquals(saved.getPixel(100, 100), saved.getPixel(226 + 75, 596 + 75));
        // The code's centre, (301, 671), differs from the background at (100, 100), while (221,
        // 671), 5 px left of the code, matches it.
        assertEquals(saved.getPixel(100, 100), saved.getPixel(226 - 5, 596 + 75));
        // Saving also broadcasts a media scan, so the gallery picks up the file.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    @Test
    public void studentPosterSharedToMomentsOnceStorageIsAllowed() throws Exception {
        signIn();
        ShareMulitQrcodeActivity screen = open(false);
        assertEquals(2, pager(screen).getAdapter().getCount());
        assertEquals("学员扫描海报上的二维码即可报名学车", text(screen, R.id.btn_intro));
        // One right tap moves to page 1, which is the poster shared below.
        tap(screen, R.id.btn_right);

        // The first tap asks for two permissions; answering both with denials under request code 2
        // shows the permission_no toast.
        tap(screen, R.id.share_weixin_friends);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        screen.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.permission_no), ShadowToast.getTextOfLatestToast());

        // On the second tap the permissions are allowed, so the page 1 poster is written and sent
        // with scene 1.
        tap(screen, R.id.share_weixin_friends);
        allowPermissions(screen);
        Bundle req = sentToWeixin(screen).getExtras();
        assertEquals(1, req.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals(600, poster(1).getWidth());
    }

    @Test
    public void chatSendsTheMiniProgramCardOfCoachOrStudent() throws Exception {
        signIn();
        int id = UserPreferences.getUserId();
        // With default settings, chat sends the coach a mini program card. It carries the mini
        // program user name, a path with the user's id as inviter, a web page URL and a non-empty
        // thumbnail.
        Bundle coach = sentToWeixin(chat(open(true))).getExtras();
        assertEquals("gh_lrjk_coach", coach.getString("_wxminiprogram_username"));
        assertEquals("pages/join/index?jpcyjlInviterId=" + id, coach.getString("_wxminiprogram_path"));
        assertEquals(server.getRoot() + "java/lrjk/web/share/coach?inviterId=" + id,
                coach.getString("_wxminiprogram_webpageurl"));
        assertTrue(coach.getByteArray("_wxobject_thumbdata").length > 0);

        // The student card uses its own mini program, a path with the user's id as coach, and its
        // own title.
        Bundle student = sentToWeixin(chat(open(false))).getExtras();
        assertEquals("gh_lrjk_student", student.getString("_wxminiprogram_username"));
        assertEquals("pages/signup/index?jpcyjlCoachId=" + id, student.getString("_wxminiprogram_path"));
        assertEquals("扫码报名学车", student.getString("_wxobject_title"));
    }

    /**
     * Taps the chat button and returns the same screen, so open and chat can be chained.
     */
    private static ShareMulitQrcodeActivity chat(ShareMulitQrcodeActivity screen) {
        tap(screen, R.id.share_weixin_chat);
        return screen;
    }

    @Test
    public void withoutMiniProgramTheCoachSharesThePosterAndTheStudentTheLink() throws Exception {
        // With useXcx off, the coach's chat share asks for storage, then sends the page 0 poster
        // as an image with scene 0. The student gets a web link carrying the user id instead.
        changeSettings(s -> s.put("useXcx", false));
        signIn();
        ShareMulitQrcodeActivity coach = chat(open(true));
        allowPermissions(coach);
        Bundle image = sentToWeixin(coach).getExtras();
        assertEquals(0, image.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertTrue(image.getString("_wximageobject_imagePath").endsWith("-0.jpg"));
        assertEquals(600, poster(0).getWidth());

        Bundle link = sentToWeixin(chat(open(false))).getExtras();
        assertEquals(server.getRoot() + "java/lrjk/web/share/student?coachId=" + UserPreferences.getUserId(),
                link.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("找好教练，在线报名预约练车", link.getString("_wxobject_description"));
    }

    @Test
    public void withoutWeixinSdkThePosterGoesToWeixinsShareScreen() throws Exception {
        // With useWeixin off as well, the poster goes by ACTION_SEND straight to WeChat's own
        // image share screen.
        changeSettings(s -> {
            s.put("useXcx", false);
            s.put("useWeixin", false);
        });
        signIn();
        ShareMulitQrcodeActivity screen = chat(open(false));
        allowPermissions(screen);
        Intent share = sentToWeixin(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
    }

    @Test
    public void emptyMiniProgramIdAsksToTryLater() throws Exception {
        // An empty mini program id shows a toast and starts no activity.
        changeSettings(s -> s.getJSONObject("shareCoach").put("wxId", ""));
        signIn();
        ShareMulitQrcodeActivity screen = chat(open(true));
        assertEquals("请稍候再试...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsDefaultPosterAndRetryLoads() throws Exception {
        // the poster list is refused to an unknown user
        ShareMulitQrcodeActivity screen = open(true);
        // After a failed load there is a single default page, the intro button shows a retry text,
        // and the bottom bar is hidden.
        assertEquals(1, pager(screen).getAdapter().getCount());
        assertEquals("加载失败，请点击重试", text(screen, R.id.btn_intro));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_bottom).getVisibility());

        // After signing in, a tap on the intro button reloads, and the three coach posters replace
        // the default page.
        signIn();
        tap(screen, R.id.btn_intro);
        waitFor(() -> pager(screen).getAdapter().getCount() == 3);
        assertEquals("教练扫描海报上的二维码即可加入团队", text(screen, R.id.btn_intro));
        assertTrue(screen.findViewById(R.id.layout_bottom).isShown());
    }
}
