/*
 * Tests the app's start-up path under Robolectric: the splash screen's consent dialog, the
 * splash's requests and countdown, the screen it opens next, and the consent dialog on the login
 * screen. Each test reads or sets the stored consent flag through Sp, starts SplashActivity or
 * LoginActivity, and drives the dialogs by clicking their views. Where a screen hands off to
 * another, the test takes the intent that screen started and checks its target class and extras.
 * startSplash and runSplash are shared by most tests; runSplash has to run after any consent
 * dialog is answered, because it waits on the splash's requests to finish.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.alibaba.fastjson.JSON;
import com.jx885.library.http.BaseAction;
import com.jx885.reward.privacy.dialog.RuleDialog;
import com.jx885.reward.http.response2.BeanDictionarySplashBg;
import com.jx885.reward.model.BeanStaticParam;
import com.jx885.reward.model.BeanUser;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.ParameterPreferences;
import com.jx885.reward.storage.StaticParamPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.login.LoginActivity;
import com.jx885.reward.ui.main.HomeArticleFragment;
import com.jx885.reward.ui.main.HomeAwardFragment;
import com.jx885.reward.ui.main.HomeUserFragment;
import com.jx885.reward.ui.main.HomeWalletFragment;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.main.SplashActivity;
import com.jx885.reward.utils.Sp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Main jobs J01-J03 and J44: the first start, the splash and the route onwards, the login screen's consent. */
public class LaunchTest extends AppTestBase {

    /**
     * Starts the splash with an empty intent, so any routing comes from stored preferences rather
     * than from extras.
     */
    private SplashActivity startSplash() {
        return launch(SplashActivity.class, new Intent());
    }

    /** Lets the splash finish its requests and countdown; returns what it opened next. */
    private Intent runSplash(SplashActivity splash) {
        // Grants the splash's runtime permissions before the wait below, which polls on state the
        // splash stores once its requests have run.
        allowPermissions(splash);
        // The wait ends only when all three stored values show the requests are done: a splash
        // image path is saved, and neither the server flag nor the parameter-time flag still asks
        // for a fetch.
        waitFor(() -> !TextUtils_isEmpty(ParameterPreferences.getSplashImagePath())
                && !DefaultPreferences.isNeedGetServer() && !TimePreferences.isNeedGetParam());
        // Moves the main looper's clock six seconds, so delayed work posted by the splash, such as
        // its countdown (three seconds in the stored config checked below), has run before the
        // next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Returns the intent the splash started, for the caller to check its target.
        return nextStarted(splash);
    }

    /**
     * True for null as well as for an empty string, so the splash-image wait keeps polling until a
     * real path has been stored.
     */
    private static boolean TextUtils_isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @Test
    public void firstLaunchAgreeStoresServerConfigAndOpensLogin() {
        SplashActivity splash = startSplash();
        // Nothing has been agreed yet on this start, so the latest dialog is the consent dialog
        // and must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btn_save is the agree button: it dismisses the dialog and stores the consent flag that
        // Sp reads back on the next line.
        click(dialog.getWindow().getDecorView(), R.id.btn_save);
        assertFalse(dialog.isShowing());
        assertTrue(new Sp().getLoginCache());

        Intent next = runSplash(splash);
        // The static parameters come from a separate request, so this waits again before the
        // stored values are compared.
        waitFor(() -> StaticParamPreferences.getDef_ShowAd().equals("0"));
        assertEquals("2112151", StaticParamPreferences.getDef_ShowAdVersion());
        assertEquals("收入100%归你，可提现至微信钱包或银行卡|学员打赏实时到帐", ParameterPreferences.getRewardWalletTips());
        assertEquals(3, ParameterPreferences.getSplashWaitingTime());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeThenExitCloses() {
        // No consent is stored, so the consent dialog opens and its decor view is taken as the
        // root for the clicks below.
        SplashActivity splash = startSplash();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Refusing once does not close the app; the dialog's first panel is hidden and a second
        // panel with an exit button takes its place.
        click(panel, R.id.btn_dialog_cancel);
        assertEquals(View.GONE, panel.findViewById(R.id.ll_one).getVisibility());
        assertTrue(panel.findViewById(R.id.ll_two).isShown());
        click(panel, R.id.btn_exit);
        // Exiting from the second panel finishes the splash and leaves the consent flag unset.
        assertTrue(splash.isFinishing());
        assertFalse(new Sp().getLoginCache());
    }

    @Test
    public void backOnTheConsentDialogExits() {
        SplashActivity splash = startSplash();
        // Back on the consent dialog counts as refusing.
        ShadowDialog.getLatestDialog().onBackPressed();
        // The dismissal's follow-up work is posted to the main looper, so the looper is idled
        // before the finish check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertFalse(new Sp().getLoginCache());
    }

    @Test
    public void consentGivenRoutesToLoginScreen() {
        // Consent is stored before the splash starts, so it should skip its dialog.
        new Sp().setLoginCache();
        SplashActivity splash = startSplash();
        // Either no dialog was ever created or the latest one is not showing; both mean the
        // consent step was skipped.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Intent next = runSplash(splash);
        // No user has signed in during this test, so the splash routes to login instead of to the
        // main screen.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is launched with the splash's own intent, as the app would launch it.
        LoginActivity login = launch(LoginActivity.class, next);
        assertTrue(login.findViewById(R.id.login_account).isShown());
        assertTrue(login.findViewById(R.id.btn_next).isShown());
    }

    @Test
    public void loggedInStartOpensMainAndItsFourTabs() throws Exception {
        new Sp().setLoginCache();
        // signIn stores a signed-in user, which is what sends the splash to MainActivity here
        // instead of to login.
        signIn();
        Intent next = runSplash(startSplash());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = launch(MainActivity.class, next);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // tabs and shown are parallel arrays: the menu id at index i must put the fragment class
        // at index i into the tab container.
        int[] tabs = {R.id.navigation_award, R.id.navigation_money, R.id.navigation_mine, R.id.navigation_information};
        Class<?>[] shown = {HomeAwardFragment.class, HomeWalletFragment.class, HomeUserFragment.class,
                HomeArticleFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // Selecting a tab commits a fragment transaction that runs on the main looper, so the
            // looper is idled before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            assertEquals(shown[i], tab.getClass());
            assertTrue(tab.getView().isShown());
        }
    }

    @Test
    public void splashImageTapOpensItsEvent() {
        new Sp().setLoginCache();
        // Stores a splash config before start: a three-second wait, an image on the test server,
        // and click type 1 with path "award".
        ParameterPreferences.setSplash(JSON.parseObject("{\"waitingTime\":3,\"imagePath\":\"" + server.getRoot()
                + "oss/jpcyjl/splash/splash_v2.png\",\"clickEventType\":1,\"clickEventPath\":\"award\"}",
                BeanDictionarySplashBg.class));
        StaticParamPreferences.set(JSON.parseObject("{\"showAd\":\"0\",\"showAdVersion\":\"2112151\"}",
                BeanStaticParam.class));
        BeanUser user = new BeanUser();
        // A stored user id, together with the stored consent, makes the splash treat the user as
        // signed in when the image is tapped.
        user.setID(1001);
        UserPreferences.setUser(user);

        SplashActivity splash = startSplash();
        allowPermissions(splash);
        TextView skip = splash.findViewById(R.id.btn_jump);
        // The skip button's count comes from the stored waitingTime of 3.
        assertEquals("跳过(3)", skip.getText().toString());
        // The image is tapped before the countdown ends, so the route comes from the tap, not from
        // the timer.
        click(splash.getWindow().getDecorView(), R.id.img_ids);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Click type 1 with path "award" becomes showType 103 and eventPath "award" on
        // MainActivity, which MainTest shows opening the award list.
        assertEquals(103, next.getIntExtra("showType", 0));
        assertEquals("award", next.getStringExtra("eventPath"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginScreenAsksForConsentUntilOneIsStored() {
        // With no consent stored, the login screen shows its own RuleDialog.
        LoginActivity refused = launch(LoginActivity.class, new Intent());
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof RuleDialog && first.isShowing());
        // Cancelling the rule dialog finishes the login screen and still stores no consent.
        click(first.getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue(refused.isFinishing());
        assertFalse(new Sp().getLoginCache());

        // A second launch must build a new RuleDialog, not reuse the one from the refused launch.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RuleDialog && dialog != first);
        TextView content = dialog.findViewById(R.id.tv_content);
        // The dialog text carries its links as ClickableSpans; getSpans returns them in text
        // order, so index 0 is the privacy page and index 1 the user agreement.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Each span starts a web screen whose url extra is built on BaseAction.getOSSPath().
        links[0].onClick(content);
        assertEquals(BaseAction.getOSSPath() + "jpcyjl/html/privacy/privacy.html",
                nextStarted(login).getStringExtra("url"));
        links[1].onClick(content);
        assertEquals(BaseAction.getOSSPath() + "jpcyjl/html/protocol/index.html",
                nextStarted(login).getStringExtra("url"));
        // Confirming dismisses the dialog, keeps the login screen open and stores consent.
        click(dialog.getWindow().getDecorView(), R.id.tv_confirm);
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        assertTrue(new Sp().getLoginCache());

        // Once consent is stored, a fresh login screen shows no new dialog, so the latest dialog
        // is still the one confirmed above.
        launch(LoginActivity.class, new Intent());
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
