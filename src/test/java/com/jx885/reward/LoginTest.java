/*
 * Tests signing in, registering with an SMS code, resetting a password and the input checks on
 * those screens, with the test server standing in for the backend. Phone numbers go in through
 * each screen's own on-screen keypad, and other fields are filled by setting EditText text
 * directly. The login screen checks the typed number with the server and then shows either a
 * password field, for a known number, or a path to the SMS code and password screens, for a new
 * one. Because those answers arrive asynchronously, tests poll for the next started intent or for
 * a toast before asserting on stored user data.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.login.LoginActivity;
import com.jx885.reward.ui.login.RegisterPwdActivity;
import com.jx885.reward.ui.login.RegisterSmscodeActivity;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.utils.Sp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main jobs J11-J13: log in, register with an SMS code, reset a forgotten password. */
public class LoginTest extends AppTestBase {

    /**
     * A number the test server treats as registered with password "123456", as loginWithPassword
     * shows.
     */
    private static final String COACH = "13800138000";

    /** The user agreed to the terms on the splash, as on the usual way here. */
    @Before
    public void consentGiven() {
        // Runs before each test so the login screen does not open its consent dialog and block the
        // clicks.
        new Sp().setLoginCache();
    }

    /**
     * Indexed by digit value: KEYS[d] is the keypad button for digit d.
     */
    private static final int[] KEYS = {R.id.lib_key_0, R.id.lib_key_1, R.id.lib_key_2, R.id.lib_key_3, R.id.lib_key_4,
            R.id.lib_key_5, R.id.lib_key_6, R.id.lib_key_7, R.id.lib_key_8, R.id.lib_key_9};

    /** Types digits on the screen's own keypad. */
    private static void type(Activity screen, String digits) {
        // Each char c maps to KEYS[c - '0'], so "13" clicks lib_key_1 and then lib_key_3; a char
        // outside 0-9 falls outside KEYS and throws ArrayIndexOutOfBoundsException.
        for (char c : digits.toCharArray()) {
            click(screen.findViewById(R.id.mViewKeyboard), KEYS[c - '0']);
        }
    }

    private static void setText(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Opens a fresh login screen and types the number, which starts the number check.
     */
    private LoginActivity loginWithNumber(String phone) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, phone);
        // The condition reads the latest dialog without a null check, so a dialog must have been
        // shown by the first poll; the wait ends once the check's dialog is dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    /**
     * The next screen is started only after a server answer, so this polls with a peek and then
     * takes the intent with nextStarted.
     */
    private Intent started(Activity screen) {
        waitFor(() -> nextStartedPeek(screen) != null);
        return nextStarted(screen);
    }

    private static Intent nextStartedPeek(Activity screen) {
        // peekNextStartedActivity leaves the intent queued, so the nextStarted call that follows
        // still returns it.
        return org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity();
    }

    /** Follows the SMS code screen as the user does: reads the code the server sent and types it. */
    private RegisterPwdActivity enterSmsCode(Intent smscodeIntent, String phone, String code) {
        // Typing the code alone moves the SMS screen on to the password screen; the server judges
        // the code only when the password form is submitted, as codeThatWasNotSentIsRefused shows.
        RegisterSmscodeActivity smscode = launch(RegisterSmscodeActivity.class, smscodeIntent);
        type(smscode, code);
        // Taken without a wait because the password screen is started from the typed digits, not
        // from a server answer.
        Intent pwd = nextStarted(smscode);
        assertEquals(RegisterPwdActivity.class.getName(), pwd.getComponent().getClassName());
        return launch(RegisterPwdActivity.class, pwd);
    }

    @Test
    public void loginWithPassword() {
        LoginActivity login = loginWithNumber(COACH);
        assertTrue(login.findViewById(R.id.login_pwd).isShown());
        setText(login, R.id.login_pwd, "123456");
        click(login.getWindow().getDecorView(), R.id.btn_next);
        // Password login, like registration, reaches MainActivity only after the server answers,
        // hence started rather than nextStarted.
        Intent main = started(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Everything the login answer stores is checked: user id, name, brokerage, the phone kept
        // for the next login, and a non-empty token.
        assertEquals(1001, UserPreferences.getUserId());
        assertEquals("王建国", UserPreferences.getName());
        // A delta of 0 demands exactly 0.5f.
        assertEquals(0.5f, UserPreferences.getLrjkBrokerage(), 0f);
        assertEquals(COACH, DefaultPreferences.getLoginPhone());
        assertFalse(BaseDefaultPreferences.getToken().isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void numberIsCheckedAgainAfterAFailedCheck() {
        // no server answers the first check
        BaseDefaultPreferences.setServerRoot("http://127.0.0.1:1/");
        // Nothing listens on port 1 of the local host, so the number check run by this call fails.
        LoginActivity login = loginWithNumber(COACH);
        // The server is restored before the number is retyped, so the second check can succeed.
        BaseDefaultPreferences.setServerRoot(server.getRoot());
        // Deleting the last digit and typing "0" rebuilds the same number, since COACH ends in 0;
        // the completed number starts a new check.
        click(login.findViewById(R.id.mViewKeyboard), R.id.lib_key_del);
        type(login, "0");
        // Only a check that succeeds shows the password field for this registered number.
        waitFor(() -> login.findViewById(R.id.login_pwd).isShown());
    }

    @Test
    public void registerWithSmsCode() {
        String phone = "13900139000";
        LoginActivity login = loginWithNumber(phone);
        // The password field is hidden because the test server does not know this number, so
        // btn_next leads to registration.
        assertEquals(View.GONE, login.findViewById(R.id.login_pwd).getVisibility());
        click(login.getWindow().getDecorView(), R.id.btn_next);
        Intent smscodeIntent = started(login);
        assertEquals(RegisterSmscodeActivity.class.getName(), smscodeIntent.getComponent().getClassName());

        // The code comes from the test server, which records the code it sent to each number.
        RegisterPwdActivity pwd = enterSmsCode(smscodeIntent, phone, server.getSmsCode(phone));
        setText(pwd, R.id.register_name, "李四");
        setText(pwd, R.id.register_pwd_1, "abc123");
        setText(pwd, R.id.register_pwd_2, "abc123");
        click(pwd.getWindow().getDecorView(), R.id.btn_fixed);
        Intent main = started(pwd);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("李四", UserPreferences.getName());
        assertEquals(phone, UserPreferences.getAccount());
        // After registration the login screen that started the flow is finished too.
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        // Storing the phone beforehand fills the login screen with it, so the reset flow has a
        // number without typing.
        DefaultPreferences.setLoginPhone(COACH);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login.getWindow().getDecorView(), R.id.btn_forget_pwd);
        // The forgotten-password button opens a confirm dialog, and pl_dialog_right is its confirm
        // button.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.jx885.library.R.id.pl_dialog_right);
        Intent smscodeIntent = started(login);
        // showType 1 marks the SMS screen as the reset flow; the registration flow does not use
        // it.
        assertEquals(1, smscodeIntent.getIntExtra("showType", 0));

        RegisterPwdActivity pwd = enterSmsCode(smscodeIntent, COACH, server.getSmsCode(COACH));
        // The reset flow hides the name field that registration asks for.
        assertEquals(View.GONE, pwd.findViewById(R.id.register_name).getVisibility());
        setText(pwd, R.id.register_pwd_1, "newpass");
        setText(pwd, R.id.register_pwd_2, "newpass");
        click(pwd.getWindow().getDecorView(), R.id.btn_fixed);
        waitFor(pwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The change is confirmed against the server directly: the new password signs in and the
        // old one no longer does.
        assertTrue(UserAction.login(COACH, "newpass").isSucc());
        assertFalse(UserAction.login(COACH, "123456").isSucc());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = loginWithNumber(COACH);
        setText(login, R.id.login_pwd, "654321");
        click(login.getWindow().getDecorView(), R.id.btn_next);
        // The toast text is the server's error message, so the test waits until it appears.
        waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login stores no user, so the stored id stays 0.
        assertEquals(0, UserPreferences.getUserId());
        // No screen is started on failure, so the queue is empty.
        assertNull(nextStarted(login));
    }

    @Test
    public void codeThatWasNotSentIsRefused() {
        String phone = "13700137000";
        LoginActivity login = loginWithNumber(phone);
        click(login.getWindow().getDecorView(), R.id.btn_next);
        Intent smscodeIntent = started(login);
        String sent = server.getSmsCode(phone);
        // Adds one to the sent code and wraps to four digits, so it always differs from the sent
        // one: "0042" gives "0043" and "9999" gives "0000".
        String wrong = String.format("%04d", (Integer.parseInt(sent) + 1) % 10000);

        // The wrong code still reaches the password screen; only the final submit sends it to the
        // server.
        RegisterPwdActivity pwd = enterSmsCode(smscodeIntent, phone, wrong);
        setText(pwd, R.id.register_name, "张三");
        setText(pwd, R.id.register_pwd_1, "abc123");
        setText(pwd, R.id.register_pwd_2, "abc123");
        click(pwd.getWindow().getDecorView(), R.id.btn_fixed);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, UserPreferences.getUserId());
        // The password screen stays open after the refusal so the user can try again.
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void inputChecksShowTheirMessages() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        View loginRoot = login.getWindow().getDecorView();
        click(loginRoot, R.id.btn_next);
        // An empty number is refused before any request is made.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of a full mobile number, give the invalid-number message.
        type(login, "1234567890");
        click(loginRoot, R.id.btn_next);
        assertEquals("无效的手机号码", ShadowToast.getTextOfLatestToast());

        // A new login screen with a known number; submitting without a password gives the password
        // message.
        LoginActivity withNumber = loginWithNumber(COACH);
        click(withNumber.getWindow().getDecorView(), R.id.btn_next);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // The SMS screen is launched directly with the extras it reads, so no login flow is
        // needed.
        Intent smscodeIntent = new Intent().putExtra("account", "13600136000").putExtra("showType", 0);
        RegisterSmscodeActivity smscode = launch(RegisterSmscodeActivity.class, smscodeIntent);
        type(smscode, "12");
        // With two digits typed, the screen has not moved on, and the next handler is called
        // directly to reach the missing-code message.
        smscode.onClickNext(null);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The password screen is launched directly with an account and an SMS code in its extras.
        Intent pwdIntent = new Intent().putExtra("account", "13600136000").putExtra("smsCode", "1234");
        RegisterPwdActivity pwd = launch(RegisterPwdActivity.class, pwdIntent);
        View pwdRoot = pwd.getWindow().getDecorView();
        // With every field empty, the name check is the one that answers.
        click(pwdRoot, R.id.btn_fixed);
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        setText(pwd, R.id.register_name, "张三");
        setText(pwd, R.id.register_pwd_1, "abc123");
        setText(pwd, R.id.register_pwd_2, "abc124");
        click(pwdRoot, R.id.btn_fixed);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Clicking the protocol row unticks the agreement; the passwords still differ, yet the
        // agreement message is expected, so that check runs before the match check.
        click(pwdRoot, R.id.layout_protocol);
        click(pwdRoot, R.id.btn_fixed);
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
    }
}
