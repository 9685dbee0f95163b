package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jx885.reward.model.BeanInformation;
import com.jx885.reward.model.BeanRewardHistory;
import com.jx885.reward.push.MyPushService;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.article.ArticleDetailsActivity;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.wallet.RewardHistoryActivity;
import com.jx885.reward.ui.wallet.RewardRankActivity;
import com.jx885.reward.ui.wallet.RewardReceiverTipsActivity;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.PLRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Main jobs J37-J39: push registration, article and money messages through the Getui stand-in. */
public class PushTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Plays Getui's server handing the app's push service an event, and Android starting the services
     * that are asked for (the push service the app started, then the intent service it hands on to).
     */
    private static void push(Intent event) throws Exception {
        app().startService(event.setClassName(app(), MyPushService.class.getName()));
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            Class<? extends Service> service = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, next).create().startCommand(0, 1);
        }
    }

    /** A transparent message as the server sends it: msgType, the message, and extra top-level fields. */
    private static void message(int msgType, String top, String message) throws Exception {
        String json = "{\"msgType\":" + msgType + top + ",\"message\":{\"title\":\"新消息\",\"content\":\"您收到一笔打赏\","
                + "\"eventTime\":\"2024-06-01 10:00:00\",\"eventUserId\":1001" + message + "}}";
        push(new Intent().putExtra("payload", json.getBytes(StandardCharsets.UTF_8))
                .putExtra("taskid", "task-1").putExtra("messageid", "msg-1"));
    }

    private static void tip(int msgType) throws Exception {
        message(msgType, "", ",\"icon\":\"" + server.getRoot() + "jlpic/student_1.png\"");
    }

    /** Plays the system's report of the screen in front (none: the app is in the background). */
    private static void inFront(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), screen);
        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    private static Notification notification(int id) {
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(id);
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static Intent tipsScreen() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent tips = shadowOf(app()).getNextStartedActivity();
        assertEquals(RewardReceiverTipsActivity.class.getName(), tips.getComponent().getClassName());
        return tips;
    }

    private static AbstractAdapter<?, ?> rows(android.app.Activity screen, int id) {
        PLRecyclerView list = screen.findViewById(id);
        return (AbstractAdapter<?, ?>) list.get().getAdapter();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * J37: the launch starts the push service the manifest names; signed out, the server refuses the client id
     * and the stored one is cleared; signed in, it is bound to the coach and kept.
     */
    @Test
    public void registrationBindsTheClientIdToTheSignedInCoach() throws Exception {
        String clientId = "8a3f0c2d9e7b41d6a5c2f1e0b9d8c7a6";
        ((App) app()).initSdk();
        assertEquals(MyPushService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
        DefaultPreferences.setClientID("an earlier id");
        push(new Intent().putExtra("clientid", clientId));
        waitFor(() -> "".equals(DefaultPreferences.getClientID()));
        assertNull(server.getPushBinding(clientId));

        signIn();
        push(new Intent().putExtra("clientid", clientId));
        waitFor(() -> clientId.equals(DefaultPreferences.getClientID()));
        assertEquals(Integer.valueOf(UserPreferences.getUserId()), server.getPushBinding(clientId));
    }

    /** J38: an article message fetches the article and notifies; the notification opens the article. */
    @Test
    public void articleMessageNotifiesAndOpensTheArticle() throws Exception {
        signIn();
        message(6, ",\"newsId\":102", "");
        waitFor(() -> notification(32785) != null);
        Notification n = notification(32785);
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = opens(n);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("showType", 0));
        assertEquals("科目三夜间灯光模拟考试口诀", ((BeanInformation) open.getSerializableExtra("data")).getTitle());

        MainActivity main = launch(MainActivity.class, open);
        Intent details = nextStarted(main);
        assertEquals(ArticleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", ((BeanInformation) details.getSerializableExtra("information")).getID());
    }

    /** J39: a tip in the background asks for the user again and notifies with the payer's picture; it opens the history. */
    @Test
    public void tipInTheBackgroundNotifies() throws Exception {
        signIn();
        assertFalse(TimePreferences.isNeedGetUserInfo());
        tip(7);
        assertTrue(TimePreferences.isNeedGetUserInfo());
        waitFor(() -> notification(28689) != null);
        Notification n = notification(28689);
        assertEquals("您收到一笔打赏", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.getLargeIcon());
        assertEquals(102, opens(n).getIntExtra("showType", 0));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** J39: a student's tip arrives; its push with the app in front opens the tips screen with that tip. */
    @Test
    public void tipInFrontShowsTheNewTip() throws Exception {
        signIn();
        server.recordTip(UserPreferences.getUserId(), "何同学", "6.66", "科目四安全文明驾驶");
        inFront(MainActivity.class);
        tip(7);
        Intent intent = tipsScreen();
        BeanRewardHistory data = (BeanRewardHistory) intent.getSerializableExtra("data");
        assertEquals("何同学", data.getName());
        assertEquals("6.66", data.getLaudMoney());
        assertEquals("科目四安全文明驾驶", data.getTitle());
        assertFalse(intent.getBooleanExtra("isActivityRewardRank", true));
        assertFalse(intent.getBooleanExtra("isActivityRewardHistory", true));
        RewardReceiverTipsActivity tips = launch(RewardReceiverTipsActivity.class, intent);
        assertEquals("何同学给您打赏了", text(tips, R.id.reward_tips_content));
        assertNull(notification(28689));
    }

    /** J39: over the leaderboard a commission tells how far the coach rose, and the leaderboard reloads. */
    @Test
    public void commissionOverTheLeaderboardTellsTheRiseAndReloadsIt() throws Exception {
        signIn();
        RewardRankActivity rank = launch(RewardRankActivity.class, new Intent());
        waitFor(() -> rows(rank, R.id.mRecyclerView).getDataSize() > 0);
        int mine = DefaultPreferences.getRankPositionMine();
        DefaultPreferences.setRankPositionMine(mine + 3);
        rows(rank, R.id.mRecyclerView).clear();
        inFront(RewardRankActivity.class);
        tip(101);
        Intent intent = tipsScreen();
        assertTrue(intent.getBooleanExtra("isActivityRewardRank", false));
        RewardReceiverTipsActivity tips = launch(RewardReceiverTipsActivity.class, intent);
        assertEquals("佣金", text(tips, R.id.reward_tips_type));
        assertEquals("您收到一笔打赏", text(tips, R.id.reward_tips_content));
        waitFor(() -> tips.findViewById(R.id.reward_tips_rank).getVisibility() == View.VISIBLE);
        assertEquals("恭喜您，排名向前提升了 3 位", text(tips, R.id.reward_tips_rank));
        assertEquals(mine, DefaultPreferences.getRankPositionMine());
        waitFor(() -> rows(rank, R.id.mRecyclerView).getDataSize() > 0);
    }

    /** J39: over the tip history a tip reloads the history, the new tip first; over the tips screen nothing more is shown. */
    @Test
    public void tipOverTheHistoryReloadsItAndOverTheTipsScreenShowsNothing() throws Exception {
        signIn();
        RewardHistoryActivity history = launch(RewardHistoryActivity.class, new Intent());
        waitFor(() -> rows(history, R.id.recycler).getDataSize() > 0);
        rows(history, R.id.recycler).clear();
        server.recordTip(UserPreferences.getUserId(), "何同学", "6.66", "科目四安全文明驾驶");
        inFront(RewardHistoryActivity.class);
        tip(7);
        Intent intent = tipsScreen();
        assertTrue(intent.getBooleanExtra("isActivityRewardHistory", false));
        launch(RewardReceiverTipsActivity.class, intent);
        waitFor(() -> rows(history, R.id.recycler).getDataSize() > 0);
        assertEquals("何同学", ((BeanRewardHistory) rows(history, R.id.recycler).getData().get(0)).getName());

        inFront(RewardReceiverTipsActivity.class);
        tip(7);
        idleAWhile();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(notification(28689));
    }

    /** Messages the service drops: signed out, no type or message, unknown type, no article, no icon, not JSON. */
    @Test
    public void messagesTheServiceIgnores() throws Exception {
        message(6, ",\"newsId\":102", "");
        signIn();
        assertTrue(UserPreferences.getUserId() > 0);
        push(new Intent().putExtra("payload", "{\"msgType\":6,\"newsId\":102}".getBytes(StandardCharsets.UTF_8)));
        push(new Intent().putExtra("payload", "{\"message\":{}}".getBytes(StandardCharsets.UTF_8)));
        push(new Intent().putExtra("payload", "not json".getBytes(StandardCharsets.UTF_8)));
        message(5, ",\"newsId\":102", "");
        message(6, ",\"newsId\":0", "");
        message(6, ",\"newsId\":999", "");
        assertFalse(TimePreferences.isNeedGetUserInfo());
        message(7, "", "");
        assertTrue(TimePreferences.isNeedGetUserInfo());
        idleAWhile();
        assertEquals(0, shadowOf(app().getSystemService(NotificationManager.class)).size());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static void idleAWhile() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
