/*
 * Drives the certificate module's entry notice and diploma screens under Robolectric against the
 * test server in `server`, and checks both what the screens show and what the server then holds.
 * Create tests sign in, open a create screen through App.jumpToActivity, wait for its templates,
 * fill fields, tap create and follow the started intent to the share screen. History and share
 * tests seed rows directly with record(), which uploads a PNG by HTTP PUT and saves a record of it
 * through NoticeDiplomaAction. Server state is read back through listed(), which is page 1 of one
 * type. The share controllers are static singletons, so they are reset before every test.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jx885.library.BaseApp;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.util.QRCodeUtils;
import com.jx885.module.certificate.R;
import com.jx885.module.certificate.diploma.DCCreateActivity;
import com.jx885.module.certificate.diploma.DCHistoryActivity;
import com.jx885.module.certificate.diploma.DCShareActivity;
import com.jx885.module.certificate.diploma.DCShareController;
import com.jx885.module.certificate.entrynotice.ENCreateActivity;
import com.jx885.module.certificate.entrynotice.ENHistoryActivity;
import com.jx885.module.certificate.entrynotice.ENShareActivity;
import com.jx885.module.certificate.entrynotice.ENShareController;
import com.jx885.module.certificate.http.NoticeDiplomaAction;
import com.jx885.module.certificate.model.BeanENPhoto;
import com.jx885.module.certificate.storage.CertificatePreferences;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.PLRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Module jobs A1-A6: entry notices and diplomas, made, listed, shared and deleted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificateTest extends AppTestBase {

    /**
     * These are the type codes passed to NoticeDiplomaAction and compared with getType(). Notice
     * and diploma rows are kept apart by these codes, both in listing and in history.
     */
    private static final int NOTICE = 1, DIPLOMA = 2;

    /** The share controllers live as long as the process; each test runs as a fresh one. */
    @Before
    public void newProcess() throws Exception {
        // sInstance is static, so set(null, null) clears it with no receiver. Without this, a
        // controller built in an earlier test of the same JVM would carry its state into the next
        // one.
        for (Class<?> c : new Class<?>[]{ENShareController.class, DCShareController.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static void setText(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The screen that a start method opened from outside a screen. */
    private static <T extends Activity> T started(Class<T> cls) {
        // Static start methods and jumpToActivity start from the application context, so the
        // intent is taken from the application's shadow rather than from a screen's.
        // getNextStartedActivity consumes the intent, so each call needs a start of its own.
        return launch(cls, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Signs in and opens a create screen as a banner, push or web page does, until its templates are
     * shown (storage is left to the test).
     */
    private static <T extends Activity> T openCreate(String item, Class<T> cls) throws Exception {
        signIn();
        App.jumpToActivity(BaseApp.getContext(), item);
        T screen = started(cls);
        // The pager's adapter fills only when the templates arrive from the server. Returning
        // before then would let a create tap run with no template.
        RecyclerView pager = screen.findViewById(R.id.mViewPager);
        waitFor(() -> pager.getAdapter().getItemCount() > 0);
        return screen;
    }

    /** The next screen the screen starts (permission requests it started are passed over). */
    private static Intent screenStarted(Activity screen) {
        // This one-element array lets the lambda hand back the intent it found. Each poll consumes
        // one start through nextStarted. Intents without a component, such as permission requests,
        // are skipped until an explicit screen start appears.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = nextStarted(screen);
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    private static void create(Activity screen) {
        click(screen.getWindow().getDecorView(), R.id.btn_bottom_create);
    }

    private static List<BeanENPhoto> listed(int type) throws Exception {
        List<BeanENPhoto> rows = NoticeDiplomaAction.queryMyNoticeDiploma(type, 1).getData();
        // A page with no data comes back as null. It is mapped to an empty list so that isEmpty()
        // and size() checks work on a server with no rows.
        return rows == null ? new ArrayList<>() : rows;
    }

    private static Bitmap download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Puts a picture into the upload bucket, as an upload does, and saves a record of it. */
    private static BeanENPhoto record(int type, String student) throws Exception {
        // A 360 by 360 single-colour picture encoded as PNG. Because PNG is lossless, the quality
        // argument of 100 has no effect. The nanoTime part of the object name gives every record a
        // distinct upload.
        Bitmap picture = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.getRoot() + "coach-1/test/" + System.nanoTime() + ".png";
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // The PUT must succeed before the record is saved, so that the saved URL points at a
        // picture that can be downloaded.
        assertEquals(200, put.getResponseCode());
        return NoticeDiplomaAction.createNoticeDiploma(type, 1, url, student).getData();
    }

    private static void menu(Activity screen, int id) {
        // The item is taken from the menu the shadow inflated and passed to onOptionsItemSelected,
        // as a tap would. Idling the main looper then runs whatever the handler posted.
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the history from the create screen's menu. */
    private static PLRecyclerView history(Activity create, Class<? extends Activity> cls) {
        menu(create, R.id.action_en_history);
        Intent intent = screenStarted(create);
        // The intent is checked to open the expected history screen before that screen is launched
        // from it, so a wrong start fails here and not later on a missing view.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent).findViewById(R.id.recycler);
    }

    private static AbstractAdapter<?, ?> adapter(PLRecyclerView list) {
        // PLRecyclerView wraps a RecyclerView, reached through get(). Its adapter is an
        // AbstractAdapter, whose getDataSize() counts data rows only, while getItemCount() also
        // counts footer or state rows.
        return (AbstractAdapter<?, ?>) list.get().getAdapter();
    }

    private static int rows(PLRecyclerView list) {
        return adapter(list).getDataSize();
    }

    private static View row(PLRecyclerView list, int position) {
        // A view holder exists only for bound positions, so the row is scrolled into view and the
        // looper idled before the lookup. Otherwise findViewHolderForAdapterPosition would return
        // null.
        list.get().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.get().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void createEntryNotice() throws Exception {
        ENCreateActivity create = openCreate("addadmission_notice", ENCreateActivity.class);
        setText(create, R.id.et_input_name, "李小明");
        // the coach's head picture loads while the name is typed
        long typed = System.currentTimeMillis() + 1000;
        // This waits one second of wall time so that the coach's head picture has loaded before
        // the notice is drawn.
        waitFor(() -> System.currentTimeMillis() > typed);
        // Storage is asked for at the first tap; the grant goes on with the notice.
        create(create);
        // The first tap asks for storage. Granting it lets the same create go on without a second
        // tap, so the next screen start is the share screen.
        allowPermissions(create);
        Intent share = screenStarted(create);

        assertEquals(ENShareActivity.class.getName(), share.getComponent().getClassName());
        // "datas" carries the list of records handed to the share screen, and the one just made is
        // at index 0.
        BeanENPhoto notice = ((ArrayList<BeanENPhoto>) share.getSerializableExtra("datas")).get(0);
        assertEquals("李小明", notice.getStudentName());
        assertEquals(NOTICE, notice.getType());
        assertEquals("李小明", listed(NOTICE).get(0).getStudentName());
        Bitmap picture = download(notice.getOssUrl());
        assertEquals(360, picture.getWidth());
        // The QR code drawn on the notice decodes to the coach page under the server root.
        assertEquals(server.getRoot() + "oss/jpcyjl/html/coach.html", QRCodeUtils.scanQRCode(picture));
        // the coach's head (the default one) stands on the template at its place
        assertTrue(picture.getPixel(62, 282) != picture.getPixel(5, 5));
        // Creation stores the chosen template id and the school name for next time, and it clears
        // the student name field.
        assertEquals(1, CertificatePreferences.getEnTemplateBgId());
        assertEquals("广州顺安驾校", CertificatePreferences.getLastSchoolName());
        assertEquals("", ((EditText) create.findViewById(R.id.et_input_name)).getText().toString());
    }

    @Test
    public void entryNoticeChecksEachField() throws Exception {
        ENCreateActivity create = openCreate("addadmission_notice", ENCreateActivity.class);
        allowPermissions(create);
        // The messages are paired by index with fields. Each field is set to a single space, which
        // must count as empty. The field is then filled so that the next create reaches the next
        // check, so the order follows the order of the screen's checks.
        String[] messages = {"请输入学员姓名", "请输入驾校名称", "请输入姓名", "请输入电话"};
        int[] fields = {R.id.et_input_name, R.id.et_input_school, R.id.et_input_coach, R.id.et_input_phone};
        for (int i = 0; i < fields.length; i++) {
            setText(create, fields[i], " ");
            create(create);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            setText(create, fields[i], "填好");
        }
        // A failing check neither opens the loader dialog nor saves a record.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(listed(NOTICE).isEmpty());

        // a background that fails to download ends the create with a message and frees the screen
        server.stop();
        assertCreateFailureClosesLoader(create);
    }

    @Test
    public void diplomaTemplateFailureClosesLoader() throws Exception {
        DCCreateActivity create = openCreate("diploma_notice", DCCreateActivity.class);
        allowPermissions(create);
        setText(create, R.id.et_input_name, "张伟");
        server.stop();
        assertCreateFailureClosesLoader(create);
    }

    private static void assertCreateFailureClosesLoader(Activity create) {
        create(create);
        // The loader dialog is the latest one right after the tap. The wait ends only once the
        // dialog is dismissed, so a failure path that leaves it showing times out.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        assertEquals("创建失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createDiplomaWithoutSchool() throws Exception {
        DCCreateActivity create = openCreate("diploma_notice", DCCreateActivity.class);
        allowPermissions(create);
        setText(create, R.id.et_input_name, "张伟");
        // An empty school name is allowed for a diploma, and the create still goes through.
        setText(create, R.id.et_input_school, "");
        create(create);
        Intent share = screenStarted(create);

        assertEquals(DCShareActivity.class.getName(), share.getComponent().getClassName());
        BeanENPhoto diploma = ((ArrayList<BeanENPhoto>) share.getSerializableExtra("datas")).get(0);
        assertEquals(DIPLOMA, diploma.getType());
        assertEquals(diploma.getNoticeDiplomaId(), listed(DIPLOMA).get(0).getNoticeDiplomaId());
        // The diploma is saved under its own type, so the notice list stays empty.
        assertTrue(listed(NOTICE).isEmpty());
        Bitmap picture = download(diploma.getOssUrl());
        // the seal's ring, in the template's seal colour
        int ring = picture.getPixel(208, 240);
        // At (208, 240) the seal's ring must be strongly red, with red above 180 and green below
        // 80. The hex value is the failure message.
        assertTrue(Integer.toHexString(ring), Color.red(ring) > 180 && Color.green(ring) < 80);
        assertEquals(1, CertificatePreferences.getDCTemplateBgId());
    }

    @Test
    public void entryNoticeHistoryPagesSwitchesAndDeletes() throws Exception {
        ENCreateActivity create = openCreate("addadmission_notice", ENCreateActivity.class);
        // Twelve notices fill a page of ten and two rows of page 2. The one diploma must not
        // appear in the notice history.
        for (int i = 1; i <= 12; i++) {
            record(NOTICE, "学员" + i);
        }
        record(DIPLOMA, "别的证书");
        PLRecyclerView list = history(create, ENHistoryActivity.class);
        waitFor(() -> rows(list) == 10);
        // Position 10 is the footer after ten data rows, and bringing it into view loads page 2,
        // giving 12 rows.
        list.get().scrollToPosition(10);
        waitFor(() -> rows(list) == 12);

        // a pull at the top starts again from page 1, with the notice made meanwhile on top
        record(NOTICE, "学员13");
        list.get().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The SwipeRefreshLayout is the list's first child. Its private mListener is read by
        // reflection and called directly, which does what a pull at the top does.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getChildAt(0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh replaces the rows with page 1 again, so there are 10 rows, newest first, with
        // the notice made after the first load on top.
        waitFor(() -> rows(list) == 10 && "学员13".equals(((BeanENPhoto) adapter(list).get(0)).getStudentName()));

        // After the list type changes, only the first row shows its head block, as the two checks
        // below require.
        menu((Activity) list.getContext(), R.id.action_en_listtype);
        waitFor(() -> rows(list) == 10);
        assertTrue(row(list, 0).findViewById(R.id.layout_head).isShown());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.layout_head).getVisibility());
        click(row(list, 0), R.id.btn_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right button of the confirm dialog deletes the row. Here that row is 学员13, which
        // leaves 9 rows on screen.
        click(confirm.getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_right);
        waitFor(() -> rows(list) == 9);
        // Twelve notices remain on the server, so page 2 holds 2 of them, and 学员12 is now the
        // newest.
        assertEquals(2, NoticeDiplomaAction.queryMyNoticeDiploma(NOTICE, 2).getData().size());
        assertEquals("学员12", listed(NOTICE).get(0).getStudentName());

        click(row(list, 0), R.id.layout);
        Intent share = screenStarted((Activity) list.getContext());
        assertEquals(ENShareActivity.class.getName(), share.getComponent().getClassName());
        // A tapped row opens the share screen at that row's index, here 0.
        assertEquals(0, share.getIntExtra("currPosition", -1));
    }

    @Test
    public void historyEndsOnAFullLastPage() throws Exception {
        signIn();
        // Ten rows of each type make exactly one full page per history.
        for (int i = 1; i <= 10; i++) {
            record(NOTICE, "学员" + i);
            record(DIPLOMA, "学员" + i);
        }
        ENHistoryActivity.start(BaseApp.getContext(), NoticeDiplomaAction.getDictEntryNotice().getData().getCommon());
        endsWithoutNextPage(started(ENHistoryActivity.class), NOTICE);
        DCHistoryActivity.start(BaseApp.getContext(), NoticeDiplomaAction.getDictDiploma().getData().getCommon());
        endsWithoutNextPage(started(DCHistoryActivity.class), DIPLOMA);
    }

    /** Ten rows on the one page: the list ends there and asks for no page 2 (after one more record, it repeats a row shown). */
    private static void endsWithoutNextPage(Activity history, int type) throws Exception {
        PLRecyclerView list = history.findViewById(R.id.recycler);
        // Ten rows fill the page. The record added afterwards would land on page 2 and push a row
        // that is already shown onto it, so the list must end instead of asking.
        waitFor(() -> rows(list) == 10);
        record(type, "学员11");
        waitFor(() -> {
            // The adapter's last item is the footer, whose tv_content shows the end message once
            // loading has stopped.
            TextView end = row(list, adapter(list).getItemCount() - 1).findViewById(R.id.tv_content);
            return end != null && "没有更多了".equals(end.getText().toString());
        });
        // The row count is still 10, so no page 2 was merged in.
        assertEquals(10, rows(list));
    }

    @Test
    public void diplomaHistoryDeletesOnlyAfterConfirm() throws Exception {
        DCCreateActivity create = openCreate("diploma_notice", DCCreateActivity.class);
        record(DIPLOMA, "张伟");
        record(DIPLOMA, "李娜");
        PLRecyclerView list = history(create, DCHistoryActivity.class);
        menu((Activity) list.getContext(), R.id.action_en_listtype);
        waitFor(() -> rows(list) == 2);
        // Row 1 is 张伟, because rows are newest first. The left button cancels, and only the second
        // attempt, confirmed with the right button, deletes.
        click(row(list, 1), R.id.btn_delete);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_left);
        click(row(list, 1), R.id.btn_delete);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_right);
        waitFor(() -> rows(list) == 1);
        assertEquals(1, listed(DIPLOMA).size());
        assertEquals("李娜", listed(DIPLOMA).get(0).getStudentName());
    }

    @Test
    public void shareEntryNoticeCountsSharesAndSaves() throws Exception {
        signIn();
        BeanENPhoto notice = record(NOTICE, "李小明");
        ENShareActivity.start(BaseApp.getContext(), NoticeDiplomaAction.getDictEntryNotice().getData().getCommon(), notice);
        ENShareActivity share = started(ENShareActivity.class);
        click(share.getWindow().getDecorView(), R.id.share_weixin_chat);
        // Each share tap raises the record's share count on the server by one, and the count is
        // polled through shareTimes().
        waitFor(() -> shareTimes() == 1);
        click(share.getWindow().getDecorView(), R.id.share_weixin_friends);
        waitFor(() -> shareTimes() == 2);
        click(share.getWindow().getDecorView(), R.id.btn_download);
        // Saving to the gallery reports itself only by this toast, so the toast is what the test
        // waits for.
        waitFor(() -> "已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareDiplomaAndSaveToGallery() throws Exception {
        signIn();
        BeanENPhoto diploma = record(DIPLOMA, "张伟");
        DCShareActivity.start(BaseApp.getContext(), NoticeDiplomaAction.getDictDiploma().getData().getCommon(), diploma);
        DCShareActivity share = started(DCShareActivity.class);
        click(share.getWindow().getDecorView(), R.id.share_weixin_chat);
        // Sharing a diploma first writes a local copy named by the MD5 of its URL. The test waits
        // for that file before the next taps.
        File copy = new File(BaseApp.getSdcardFolder("certificate", "diploma"),
                HttpUtils.getStringMD5(diploma.getOssUrl()) + ".png");
        waitFor(copy::exists);
        click(share.getWindow().getDecorView(), R.id.share_weixin_friends);
        click(share.getWindow().getDecorView(), R.id.btn_download);
        waitFor(() -> "已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        // The first insert into the content resolver is the gallery entry, and its display name
        // starts with the diploma prefix and the student's name.
        ContentValues saved = shadowOf(share.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("毕业证书-张伟-"));
        // Diploma shares are not counted on the server, so the count stays 0.
        assertEquals(0, listed(DIPLOMA).get(0).getShareTimes());
    }

    private static int shareTimes() {
        try {
            // The checked exception is wrapped so that this call fits inside a waitFor lambda.
            return listed(NOTICE).get(0).getShareTimes();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
