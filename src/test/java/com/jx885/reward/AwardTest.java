/*
 * Exercises the award certificate screens (creating, editing, choosing a background and music, the
 * award list, the main screen's award tab and the preview) against the StubServer, checking the UI
 * and then what the server holds through AwardAction calls. Screens are opened through open(),
 * which records each controller so closeScreens can take them down after every test; follow()
 * asserts which screen an intent targets and opens it from that intent. pickPhotos answers the
 * system picker with new temporary JPEG files, granting permissions first when the screen asked,
 * and keeps the picker's request in a field for later checks. Uploads and loads finish on other
 * threads, so most checks poll through waitFor.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jx885.reward.http.AwardAction;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.model.BeanAW;
import com.jx885.reward.model.BeanAWAlbum;
import com.jx885.reward.model.BeanAWTemplate;
import com.jx885.reward.ui.award.AWCreateActivity;
import com.jx885.reward.ui.award.AWCreateBgActivity;
import com.jx885.reward.ui.award.AWCreateMusicActivity;
import com.jx885.reward.ui.award.AWListActivity;
import com.jx885.reward.ui.award.AWReviewRealActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Award certificates: content jobs J1-J6, sub-flows S1 and S2, and the main screen's award tab (main J10). */
public class AwardTest extends AppTestBase {

    /** The screens this test opened; each is closed after it, so that none hears a later test's events. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs the screen through setup() and records its controller; JUnit 4 makes a new test
     * instance per test, so the list only ever holds this test's screens.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy follow the lifecycle order, ending each screen this test
            // opened.
            controller.pause().stop().destroy();
        }
    }

    private static View root(Activity screen) {
        // The decor view spans the screen's whole window, so click() also finds views in the
        // action bar.
        return screen.getWindow().getDecorView();
    }

    private static String text(Activity screen, int id) {
        // A cast to TextView also covers EditText and Button, which the tests read through this as
        // well.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity screen) {
        // peek waits without taking the intent; nextStarted then takes it, so each started intent
        // is returned once.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return nextStarted(screen);
    }

    private <T extends Activity> T follow(Activity screen, Class<T> cls) {
        return follow(started(screen), cls);
    }

    private <T extends Activity> T follow(Intent next, Class<T> cls) {
        // Fails unless the intent targets cls, then opens that screen from the very intent, extras
        // included.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** Hands the picker screen's result back to the screen that started it. */
    private static void returnResult(Activity screen, Intent request, Activity picker) {
        // The picker must already have called setResult; its code and data reach the calling
        // screen's onActivityResult matched to the original request.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The create screen as the home shortcut opens it, once its template set has arrived. */
    private AWCreateActivity openCreate() {
        // Built with an explicit component and no extras; the depiction text turning non-empty is
        // the sign waited for.
        AWCreateActivity screen = open(AWCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AWCreateActivity.class));
        waitFor(() -> !text(screen, R.id.step2_tv_depiction).isEmpty());
        return screen;
    }

    /**
     * Names go into step1_names as typed; the create screen splits them itself (a space and a 、
     * both separate names in createFromTemplateWithPhotos).
     */
    private static void save(AWCreateActivity screen, String names) {
        ((EditText) screen.findViewById(R.id.step1_names)).setText(names);
        click(root(screen), R.id.btn_bottom_ok);
    }

    /** The system picker's request of the last pick. */
    private Intent picker;

    /** Taps a photo slot and picks new files in the system picker. */
    private List<File> pickPhotos(AWCreateActivity screen, int slot, int count) throws Exception {
        // Photo slots sit in the advanced section, so it is opened first when the slot isn't
        // shown.
        if (!screen.findViewById(slot).isShown()) {
            click(root(screen), R.id.btn_setting_advanced);
        }
        click(root(screen), slot);
        picker = nextStarted(screen);
        // When the tap did not go straight to the picker, the screen asked for permissions; they
        // are granted and the picker's intent is read again.
        if (!Intent.ACTION_GET_CONTENT.equals(picker.getAction())) {
            allowPermissions(screen);
            picker = nextStarted(screen);
        }
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData clip = null;
        List<File> files = new ArrayList<>();
        // Each file gets distinct bytes, and the first item creates the ClipData that later items
        // join; with count 0 the clip stays null and the result carries none.
        for (int i = 0; i < count; i++) {
            File photo = File.createTempFile("photo", ".jpg");
            files.add(photo);
            Files.write(photo.toPath(), ("photo " + i).getBytes(StandardCharsets.UTF_8));
            ClipData.Item item = new ClipData.Item(Uri.fromFile(photo));
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // RESULT_OK with the clip is delivered against the picker's own request, as the system
        // picker would answer.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
        return files;
    }

    private static List<BeanAW> awards() throws Exception {
        // A null list from the server becomes empty, so size() and isEmpty() checks hold when
        // nothing is stored.
        List<BeanAW> list = AwardAction.AWGetAwardList().getDatas();
        return list == null ? new ArrayList<>() : list;
    }

    private static List<BeanAWAlbum> photos(int awardId) throws Exception {
        List<BeanAWAlbum> list = AwardAction.AWGetAwardPic(awardId).getDatas();
        return list == null ? new ArrayList<>() : list;
    }

    /** A saved award of the seed coach, made as the create screen saves one. */
    private static BeanAW saveAward(String names, String subject) throws Exception {
        // Template 12 given here is the one the edit test keeps and the preview URLs show as
        // tpl=12.
        return AwardAction.AWSetAward(-1, 12, 2, names, subject, 1, "一次通过", "场地王者").getAw();
    }

    private static View row(Activity screen, int position) {
        // The recycler appears only once the list has loaded (an empty list shows the help button
        // instead); then the row at position must be bound before its view is returned.
        waitFor(() -> screen.findViewById(R.id.recycler) != null);
        RecyclerView list = ((com.pengl.PLRecyclerView.PLRecyclerView) screen.findViewById(R.id.recycler)).get();
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the list knows the templates: the rows then show their thumbnails. */
    private static void waitForThumbnails(Activity screen) {
        waitFor(() -> {
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) row(screen, 0).findViewById(R.id.photoview)).getDrawable();
            // Passes when the image has no drawable or one created from anything other than
            // R.drawable.trans.
            return d == null || shadowOf(d).getCreatedFromResId() != R.drawable.trans;
        });
    }

    @Test
    public void createFromTemplateWithPhotos() throws Exception {
        signIn();
        AWCreateActivity screen = openCreate();
        assertEquals("创建奖状", screen.getSupportActionBar().getTitle().toString());
        assertEquals("欢乐颂", text(screen, R.id.setting_btn_music));
        click(root(screen), R.id.step1_rb_km3);
        click(root(screen), R.id.step3_tv_designation_layout);
        // The designation tap opens a pick dialog; clicking position 1 in its grid sets the
        // designation asserted after saving.
        android.widget.GridView tags = ShadowDialog.getLatestDialog().findViewById(com.jx885.library.R.id.lib_pick_grid);
        tags.performItemClick(null, 1, 1);
        click(root(screen), R.id.btn_setting_advanced);
        click(root(screen), R.id.setting_btn_is_reward);
        // Three files picked in slot 1 fill slots 1 to 3, so the third slot's close button shows.
        pickPhotos(screen, R.id.album_photo_1_layout, 3);
        assertTrue(screen.findViewById(R.id.album_photo_3_close).isShown());

        // Names split by a space and by 、 are saved joined by commas.
        save(screen, "张三 李四、王五");
        Intent review = started(screen);
        assertEquals(AWReviewRealActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        BeanAW award = awards().get(0);
        assertEquals(((BeanAW) review.getSerializableExtra("BeanAW")).getId(), award.getId());
        assertEquals("张三,李四,王五", award.getName());
        assertEquals("科目三", award.getSubject());
        assertEquals(2, award.getType());
        // Template 11 was never picked here: it is what the create screen starts with, as music 1
        // is.
        assertEquals(11, award.getTemplate());
        assertEquals(1, award.getMusic());
        assertEquals(text(screen, R.id.step2_tv_depiction), award.getDepiction());
        assertEquals("驾驶达人", award.getDesignation());
        List<BeanAWAlbum> photos = photos(award.getId());
        assertEquals(3, photos.size());
        assertTrue(photos.get(0).getPicPath().contains("/images/award/album/aw_"));
    }

    @Test
    public void pickBackgroundAndMusic() throws Exception {
        signIn();
        AWCreateActivity screen = openCreate();
        click(root(screen), R.id.img_template_bg_layout);
        Intent request = started(screen);
        AWCreateBgActivity backgrounds = follow(request, AWCreateBgActivity.class);
        // the thumbnails keep the shape of the dictionary's small template, 400 by 300
        android.widget.ImageView photo = row(backgrounds, 0).findViewById(R.id.photo);
        // Waits until a real bitmap replaces the ic_logo_4_3 placeholder.
        waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.ic_logo_4_3);
        android.graphics.Bitmap thumbnail = ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
        // 300 / 400 = 0.75, the small template's shape, within 0.01.
        assertEquals(0.75, (double) thumbnail.getHeight() / thumbnail.getWidth(), 0.01);
        row(backgrounds, 2).findViewById(R.id.layout).performClick();
        // Tapping row 2 set the picker's result; handed back, it makes the saved template 13.
        returnResult(screen, request, backgrounds);

        click(root(screen), R.id.btn_setting_advanced);
        click(root(screen), R.id.setting_btn_music_layout);
        request = started(screen);
        AWCreateMusicActivity music = follow(request, AWCreateMusicActivity.class);
        String track = server.getRoot() + "oss/award/music/dream.wav";
        // Playback runs on the proxied URL, so the wait holds until the proxy answers with a local
        // file: URL for the track.
        waitFor(() -> App.getProxy(music).getProxyUrl(track).startsWith("file:"));
        String proxied = App.getProxy(music).getProxyUrl(track);
        // ShadowMediaPlayer only prepares sources it has media info for; this registers a 3000 ms
        // track with no preparation delay under the proxied URI.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(music, Uri.parse(proxied)),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        row(music, 2).findViewById(R.id.btn_play).performClick();
        // 1500 ms of main-looper time lets playback advance far enough that the row's secondary
        // progress rises above 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertTrue(((android.widget.ProgressBar) row(music, 2).findViewById(R.id.progress)).getSecondaryProgress() > 0);
        row(music, 2).findViewById(R.id.layout).performClick();
        // Selecting row 2 and confirming with btn_fixed sets the result that makes the saved music
        // 2.
        click(root(music), R.id.btn_fixed);
        returnResult(screen, request, music);
        assertEquals("追梦人", text(screen, R.id.setting_btn_music));

        save(screen, "张三");
        started(screen);
        assertEquals(13, awards().get(0).getTemplate());
        assertEquals(2, awards().get(0).getMusic());
    }

    @Test
    public void editAwardRemovingServerPhoto() throws Exception {
        signIn();
        BeanAW award = saveAward("张三", "科目二");
        ArrayList<String> urls = new ArrayList<>();
        // Two photos are stored on the server before the edit screen opens, so both arrive as
        // server photos.
        urls.add(server.getRoot() + "images/award/album/aw_1.jpg");
        urls.add(server.getRoot() + "images/award/album/aw_2.jpg");
        AwardAction.AWPostAwardPic(award.getId(), urls);
        AWListActivity list = open(AWListActivity.class, new Intent());
        row(list, 0).findViewById(R.id.btn_edit).performClick();
        // The list's edit button opens the create screen in edit mode, filled from the saved
        // award.
        AWCreateActivity screen = follow(list, AWCreateActivity.class);
        assertEquals("编辑奖状", screen.getSupportActionBar().getTitle().toString());
        assertEquals("确定修改", text(screen, R.id.btn_bottom_ok));
        assertEquals("张三", text(screen, R.id.step1_names));
        assertEquals("追梦人", text(screen, R.id.setting_btn_music));
        assertEquals("场地王者", text(screen, R.id.step3_tv_designation));
        click(root(screen), R.id.btn_setting_advanced);
        // Server photos load after the screen opens; the second slot's close button shows once
        // both are in place.
        waitFor(() -> screen.findViewById(R.id.album_photo_2_close).isShown());

        click(root(screen), R.id.album_photo_1_close);
        // Confirming with the dialog's right button deletes the server photo at once, before any
        // save, leaving only the second URL.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_right);
        waitFor(() -> !screen.findViewById(R.id.album_photo_1_close).isShown());
        assertEquals(1, photos(award.getId()).size());
        assertEquals(urls.get(1), photos(award.getId()).get(0).getPicPath());

        save(screen, "张三 赵六");
        follow(screen, AWReviewRealActivity.class);
        // Saving the edit keeps one award with the same id, and the template stays 12.
        assertEquals(1, awards().size());
        assertEquals(award.getId(), awards().get(0).getId());
        assertEquals("张三,赵六", awards().get(0).getName());
        assertEquals(12, awards().get(0).getTemplate());
    }

    @Test
    public void listShowsHelpUntilThereAreAwards() throws Exception {
        signIn();
        AWListActivity empty = open(AWListActivity.class, new Intent());
        // With no awards the list shows the help button, which opens the create screen.
        waitFor(() -> empty.findViewById(R.id.aw_btn_help_add) != null);
        click(root(empty), R.id.aw_btn_help_add);
        assertEquals(AWCreateActivity.class.getName(), nextStarted(empty).getComponent().getClassName());

        saveAward("张三", "科目二");
        saveAward("李四", "科目四");
        AWListActivity list = open(AWListActivity.class, new Intent());
        // The award saved last is row 0, and only that row shows layout_head.
        assertEquals("恭喜 李四 通过了 科目四 考试", ((TextView) row(list, 0).findViewById(R.id.content)).getText().toString());
        assertTrue(row(list, 0).findViewById(R.id.layout_head).isShown());
        assertFalse(row(list, 1).findViewById(R.id.layout_head).isShown());
        waitForThumbnails(list);
        row(list, 1).findViewById(R.id.layout).performClick();
        Intent preview = started(list);
        // The preview intent carries the tapped row's award, the one saved first.
        assertEquals("张三", ((BeanAW) preview.getSerializableExtra("BeanAW")).getName());
    }

    @Test
    public void awardTabFollowsCreateAndDelete() throws Exception {
        signIn();
        com.jx885.reward.ui.main.MainActivity main = open(com.jx885.reward.ui.main.MainActivity.class, new Intent());
        click(root(main), R.id.navigation_award);
        waitFor(() -> main.findViewById(R.id.aw_btn_help_add) != null);

        // Saving on a separately opened create screen is enough for the already open tab to show
        // the new award.
        save(openCreate(), "张三");
        waitFor(() -> main.findViewById(R.id.recycler) != null);
        assertEquals("恭喜 张三 通过了 科目二 考试", ((TextView) row(main, 0).findViewById(R.id.content)).getText().toString());

        row(main, 0).findViewById(R.id.btn_delete).performClick();
        // The left button cancels: the award is still on the server.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_left);
        assertEquals(1, awards().size());
        row(main, 0).findViewById(R.id.btn_delete).performClick();
        // The right button deletes it, and the tab goes back to its help button.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_right);
        waitFor(() -> main.findViewById(R.id.aw_btn_help_add) != null);
        assertTrue(awards().isEmpty());
    }

    @Test
    public void previewSharesAndSavesToGallery() throws Exception {
        signIn();
        installWeChat();
        BeanAW award = saveAward("张三", "科目二");
        BeanAWTemplate template = JavaDictionaryAction.getDictAward().getData();
        // start() is given the application context; the intent it starts is caught on the
        // application's shadow and opened as a real screen.
        AWReviewRealActivity.start(RuntimeEnvironment.getApplication(), award, template.getCommon(),
                template.getTemplate().getAWTemplate().get(1));
        AWReviewRealActivity review = open(AWReviewRealActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String suffix = award.getId() + "&coachId=1001";
        // The web view loads show.html for template 12 with the award id and coachId 1001.
        assertEquals(server.getRoot() + "oss/award/show.html?tpl=12&id=" + suffix,
                shadowOf((android.webkit.WebView) review.findViewById(R.id.webview_webview)).getLastLoadedUrl());

        click(root(review), R.id.share_weixin_friends);
        Intent share = weChatRequest(review);
        // The friends target sends scene 1 and the share.html link; the chat target below sends
        // scene 0.
        assertEquals(1, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(server.getRoot() + "oss/award/share.html?tpl=12&id=" + suffix,
                share.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("恭喜张三同学，通过了科目二考试", share.getStringExtra("_wxobject_title"));
        click(root(review), R.id.share_weixin_chat);
        assertEquals(0, weChatRequest(review).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        click(root(review), R.id.btn_download);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

        // opened without the award, it says so and closes
        AWReviewRealActivity empty = open(AWReviewRealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AWReviewRealActivity.class));
        assertEquals("预览失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void shareFromList() throws Exception {
        signIn();
        installWeChat();
        BeanAW award = saveAward("张三", "科目二");
        AWListActivity list = open(AWListActivity.class, new Intent());
        waitForThumbnails(list);
        // From the list, the share button opens a dialog whose chat target sends the same
        // share.html link.
        row(list, 0).findViewById(R.id.btn_share).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_weixin_chat);
        Intent share = weChatRequest(list);
        assertEquals(0, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(server.getRoot() + "oss/award/share.html?tpl=12&id=" + award.getId() + "&coachId=1001",
                share.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void createChecksNamesAndSubjectTexts() throws Exception {
        signIn();
        AWCreateActivity screen = openCreate();
        click(root(screen), R.id.step1_rb_km1);
        String depiction = text(screen, R.id.step2_tv_depiction);
        assertTrue(depiction, depiction.contains("科目一"));
        // A name of only spaces is refused with a toast; nothing starts and nothing is saved.
        save(screen, "  ");
        assertEquals("请输入学员姓名", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));
        assertTrue(awards().isEmpty());

        click(root(screen), R.id.btn_setting_advanced);
        // Tapping a photo slot without permissions asks for them; the answer passes request code 0
        // with every permission denied, and the screen toasts permission_no.
        click(root(screen), R.id.album_photo_1_layout);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(0, asked, denied);
        assertEquals(screen.getString(R.string.permission_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atMostThreePhotos() throws Exception {
        signIn();
        AWCreateActivity screen = openCreate();
        // Opened from slot 1 with all slots free, the picker allows several files; of the four
        // picked, three slots fill.
        pickPhotos(screen, R.id.album_photo_1_layout, 4);
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertTrue(screen.findViewById(R.id.album_photo_3_close).isShown());
        // Tapping a filled slot opens PhotoPreviewActivity instead of the picker.
        click(root(screen), R.id.album_photo_3_layout);
        assertEquals(com.jx885.library.album.PhotoPreviewActivity.class.getName(),
                nextStarted(screen).getComponent().getClassName());

        // Removing a local photo needs no confirm dialog and hides the slot's close button at
        // once.
        click(root(screen), R.id.album_photo_2_close);
        assertFalse(screen.findViewById(R.id.album_photo_2_close).isShown());
        pickPhotos(screen, R.id.album_photo_2_layout, 1);
        // Refilling a single slot asks the picker for one file only; saving then uploads three
        // photos.
        assertFalse(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        save(screen, "张三");
        started(screen);
        assertEquals(3, photos(awards().get(0).getId()).size());
    }

    @Test
    public void failedUploadCanBeSavedAgain() throws Exception {
        signIn();
        AWCreateActivity screen = openCreate();
        File photo = pickPhotos(screen, R.id.album_photo_1_layout, 1).get(0);
        // Moving the file away makes its upload fail while the award itself is saved without
        // photos.
        File away = new File(photo.getPath() + ".moved");
        assertTrue(photo.renameTo(away));
        save(screen, "张三");
        waitFor(() -> "成绩单上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(photos(awards().get(0).getId()).isEmpty());

        // With the file back, tapping save again uploads it to the same award instead of adding a
        // second one.
        assertTrue(away.renameTo(photo));
        click(root(screen), R.id.btn_bottom_ok);
        started(screen);
        assertEquals(1, awards().size());
        assertEquals(1, photos(awards().get(0).getId()).size());
    }

    @Test
    public void emptyMusicListMeansNoMusic() throws Exception {
        signIn();
        saveAward("张三", "科目二");
        // Empties the music list in the dictionary module that the StubServer serves, before any
        // screen reads it.
        dictionary("jpcyjl_app_/award_").getJSONObject("music").put("music", new com.alibaba.fastjson.JSONArray());
        // A new award then shows the no-music text rather than a default track.
        assertEquals("不使用背景音乐", text(openCreate(), R.id.setting_btn_music));
        AWListActivity list = open(AWListActivity.class, new Intent());
        row(list, 0).findViewById(R.id.btn_edit).performClick();
        AWCreateActivity edit = follow(list, AWCreateActivity.class);
        waitFor(() -> !text(edit, R.id.step2_tv_depiction).isEmpty());
        // Editing an award saved with music 1 shows the same text.
        assertEquals("不使用背景音乐", text(edit, R.id.setting_btn_music));
    }

    @Test
    public void refusedSaveEndsTheSpinner() throws Exception {
        signIn();
        AWCreateActivity screen = openCreate();
        // An empty token makes the server refuse the save with the sign-in toast.
        com.jx885.library.storage.BaseDefaultPreferences.setToken("");
        save(screen, "张三");
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Idling once more lets the screen dismiss its progress dialog before the check; nothing
        // else is started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(screen));
    }
}
