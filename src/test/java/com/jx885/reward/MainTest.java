/*
 * Tests MainActivity after sign-in: the showType routing of its launch and new intents, the
 * double-back exit, the mine-tab badge, the update dialog and download, the popup message, the
 * chat link, the article home with its banner and lists, shortcut buttons and App.jumpToActivity
 * ids. Most tests start MainActivity through startMain, which signs in first, and then read either
 * the selected bottom-navigation item or the class of the activity the screen started. Work that
 * runs on request threads is awaited with waitFor, and work posted to the main looper is run by
 * idling the looper before asserting.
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
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.module.certificate.diploma.DCCreateActivity;
import com.jx885.module.certificate.entrynotice.ENCreateActivity;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.JavaMsgAction;
import com.jx885.reward.http.response2.BeanDictionaryMainBanner;
import com.jx885.reward.http.response2.MsgPopupResponse;
import com.jx885.reward.model.BeanInformation;
import com.jx885.reward.storage.TheNewPreferences;
import com.jx885.reward.ui.article.ArticleDetailsActivity;
import com.jx885.reward.ui.article.ArticleListFragment;
import com.jx885.reward.ui.article.ArticleSearchActivity;
import com.jx885.reward.ui.award.AWCreateActivity;
import com.jx885.reward.ui.award.AWListActivity;
import com.jx885.reward.ui.graduation.GRCreateActivity;
import com.jx885.reward.ui.main.HomeArticleFragment;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.main.UpdateAppDialog;
import com.jx885.reward.ui.message.MsgPopupDialog;
import com.jx885.reward.ui.wallet.RewardHistoryActivity;
import com.jx885.reward.ui.web.WebActivity;
import com.jx885.reward.ui.web.WebLrjkActivity;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.PLRecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Main jobs J04-J09: tabs and deep links, the update check, the popup message, chat, the article home. */
public class MainTest extends AppTestBase {

    /**
     * Package name under which the test reads and edits the installed version code.
     */
    private static final String PKG = "com.jx885.reward";

    /**
     * Signs in before launching, so the main screen loads a signed-in user's data.
     */
    static MainActivity startMain(Intent intent) throws Exception {
        signIn();
        return launch(MainActivity.class, intent);
    }

    /**
     * The fragment currently in the tab container, which is the visible tab.
     */
    static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
    }

    /** The articles that a list page of the home shows, once its first page is in. */
    static AbstractAdapter<?, ?> listOf(Fragment page) {
        // The PLRecyclerView wraps the RecyclerView that get() returns, and the adapter is taken
        // from that inner view.
        PLRecyclerView list = page.getView().findViewById(R.id.recycler);
        return (AbstractAdapter<?, ?>) list.get().getAdapter();
    }

    private static String started(Activity activity) {
        Intent next = nextStarted(activity);
        // Gives the started class name, or null when nothing was started, so a test can assert
        // that nothing opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void back(Activity activity) {
        // Only the key-down event is sent, which is enough for the screen's back handling here.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showTypeRoutesToTabsAndScreens() throws Exception {
        // Built through a controller so later intents can be delivered to the same activity with
        // newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("showType", MainActivity.JUMP_TO_PAGE_2));
        signIn();
        MainActivity main = controller.setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // JUMP_TO_PAGE_2 in the launch intent selects the award tab.
        assertEquals(R.id.navigation_award, navigation.getSelectedItemId());

        // Pairs of showType and expected menu item: 1 selects information, 31 money, 4 mine and 2
        // award.
        int[][] tabs = {{1, R.id.navigation_information}, {31, R.id.navigation_money}, {4, R.id.navigation_mine},
                {2, R.id.navigation_award}};
        for (int[] t : tabs) {
            controller.newIntent(new Intent().putExtra("showType", t[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(t[1], navigation.getSelectedItemId());
        }

        BeanInformation article = new BeanInformation();
        article.setID("101");
        // showType 101 with an article selects the information tab and opens that article's
        // details.
        controller.newIntent(new Intent().putExtra("showType", 101).putExtra("data", article));
        Intent details = nextStarted(main);
        assertEquals(R.id.navigation_information, navigation.getSelectedItemId());
        assertEquals(ArticleDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details url is built from the server root and the article id, with the signed-in
        // user's id as jlid.
        assertEquals(server.getRoot() + "net/info/Wx_Newinfo_App.aspx?id=101&jlid=1001", details.getStringExtra("url"));
        assertTrue(details.getBooleanExtra("isShowShare", false));
        assertEquals("101", ((BeanInformation) details.getSerializableExtra("information")).getID());

        // showType 102 selects the money tab and opens the reward history.
        controller.newIntent(new Intent().putExtra("showType", 102));
        assertEquals(R.id.navigation_money, navigation.getSelectedItemId());
        assertEquals(RewardHistoryActivity.class.getName(), started(main));

        // showType 103 routes on eventPath: "award" opens the award list, and 104 opens its
        // eventPath as a web url.
        controller.newIntent(new Intent().putExtra("showType", 103).putExtra("eventPath", "award"));
        assertEquals(AWListActivity.class.getName(), started(main));
        controller.newIntent(new Intent().putExtra("showType", 104).putExtra("eventPath", "http://example.com/a"));
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/a", web.getStringExtra("url"));

        // an article or a path that is missing opens the tab alone
        controller.newIntent(new Intent().putExtra("showType", 31));
        // 101 without an article and 103 without a path only select tabs, so the last tab chosen,
        // information from 101, stays selected.
        controller.newIntent(new Intent().putExtra("showType", 101));
        controller.newIntent(new Intent().putExtra("showType", 103));
        assertEquals(R.id.navigation_information, navigation.getSelectedItemId());
        // None of the three intents started a screen.
        assertNull(nextStarted(main));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = startMain(new Intent());
        // The first back only shows the press-again toast.
        back(main);
        assertEquals(main.getString(R.string.main_double_logout), ShadowToast.getTextOfLatestToast());
        // 2.5 s is past the two-second window, so the next back counts as a first press again and
        // does not exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        back(main);
        assertFalse(main.isFinishing());
        // 1.5 s after that press is inside the window, so this back finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mineBadgeFollowsItsConditions() throws Exception {
        MainActivity main = startMain(new Intent());
        View badge = main.findViewById(R.id.navigation_mine).findViewById(R.id.tv_new_num);
        // the new-feature mark of a hidden feature is cleared when the mine tab shows it hidden
        assertTrue(badge.isShown());
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_mine);
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the mine tab clears the badge.
        assertFalse(badge.isShown());

        // A stored update version code of 2112152 brings the badge back on the next showUnreadTag
        // call.
        TheNewPreferences.setUpdateVersionCode(2112152);
        main.showUnreadTag();
        assertTrue(badge.isShown());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // the app installed is one version behind the one published
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PKG).versionCode = 2112150;
        MainActivity main = startMain(new Intent());
        // The update check runs after launch, so the test waits until the latest dialog is the
        // update dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("v2.9.7", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(2112151, TheNewPreferences.getUpdateVersionCode());

        TextView button = dialog.findViewById(R.id.btn_fixed);
        // The first click starts the download and shows the progress view.
        button.performClick();
        assertTrue(dialog.findViewById(R.id.progress_percentage).isShown());
        // The button's text changes to the install label once the download completes.
        waitFor(() -> "立即安装".equals(button.getText().toString()));
        // The first file in the app's external downloads folder is taken as the download, and its
        // size must match the 65536 bytes served.
        File apk = main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles()[0];
        assertEquals(65536, apk.length());
        // A second click on the same button now starts the installer intent.
        button.performClick();
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void manualCheckWithoutNewerVersionSaysLatest() throws Exception {
        MainActivity main = startMain(new Intent());
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_mine);
        shadowOf(Looper.getMainLooper()).idle();
        // The check is started by hand from the mine tab's update button.
        click(tab(main).getView(), R.id.user_btn_update);
        // showedToast searches every toast shown, not only the latest.
        waitFor(() -> ShadowToast.showedToast("已经是最新版本！"));
        // With no newer version, no update dialog is opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
    }

    @Test
    public void popupMessageShowsWhenSettingsAllowAndIsMarkedRead() throws Exception {
        signIn();
        // the settings the launch fetches ("0,0,1": popups only)
        JavaDictionaryAction.getStaticParameters();
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MsgPopupDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Tapping the popup's image opens its target screen and closes the popup.
        popup.findViewById(R.id.image).performClick();
        assertEquals(AWCreateActivity.class.getName(), started(main));
        assertFalse(popup.isShowing());
        // Marking the message read is a request, so the test polls the server until it reports no
        // modal message.
        waitFor(() -> {
            try {
                MsgPopupResponse r = JavaMsgAction.queryMessagePopup();
                return r.isSucc() && r.getData().getModalMessage() == null;
            } catch (Exception e) {
                // The query throws a checked exception; it is wrapped so it can be thrown from the
                // lambda.
                throw new RuntimeException(e);
            }
        });
        // One unread message remains after the popup is read.
        assertEquals(1, JavaMsgAction.queryMessagePopup().getData().getUnreadMessage());
    }

    @Test
    public void chatOpensTheServicePageWithTheEncryptedProfile() throws Exception {
        MainActivity main = startMain(new Intent());
        // The chat button sits in the home tab's action bar.
        click(tab(main).getView(), R.id.actionbar_home_btn_kf);
        Intent chat = nextStarted(main);
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        String url = chat.getStringExtra("url");
        // The url must carry a tntInstId parameter plus non-empty key and cinfo values; the url is
        // passed as the failure message.
        assertTrue(url, url.matches("https://cschat-ccs\\.aliyun\\.com/index\\.htm\\?tntInstId=.*&key=.+&cinfo=.+"));
    }

    @Test
    public void articleHomeShowsBannerListsAndBindTip() throws Exception {
        MainActivity main = startMain(new Intent());
        HomeArticleFragment home = (HomeArticleFragment) tab(main);
        // The banner's ViewPager is the first child of the BGABanner view.
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner_guide_content)).getChildAt(0);
        // Waits until the banner's data is in and both pages are built.
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() == 2);
        // The two banner items open different targets: the first a screen, the second an article
        // url built on the server root.
        banner.getChildAt(0).performClick();
        assertEquals(AWCreateActivity.class.getName(), started(main));
        banner.getChildAt(1).performClick();
        assertEquals(server.getRoot() + "net/info/Wx_Newinfo_App.aspx?id=117", nextStarted(main).getStringExtra("url"));
        // a link that no installed app opens only says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((BGABanner) main.findViewById(R.id.banner_guide_content)).setData(java.util.Collections.singletonList(
                com.alibaba.fastjson.JSON.parseObject("{\"imgWidth\":750,\"imgHeight\":300,\"clickEventType\":3,"
                        + "\"clickEventPath\":\"jx885://nothing\"}", BeanDictionaryMainBanner.class)), null);
        // Idled so the banner rebuilds its pages from the new single item before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        banner.getChildAt(0).performClick();
        // The failed start of a link that nothing opens is shown as a toast.
        assertEquals("没有可以打开的应用", ShadowToast.getTextOfLatestToast());

        // both tabs load, while the laud total, failing here, leaves the home as it is
        Fragment[] pages = home.getChildFragmentManager().getFragments().toArray(new Fragment[0]);
        assertTrue(pages[0] instanceof ArticleListFragment);
        // The first page must hold 15 articles and the second 6, the counts the test server
        // returns for each.
        waitFor(() -> listOf(pages[0]).getDataSize() == 15 && listOf(pages[1]).getDataSize() == 6);
        // The bind tip appears for the signed-in test user.
        assertTrue(main.findViewById(R.id.weixin_bind_tips).isShown());
    }

    @Test
    public void answersThatComeAfterTheHomeClosedAreDropped() throws Exception {
        signIn();
        // the user leaves at once, before the home's answers are in
        Robolectric.buildActivity(MainActivity.class, new Intent()).create().start().resume().pause().stop().destroy();
        // The request pool is a private field, read by reflection so the test can see when its
        // threads are idle.
        java.lang.reflect.Field executor = AsyncTaskManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(AsyncTaskManager.getInstance(null));
        // Waits until no request thread is still working.
        waitFor(() -> requests.getActiveCount() == 0);
        // Results posted to the main looper are run against the destroyed screen; the test passes
        // if none of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shortcutsAndJumpIdsOpenTheirScreens() throws Exception {
        MainActivity main = startMain(new Intent());
        View home = tab(main).getView();
        // buttons and screens are parallel arrays: each button must open the screen at its index.
        int[] buttons = {R.id.banner_menu_award, R.id.banner_menu_entrynotice, R.id.banner_menu_graduation,
                R.id.banner_menu_diploma, R.id.banner_menu_lrjk, R.id.actionbar_search_1};
        Class<?>[] screens = {AWCreateActivity.class, ENCreateActivity.class, GRCreateActivity.class,
                DCCreateActivity.class, WebLrjkActivity.class, ArticleSearchActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), started(main));
        }
        // After the shortcuts are used, the stored award feature flag reads false.
        assertFalse(TheNewPreferences.isFunAward());

        // ids and opened are parallel arrays; null in opened means the id must start no screen, as
        // for "unknown".
        String[] ids = {"award", "award_new", "lrjk_spread", "addadmission_notice", "diploma_notice",
                "graduation_blessing", "unknown"};
        Class<?>[] opened = {AWListActivity.class, AWCreateActivity.class, WebLrjkActivity.class,
                ENCreateActivity.class, DCCreateActivity.class, GRCreateActivity.class, null};
        for (int i = 0; i < ids.length; i++) {
            // App.jumpToActivity starts the screen for each id from the main screen.
            App.jumpToActivity(main, ids[i]);
            assertEquals(opened[i] == null ? null : opened[i].getName(), started(main));
        }
    }
}
