/*
 * Drives the graduation blessing screens under Robolectric against the test server: the create
 * screen with its template and music pickers, the history list, and the review screen that
 * previews and shares a record. A picker is exercised by taking the start-for-result request from
 * the create screen, launching the picker from that intent, tapping a row and feeding the picker's
 * result back with receiveResult. Records are seeded with GraduationAction.AddGraduation and read
 * back from page 1 of QueryMyGraduation, newest first. Loads run off the main thread, so the tests
 * wait on list rows, toasts and started intents before asserting.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.reward.http.GraduationAction;
import com.jx885.reward.model.BeanGRHistory;
import com.jx885.reward.model.BeanGRTemplateBg;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.ui.award.AWCreateMusicActivity;
import com.jx885.reward.ui.graduation.GRCreateActivity;
import com.jx885.reward.ui.graduation.GRHistoryActivity;
import com.jx885.reward.ui.graduation.GRPickTemplateActivity;
import com.jx885.reward.ui.graduation.GRReviewRealActivity;
import com.pengl.PLRecyclerView.PLRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Content jobs J7-J10: create a graduation blessing, page its history, preview and share it, delete it. */
public class GraduationTest extends AppTestBase {

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    private static RecyclerView rows(Activity screen) {
        // The list's data lives in the RecyclerView that PLRecyclerView wraps.
        return ((PLRecyclerView) screen.findViewById(R.id.recycler)).get();
    }

    /** Taps a list row (adapter position) where it shows. */
    private static void tapRow(Activity screen, int position, int id) {
        // The first idle lets pending binds finish. Scrolling and idling again makes sure a holder
        // exists at the position. The last idle runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = rows(screen);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker the screen asked for, taps its row and hands the picker's answer back. */
    private static Intent pick(Activity screen, Class<? extends Activity> picker, int position, int button) {
        // The request holds the intent the screen started for a result, and that intent is what
        // the picker is launched from.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The same start also sits in the list of plain starts. Consuming it here lets a later
        // nextStarted return the screen that follows rather than this picker.
        nextStarted(screen); // the same start in the list of all starts, so that a later start is the next one
        Activity shown = launch(picker, request.intent);
        tapRow(shown, position, R.id.layout);
        // A button of 0 means the row tap alone answers, as the template picker does. The music
        // picker needs its confirm button as well.
        if (button != 0) {
            click(root(shown), button);
        }
        Intent answer = shadowOf(shown).getResultIntent();
        // The picker's result code and intent are delivered to the screen as if the picker had
        // finished.
        shadowOf(screen).receiveResult(request.intent, shadowOf(shown).getResultCode(), answer);
        return answer;
    }

    /** The choice the screen hands to the picker it asked for. */
    private static int chosen(Activity screen) {
        // peek leaves the request in place for pick(). choosePosition is the current selection,
        // read with 0 as the default.
        return shadowOf(screen).peekNextStartedActivityForResult().intent.getIntExtra("choosePosition", 0);
    }

    private static GRCreateActivity openCreate(Intent intent) {
        GRCreateActivity create = launch(GRCreateActivity.class, intent);
        EditText wishes = create.findViewById(R.id.step2_et_bestwishes);
        // The wishes field is filled once the dictionary has loaded, so a non-empty field means
        // the screen is ready to use.
        waitFor(() -> wishes.length() > 0);
        return create;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The coach's blessings on the server, newest first. */
    private static List<BeanGRHistory> saved() throws Exception {
        return GraduationAction.QueryMyGraduation(1).getList();
    }

    private static void make(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Over i = 1, 2, 3 the template id runs 12, 13, 11, so neighbouring rows differ in
            // background. The other arguments are the same for every record.
            GraduationAction.AddGraduation(11 + i % 3, 21, "学员" + i, "一路平安", true, "100", "100", false);
        }
    }

    /** The history screen once its first rows show. */
    private static GRHistoryActivity openHistory(Intent intent) {
        GRHistoryActivity history = launch(GRHistoryActivity.class, intent);
        // Row 0 may first be a loading or state row. Only a data row has student_name, so this
        // waits for real records.
        waitFor(() -> rows(history).findViewHolderForAdapterPosition(0) != null
                && rows(history).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.student_name) != null);
        return history;
    }

    /** The text of a row's view (a data row's name, a state or footer row's message). */
    private static String text(Activity screen, int position, int id) {
        RecyclerView list = rows(screen);
        // The row is scrolled into view and the looper idled so that its holder is bound before
        // the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void createBlessing() throws Exception {
        signIn();
        App.jumpToActivity(RuntimeEnvironment.getApplication(), "graduation_blessing");
        GRCreateActivity create = openCreate(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // another background (0-based tiles) and another track (rows after the "no music" row)
        click(root(create), R.id.img_template_bg_layout);
        // Adding 1 modulo 3 always picks another of the three tiles: a current tile of 2 becomes
        // 0, and 0 becomes 1.
        int tile = (chosen(create) + 1) % 3;
        // The picker's answer carries the chosen background under "data", and its id is checked
        // against the saved record.
        BeanGRTemplateBg bg = (BeanGRTemplateBg) pick(create, GRPickTemplateActivity.class, tile, 0).getSerializableExtra("data");
        click(root(create), R.id.setting_btn_music);
        // Row 0 is "no music", so tracks sit at rows 1 to 3. A current choice of 1 gives row 2,
        // which the saved music id must show as 22.
        int track = chosen(create) % 3 + 1;
        pick(create, AWCreateMusicActivity.class, track, R.id.btn_fixed);
        EditText wishesView = create.findViewById(R.id.step2_et_bestwishes);
        String preset = wishesView.getText().toString();
        // The switch replaces the preset wish text, so the text must change.
        click(root(create), R.id.step2_btn_bestwishes_switch);
        assertFalse(preset.equals(wishesView.getText().toString()));
        // A space and 、 both separate names, and the names are saved joined by commas as 张三,李四,王五.
        type(create, R.id.step1_names, "张三 李四、王五");
        type(create, R.id.step3_spread_old_student, "50");
        // The new-student field is left empty, and the saved value is expected to be 100.
        type(create, R.id.step3_spread_new_student, "");
        click(root(create), R.id.setting_btn_is_reward);
        String wishes = wishesView.getText().toString();
        click(root(create), R.id.btn_bottom_ok);
        // Saving starts the review screen, so a started intent means the save has finished.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);

        Intent review = nextStarted(create);
        assertEquals(GRReviewRealActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getBooleanExtra("isNeedShowShare", false));
        BeanGRHistory b = saved().get(0);
        assertEquals(b.getID(), ((BeanGRHistory) review.getSerializableExtra("BeanGR")).getID());
        assertEquals("张三,李四,王五", b.getStudentName());
        assertEquals(wishes, b.getBestWishes());
        assertEquals(bg.getId(), b.getTemplateId());
        assertEquals(20 + track, b.getMusicId());
        assertEquals(1, b.getIsRewardHide());
        assertEquals(50, b.getOldStudentReward(), 0);
        assertEquals(100, b.getNesStudentFree(), 0);
        assertEquals(1, b.getIsTipsHide());
        assertEquals(bg.getId(), DefaultPreferences.getGraduationTemplateBgId());
        assertTrue(create.isFinishing());
    }

    @Test
    public void createChecksShowTheirMessages() throws Exception {
        signIn();
        GRCreateActivity create = openCreate(new Intent());
        // Input made only of separators yields no name, so the check message shows and nothing is
        // saved.
        type(create, R.id.step1_names, " ，、");
        click(root(create), R.id.btn_bottom_ok);
        assertEquals("请输入学员姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEmpty());

        // a refusal of the server: its message, and the spinner goes
        String token = BaseDefaultPreferences.getToken();
        // With a token the server refuses, the refusal's message is shown, the loader dialog
        // closes and the screen stays open. The real token is restored before the server is
        // queried again.
        BaseDefaultPreferences.setToken("expired");
        type(create, R.id.step1_names, "张三");
        click(root(create), R.id.btn_bottom_ok);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(create.isFinishing());
        BaseDefaultPreferences.setToken(token);
        assertTrue(saved().isEmpty());

        // without the dictionary (no server) nothing can be picked or saved
        BaseDefaultPreferences.setServerRoot("http://127.0.0.1:1/");
        GRCreateActivity offline = launch(GRCreateActivity.class, new Intent());
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        type(offline, R.id.step1_names, "张三");
        click(root(offline), R.id.btn_bottom_ok);
        assertEquals("暂不可用，请退出重试", ShadowToast.getTextOfLatestToast());
        click(root(offline), R.id.img_template_bg_layout);
        assertEquals("没有背景图片，请退出后再试", ShadowToast.getTextOfLatestToast());
        shadowOf(offline).clickMenuItem(R.id.action_gr_fixed);
        assertEquals("暂不可用，请退出重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /** A record opened for editing keeps its own switches when saved again. */
    @Test
    public void editKeepsTheSavedSwitches() throws Exception {
        signIn();
        // The record is saved with template 12, music -1 and the switch arguments given here, then
        // opened for editing through the "data" extra.
        GraduationAction.AddGraduation(12, -1, "张三", "祝你一路顺风", false, "100", "100", true);
        BeanGRHistory first = saved().get(0);
        GRCreateActivity edit = openCreate(new Intent().putExtra("data", first));
        type(edit, R.id.step1_names, "张三");
        click(root(edit), R.id.btn_bottom_ok);
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        BeanGRHistory again = saved().get(0);
        // Saving again adds a new record with the next id, and that record keeps the switches,
        // template and wishes of the one it was opened from.
        assertEquals(first.getID() + 1, again.getID());
        assertEquals(0, again.getIsRewardHide());
        assertEquals(1, again.getIsTipsHide());
        assertEquals(12, again.getTemplateId());
        assertEquals("祝你一路顺风", again.getBestWishes());
    }

    @Test
    public void historyPagesToTheEnd() throws Exception {
        signIn();
        make(12);
        GRHistoryActivity history = openHistory(new Intent());
        RecyclerView list = rows(history);
        // Rows are newest first, so the top row is the last record made.
        assertEquals("学员12", text(history, 0, R.id.student_name));
        // the load-more footer comes into view
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("学员1", text(history, 11, R.id.student_name));
        assertEquals("没有更多了", text(history, 12, R.id.tv_content));
    }

    @Test
    public void historyEndsOnAFullLastPage() throws Exception {
        signIn();
        make(10);
        GRHistoryActivity history = openHistory(new Intent());
        RecyclerView list = rows(history);
        // a record made meanwhile would come again on a page 2
        make(1);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> "没有更多了".equals(text(history, 10, R.id.tv_content)));
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void previewAndShareFromHistory() throws Exception {
        signIn();
        make(1);
        GRCreateActivity create = openCreate(new Intent());
        click(root(create), R.id.btn_history);
        // The history button starts the history screen, which is launched from the intent the
        // create screen started.
        GRHistoryActivity history = openHistory(nextStarted(create));
        // a row opens once the backgrounds have arrived as well
        waitFor(() -> {
            tapRow(history, 0, R.id.layout);
            return shadowOf(history).peekNextStartedActivity() != null;
        });
        Intent open = nextStarted(history);
        // Opened from history, the review screen is asked not to show the share prompt.
        assertFalse(open.getBooleanExtra("isNeedShowShare", true));

        GRReviewRealActivity review = launch(GRReviewRealActivity.class, open);
        int id = saved().get(0).getID();
        // The preview loads show.html for this record's id and the coach id 1001.
        assertEquals(server.getRoot() + "oss/jpcyjl/html/graduation/show.html?id=" + id + "&coachId=1001",
                shadowOf((WebView) review.findViewById(R.id.webview_webview)).getLastLoadedUrl());
        assertEquals("分享", ((Button) review.findViewById(R.id.btn_share)).getText().toString());
        click(root(review), R.id.btn_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // WeChat is installed before the tap. The share dialog then closes, and the request sent
        // to WeChat uses scene 0, the share page URL and a title built from the student name.
        installWeChat();
        click(share.getWindow().getDecorView(), R.id.share_weixin_chat);
        assertFalse(share.isShowing());
        Intent toWeChat = weChatRequest(review);
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(server.getRoot() + "oss/jpcyjl/html/graduation/share.html?id=" + id + "&coachId=1001",
                toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("学员1同学，恭喜您顺利拿到驾照！", toWeChat.getStringExtra("_wxobject_title"));
    }

    /** Without the common template (refused) the backgrounds still arrive; a row is not shared or opened then. */
    @Test
    public void noShareWithoutTheCommonTemplate() throws Exception {
        signIn();
        make(1);
        // The "common" entry is removed from the dictionary served under this key before the
        // history opens.
        dictionary("jpcyjl_app_/graduation_").remove("common");
        GRHistoryActivity history = openHistory(new Intent());
        // The private background list is read by reflection and polled until set. This way the
        // taps below test the missing template rather than backgrounds that have not arrived yet.
        java.lang.reflect.Field backgrounds = GRHistoryActivity.class.getDeclaredField("GRTemplateBgData");
        backgrounds.setAccessible(true);
        waitFor(() -> {
            try {
                return backgrounds.get(history) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        tapRow(history, 0, R.id.btn_share);
        tapRow(history, 0, R.id.layout);
        // Neither the share tap nor the row tap started a screen.
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void deleteAfterConfirm() throws Exception {
        signIn();
        make(1);
        GRHistoryActivity history = openHistory(new Intent());
        tapRow(history, 0, R.id.btn_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_right);
        // The wait ends when row 0 is no longer a data row. The empty-state message then shows
        // there, and the server holds no records.
        waitFor(() -> rows(history).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.student_name) == null);
        assertEquals("暂无数据", text(history, 0, R.id.tv_content));
        assertTrue(saved().isEmpty());
    }
}
