/*
 * Robolectric tests for the mine tab of the main screen and the screens it leads to: settings,
 * about, invite, the permissions page, signing out, deleting the account and the developer tools.
 * Most checks click a view and read the intent the click started rather than running that screen;
 * the target is then launched separately when its own behaviour matters. `opens` and `text` are
 * package-visible and reused by the article and profile tests. `assertSignedOut` holds the common
 * check for every path that ends a session.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.util.Common;
import com.jx885.library.web.WebOtherActivity;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.ParameterPreferences;
import com.jx885.reward.storage.TheNewPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.dev.DevSettingsActivity;
import com.jx885.reward.ui.login.LoginActivity;
import com.jx885.reward.ui.main.AboutActivity;
import com.jx885.reward.ui.main.InviteActivity;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.main.SettingActivity;
import com.jx885.reward.ui.main.SettingQXActivity;
import com.jx885.reward.ui.mine.MineArticleActivity;
import com.jx885.reward.ui.mine.ModifyAccountActivity;
import com.jx885.reward.ui.mine.ModifyPwdActivity;
import com.jx885.reward.ui.mine.UserInfoActivity;
import com.jx885.reward.ui.wallet.RewardSettingMoneyActivity;
import com.jx885.reward.ui.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Main jobs J21 and J26-J28, J31: the mine tab, settings, about, invite, car prices, permissions. */
public class MineTest extends AppTestBase {

    /** Opens the mine tab of the main screen for the signed-in coach. */
    static MainActivity mineTab() throws Exception {
        // Signing in first lets the main screen read a stored user when it is built.
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_mine);
        // Idling lets the tab switch and its fragment finish before any view lookups.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the view and returns the class name of the screen it started. */
    static String opens(Activity screen, int id) {
        // Clicks through the window's decor view so ids inside fragments and dialogs are found
        // too.
        click(screen.getWindow().getDecorView(), id);
        return nextStarted(screen).getComponent().getClassName();
    }

    static String text(Activity screen, int id) {
        // The cast assumes the id is a TextView or a subclass.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mineCardAndSettingsRowsOpenTheirScreens() throws Exception {
        MainActivity main = mineTab();
        // The name comes from the signed-in test user.
        assertEquals("王建国", text(main, R.id.user_info_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.weixin_bind_tips).getVisibility());
        // The car-price row stays hidden until the parameter flag is set, as the next test does.
        assertEquals(View.GONE, main.findViewById(R.id.user_btn_qcbj).getVisibility());
        // The developer button is hidden while the application is not flagged debuggable.
        assertEquals(View.GONE, main.findViewById(R.id.btn_dev).getVisibility());
        assertEquals(MineArticleActivity.class.getName(), opens(main, R.id.user_btn_article));
        assertEquals(AboutActivity.class.getName(), opens(main, R.id.user_btn_about));
        assertEquals(UserInfoActivity.class.getName(), opens(main, R.id.user_info_head_layout));
        // No head picture yet: the avatar opens the profile too.
        assertEquals(UserInfoActivity.class.getName(), opens(main, R.id.user_info_headphoto));
        assertEquals(SettingActivity.class.getName(), opens(main, R.id.user_info_setting_click));

        // `opens` only records the intent, so the settings screen is launched here to test its
        // rows.
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_btn_wx_unbind).getVisibility());
        assertEquals(UserInfoActivity.class.getName(), opens(settings, R.id.setting_btn_basis));
        assertEquals(ModifyAccountActivity.class.getName(), opens(settings, R.id.setting_btn_account));
        assertEquals(ModifyPwdActivity.class.getName(), opens(settings, R.id.setting_btn_password));
        assertEquals(RewardSettingMoneyActivity.class.getName(), opens(settings, R.id.setting_btn_money));
        assertEquals(SettingQXActivity.class.getName(), opens(settings, R.id.setting_btn_qx));
    }

    @Test
    public void aboutInviteCarPricesAndPermissions() throws Exception {
        // Set before `mineTab` so the tab sees the flag when it builds its rows.
        ParameterPreferences.setShowQcbj(true);
        MainActivity main = mineTab();
        assertEquals(WebOtherActivity.class.getName(), opens(main, R.id.user_btn_qcbj));
        // After the car-price page is opened, its new-feature flag reads false.
        assertFalse(TheNewPreferences.isFunQcbj());

        AboutActivity about = launch(AboutActivity.class, new Intent());
        // The label is `v` followed by `Common.thisVersion()`.
        assertEquals("v" + Common.thisVersion(), text(about, R.id.about_version));
        click(about.getWindow().getDecorView(), R.id.about_btn_privacy);
        Intent page = nextStarted(about);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Only the path suffix is fixed; the host depends on the configured server.
        assertTrue(page.getStringExtra("url").endsWith("oss/jpcyjl/html/privacy/privacy.html"));
        click(about.getWindow().getDecorView(), R.id.about_btn_evaluation);
        // Rating opens the store entry for the app's own package.
        assertEquals("market://details?id=com.jx885.reward", nextStarted(about).getDataString());
        assertEquals(InviteActivity.class.getName(), opens(about, R.id.about_btn_invite));

        InviteActivity invite = launch(InviteActivity.class, new Intent());
        click(invite.getWindow().getDecorView(), R.id.share_weixin_chat);
        click(invite.getWindow().getDecorView(), R.id.share_weixin_friends);
        // Sharing is checked through the ShareSDK log tag rather than a real WeChat; chat and
        // moments log different separators before the app name.
        String shared = ShadowLog.getLogsForTag("ShareSDK").toString();
        // The whole log is the failure message, so a mismatch shows what was shared.
        assertTrue(shared, shared.contains("Wechat share type 4: 王建国 为您推荐 | 驾培创业教练APP"));
        assertTrue(shared, shared.contains("WechatMoments share type 4: 王建国 为您推荐：驾培创业教练APP"));

        SettingQXActivity qx = launch(SettingQXActivity.class, new Intent());
        click(qx.getWindow().getDecorView(), R.id.rl_xj);
        Intent details = nextStarted(qx);
        // The permissions row opens the system app-details page for this package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.jx885.reward", details.getDataString());
    }

    /** Screens of the signed-in coach: the mine tab and the settings over it. */
    private void assertSignedOut(Activity from, Activity... open) {
        // The login screen must be started from the screen where the action happened.
        assertEquals(LoginActivity.class.getName(), nextStarted(from).getComponent().getClassName());
        for (Activity screen : open) {
            // Each listed screen must be finishing, so none stays behind the login screen; its
            // class name labels a failure.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        // The stored user id returns to 0 and the name to empty.
        assertEquals(0, UserPreferences.getUserId());
        assertEquals("", UserPreferences.getName());
    }

    @Test
    public void logOutAndDeleteTheAccount() throws Exception {
        // A stored login phone shows the difference between logging out and deleting the account.
        DefaultPreferences.setLoginPhone("13800138000");
        MainActivity main = mineTab();
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        click(settings.getWindow().getDecorView(), R.id.person_logout);
        // The settings screen is both the starting screen and one that must close.
        assertSignedOut(settings, main, settings);
        // Logging out keeps the remembered login phone.
        assertEquals("13800138000", DefaultPreferences.getLoginPhone());

        main = mineTab();
        settings = launch(SettingActivity.class, new Intent());
        click(settings.getWindow().getDecorView(), R.id.setting_btn_zx);
        // Deleting asks for confirmation; the right-hand dialog button confirms it.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_right);
        assertSignedOut(settings, main, settings);
        // Deleting the account also clears the remembered login phone.
        assertEquals("", DefaultPreferences.getLoginPhone());

        SettingActivity signedOut = launch(SettingActivity.class, new Intent());
        // With no one signed in, deleting only prompts to sign in.
        click(signedOut.getWindow().getDecorView(), R.id.setting_btn_zx);
        // This toast comes from the utilcode library, which draws its own text view.
        assertEquals("请先登录账号", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void developerToolsOnlyInADeveloperBuild() throws Exception {
        // Marks the application debuggable, which the app reads to show developer tools; `finally`
        // clears the flag even when an assertion fails.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            LoginActivity login = launch(LoginActivity.class, new Intent());
            Button server = login.findViewById(R.id.btn_setting_server);
            String[] labels = new String[3];
            // Each click moves the server switch to its next root, and the label is read after
            // every click.
            for (int i = 0; i < 3; i++) {
                click(login.getWindow().getDecorView(), R.id.btn_setting_server);
                labels[i] = server.getText().toString();
            }
            String root = BaseDefaultPreferences.getServerRoot();
            // The order is test1, then test2, then the plain root.
            assertEquals("[" + root + "test1/net/, " + root + "test2/net/, " + root + "net/]", Arrays.toString(labels));
            ((ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("pwd", "secret1"));
            EditText pwd = login.findViewById(R.id.login_pwd);
            // The first long press on an empty password field pastes the clipboard; the second
            // clears the filled field.
            pwd.performLongClick();
            assertEquals("secret1", pwd.getText().toString());
            pwd.performLongClick();
            assertEquals("", pwd.getText().toString());

            MainActivity main = mineTab();
            assertEquals(DevSettingsActivity.class.getName(), opens(main, R.id.btn_dev));
            DevSettingsActivity dev = launch(DevSettingsActivity.class, new Intent());
            // The developer menu action ends the session, as checked by `assertSignedOut`.
            shadowOf(dev).clickMenuItem(R.id.action_opt);
            assertSignedOut(dev, main, dev);
        } finally {
            RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }
}
