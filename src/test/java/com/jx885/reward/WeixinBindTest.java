/*
 * Tests, under Robolectric, binding a WeChat account to the signed-in coach, refusing a WeChat
 * user that another account already holds, and unbinding and binding again from the unbind screen.
 * Before each test the system property "sharesdk.wechat.user" is set to a JSON WeChat user, which
 * the Wechat platform's showUser reads as the result of the WeChat sign-in; after each test it is
 * cleared. Each test drives the screens by clicks and then checks three places: the latest toast,
 * the unionid kept in UserPreferences, and the bound user the server reports through UserAction.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jx885.library.http.CommAction;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.main.SettingActivity;
import com.jx885.reward.ui.mine.UnbindWXActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Main jobs J34, J35: bind a WeChat account through the WeChat sign-in, view and unbind it. */
public class WeixinBindTest extends AppTestBase {

    /**
     * The openid is what the server should record as bound; the unionid is what the app should
     * keep locally.
     */
    private static final String OPENID = "oWx_coach_7731";
    private static final String UNIONID = "uWx_coach_7731";

    /** The WeChat user the sign-in hands over. */
    @Before
    public void weixinUser() {
        // The keys are the ones Wechat.showUser copies into PlatformDb. Gender "m" is expected to
        // arrive as sex "男" on the server.
        System.setProperty("sharesdk.wechat.user", "{\"userID\":\"" + OPENID + "\",\"unionid\":\"" + UNIONID
                + "\",\"nickname\":\"建国\",\"icon\":\"" + server.getRoot() + "oss/wx/head.png\",\"gender\":\"m\"}");
    }

    @After
    public void noWeixinUser() {
        // Without the property, Wechat.showUser falls back to Platform's "not available" error, so
        // a later test that does not set a user gets no sign-in.
        System.clearProperty("sharesdk.wechat.user");
    }

    /**
     * Gives the first bound WeChat user, or null when the server's list is empty.
     */
    private static BeanWXUser boundOnServer() throws Exception {
        return UserAction.getBindWeixinStatus().getWxUser().stream().findFirst().orElse(null);
    }

    @Test
    public void bindFromTheMineTab() throws Exception {
        MainActivity main = MineTest.mineTab();
        View tips = main.findViewById(R.id.weixin_bind_tips);
        click(tips, R.id.btnBindWeixin);
        // The tips view is hidden once the bind succeeds, so its disappearance marks the end of
        // the asynchronous bind.
        waitFor(() -> tips.getVisibility() == View.GONE);
        assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast());
        assertEquals(UNIONID, UserPreferences.getWxUnionid());
        BeanWXUser bound = boundOnServer();
        assertEquals(OPENID, bound.getOpenid());
        assertEquals("建国", bound.getName());
        assertEquals("男", bound.getSex());
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_btn_wx_unbind).getVisibility());
    }

    @Test
    public void weixinOfAnotherCoachIsRefused() throws Exception {
        // A second account registers with the SMS code the test server recorded and binds this
        // same WeChat user first, so the bind from the Mine tab has to be refused.
        String other = "13600136001";
        CommAction.getSmscode(1, UserAction.getStaticParams().getStaticParams().getSign_key_sms(), other);
        UserAction.register(other, server.getSmsCode(other), "abc123", "李教练");
        assertTrue(UserAction.bindWeixin(new BeanWXUser(OPENID, UNIONID, "建国", "", "男")).isSucc());

        MainActivity main = MineTest.mineTab();
        click(main.findViewById(R.id.weixin_bind_tips), R.id.btnBindWeixin);
        waitFor(() -> "绑定微信失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused bind the unionid must stay empty and the bind tips must still show.
        assertEquals("", UserPreferences.getWxUnionid());
        assertEquals(View.VISIBLE, main.findViewById(R.id.weixin_bind_tips).getVisibility());
        assertEquals(null, boundOnServer());
    }

    @Test
    public void viewUnbindAndBindAgain() throws Exception {
        signIn();
        UserAction.bindWeixin(new BeanWXUser(OPENID, UNIONID, "建国", "", "男"));
        // Stores the unionid locally, as a bind through the UI would (see bindFromTheMineTab).
        UserPreferences.setWxUnionid(UNIONID);
        // setup() takes the screen through create, start and resume.
        ActivityController<UnbindWXActivity> controller = Robolectric.buildActivity(UnbindWXActivity.class, new Intent()).setup();
        UnbindWXActivity screen = controller.get();
        waitFor(() -> "建国".equals(MineTest.text(screen, R.id.tv_wx_name)));
        assertEquals("解除绑定", MineTest.text(screen, R.id.btn_wx_unbind));

        click(screen.getWindow().getDecorView(), R.id.btn_wx_unbind);
        waitFor(() -> "立即绑定微信".equals(MineTest.text(screen, R.id.btn_wx_unbind)));
        assertEquals("未绑定微信", MineTest.text(screen, R.id.tv_wx_name));
        assertEquals("", UserPreferences.getWxUnionid());
        assertEquals(null, boundOnServer());

        // WeChat comes to the front for the sign-in, and the screen stops until the user is back
        screen.findViewById(R.id.btn_wx_unbind).performClick();
        controller.pause().stop();
        // The bind completes while the screen is stopped, so the unionid is saved before the
        // screen comes back.
        waitFor(() -> UNIONID.equals(UserPreferences.getWxUnionid()));
        controller.restart().resume();
        // On restart and resume the screen shows the account as bound again, and the head-image
        // progress is gone.
        waitFor(() -> "解除绑定".equals(MineTest.text(screen, R.id.btn_wx_unbind)));
        assertEquals(OPENID, boundOnServer().getOpenid());
        assertFalse(screen.findViewById(R.id.img_wx_head_progress).isShown());
    }
}
