/*
 * Robolectric tests for editing the signed-in coach's profile: avatar, name, school, sex, area,
 * WeChat QR code, login phone and password. Native graphics mode makes bitmap compression,
 * decoding and QR scanning real, so uploaded pictures can be compared byte for byte or scanned
 * back. A picker is simulated by `picked`, which writes a PNG to the cache dir, and `answer`,
 * which hands it back as the result of the screen's pending request. Outcomes are checked both in
 * local preferences and on the test server, through `UserAction.getUser` or a fresh `login`.
 */
package com.jx885.reward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.util.QRCodeUtils;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.ui.mine.ModifyAccountActivity;
import com.jx885.reward.ui.mine.ModifyHeadActivity;
import com.jx885.reward.ui.mine.ModifyPwdActivity;
import com.jx885.reward.ui.mine.MyWxQRCodeActivity;
import com.jx885.reward.ui.mine.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

/** Main jobs J22-J24, J29, J30: the avatar, the profile, my WeChat QR code, phone and password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    private static UserInfoActivity profile() throws Exception {
        signIn();
        // The title extra is passed as the app would pass it.
        return launch(UserInfoActivity.class, new Intent().putExtra("title", "基本资料"));
    }

    /** A picture file of the bitmap, as a picker hands it back. */
    static Intent picked(Activity screen, Bitmap bitmap) throws Exception {
        // `nanoTime` keeps the names of several picks in one test apart.
        File file = new File(screen.getCacheDir(), "picked" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless (its quality argument is ignored), so the file holds exactly the
            // bitmap's pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries only a `file:` Uri as data, the way a picker returns a choice.
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Answers the screen's last request for a result with the data. */
    static void answer(Activity screen, Intent data) {
        // `getNextStartedActivityForResult` removes the pending request; with none pending it
        // returns null and this throws.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Delivers the data to the screen's result handler with RESULT_OK and the original request
        // code.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void changeTheAvatar() throws Exception {
        UserInfoActivity profile = profile();
        click(profile.getWindow().getDecorView(), R.id.userinfo_item_head);
        // Peeked, not taken, so the request stays pending for `answer(profile, result)` later.
        Intent headIntent = shadowOf(profile).peekNextStartedActivityForResult().intent;
        assertEquals(ModifyHeadActivity.class.getName(), headIntent.getComponent().getClassName());

        ModifyHeadActivity head = launch(ModifyHeadActivity.class, headIntent);
        click(head.getWindow().getDecorView(), R.id.modify_head_choose);
        // A solid 800×600 picture is enough; its content is not checked, only that it reaches the
        // server unchanged.
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        answer(head, picked(head, picture));
        // The head screen finishes once it has prepared the image and set its result.
        waitFor(head::isFinishing);
        Intent result = shadowOf(head).getResultIntent();

        // The head screen's result is fed back as the answer to the profile's request.
        answer(profile, result);
        // The head file name is stored only after the upload succeeds.
        waitFor(() -> !UserPreferences.getHead().isEmpty());
        // The server serves heads under `/jlpic/` followed by the stored name.
        byte[] served = new URL(BaseDefaultPreferences.getNetServer() + "/jlpic/" + UserPreferences.getHead())
                .openStream().readAllBytes();
        // The served bytes must equal the file named by the result's `imagePath` extra.
        assertArrayEquals(Files.readAllBytes(new File(result.getStringExtra("imagePath")).toPath()), served);
    }

    private static void input(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(com.jx885.library.R.id.lib_input_edit)).setText(text);
        click(dialog.getWindow().getDecorView(), com.jx885.library.R.id.lib_input_fixed);
    }

    @Test
    public void editNameSchoolSexAndArea() throws Exception {
        signIn();
        // turned: the restored form is the only one
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("title", "基本资料")).setup().recreate().get();
        assertEquals(1, profile.getSupportFragmentManager().getFragments().size());
        click(profile.getWindow().getDecorView(), R.id.userinfo_item_realname_layout);
        input(ShadowDialog.getLatestDialog(), "王建军");
        waitFor(() -> "王建军".equals(UserPreferences.getName()));
        click(profile.getWindow().getDecorView(), R.id.userinfo_item_school_layout);
        input(ShadowDialog.getLatestDialog(), "深圳安达驾校");
        waitFor(() -> "深圳安达驾校".equals(UserPreferences.getUserInfo().getMessage()));
        // Sex is set by clicking its option directly, with no dialog.
        click(profile.getWindow().getDecorView(), R.id.setting_item_sex_woman);
        waitFor(() -> "女".equals(UserPreferences.getUserInfo().getSex()));

        click(profile.getWindow().getDecorView(), R.id.userinfo_item_area_layout);
        Dialog area = ShadowDialog.getLatestDialog();
        ListView provinces = area.findViewById(R.id.provinces);
        ListView cities = area.findViewById(R.id.city);
        // Position 2 in each list gives the province and city asserted below; the city list is
        // clicked only after the province click has filled it.
        provinces.performItemClick(null, 2, 0);
        cities.performItemClick(null, 2, 0);
        waitFor(() -> "唐山市".equals(UserPreferences.getUserInfo().getCity()));
        assertEquals("河北省", UserPreferences.getUserInfo().getProvince());
        // The area row joins province and city with a tab.
        assertEquals("河北省\t唐山市", MineTest.text(profile, R.id.userinfo_item_area_values));

        // The server's copy uses its own field names, with `sex` lowercase and the others
        // capitalised.
        JSONObject saved = JSON.parseObject(UserAction.getUser().getData());
        assertEquals("王建军", saved.getString("Name"));
        assertEquals("深圳安达驾校", saved.getString("Message"));
        assertEquals("女", saved.getString("sex"));
        assertEquals("唐山市", saved.getString("City"));
    }

    /**
     * The uploaded code must scan back to this link, and the screen accepts it as a WeChat code.
     */
    private static final String WX_LINK = "https://u.wechat.com/EKzHq3sJx885";

    /** Picks the picture on the QR code screen as the user does. */
    private static void pickQrCode(MyWxQRCodeActivity screen, Intent picked) {
        // The click must start a picker request, or `answer` has nothing to reply to.
        click(screen.getWindow().getDecorView(), R.id.img_wx_qrcode);
        answer(screen, picked);
    }

    @Test
    public void uploadMyWeixinQrCode() throws Exception {
        UserInfoActivity profile = profile();
        assertEquals("未上传", MineTest.text(profile, R.id.userinfo_item_wxqrcode_values));
        click(profile.getWindow().getDecorView(), R.id.userinfo_item_wxqrcode_layout);
        MyWxQRCodeActivity screen = launch(MyWxQRCodeActivity.class, nextStarted(profile));
        // A 400-pixel QR image encoding the link stands for the user's picture.
        pickQrCode(screen, picked(screen, QRCodeUtils.createQRCodeImage(WX_LINK, 400)));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(WX_LINK, UserPreferences.getWxQrcodeValues());
        assertEquals("点击修改您的微信二维码", MineTest.text(screen, R.id.img_wx_qrcode_tips));
        assertEquals("已上传", MineTest.text(profile, R.id.userinfo_item_wxqrcode_values));
        // The uploaded picture is the one the user picked.
        Bitmap stored = android.graphics.BitmapFactory.decodeStream(new URL(UserPreferences.getWxQrcodePath()).openStream());
        assertEquals(WX_LINK, QRCodeUtils.scanQRCode(stored));
    }

    @Test
    public void qrCodeRules() throws Exception {
        signIn();
        MyWxQRCodeActivity screen = launch(MyWxQRCodeActivity.class, new Intent());
        // An answer with no data counts as no picture chosen.
        pickQrCode(screen, new Intent());
        assertEquals("没有选择图片", ShadowToast.getTextOfLatestToast());
        Bitmap plain = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.WHITE);
        // A blank white picture holds no QR code at all.
        pickQrCode(screen, picked(screen, plain));
        assertEquals("该图片不含二维码，请重新选择", ShadowToast.getTextOfLatestToast());
        // A valid QR code for a link that is not WeChat is rejected too.
        pickQrCode(screen, picked(screen, QRCodeUtils.createQRCodeImage("https://www.example.com/coach", 400)));
        assertEquals("不是微信二维码哟，请重新选择", ShadowToast.getTextOfLatestToast());
        // After the three rejections nothing is stored and the prompt is unchanged.
        assertEquals("", UserPreferences.getWxQrcodeValues());
        assertEquals("点击上传您的微信二维码", MineTest.text(screen, R.id.img_wx_qrcode_tips));
    }

    private static void setText(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private ModifyAccountActivity askCode(String phone) throws Exception {
        signIn();
        ModifyAccountActivity screen = launch(ModifyAccountActivity.class, new Intent());
        // Enters the phone and requests a code; the code itself is read later from the test
        // server.
        setText(screen, R.id.account_modify_phone, phone);
        click(screen.getWindow().getDecorView(), R.id.account_modify_smscode_btn);
        return screen;
    }

    @Test
    public void changeTheLoginPhone() throws Exception {
        String phone = "13900139001";
        ModifyAccountActivity screen = askCode(phone);
        // The test server records the last code it sent for each phone.
        waitFor(() -> server.getSmsCode(phone) != null);
        // The phone field is disabled once a code has been sent.
        waitFor(() -> !screen.findViewById(R.id.account_modify_phone).isEnabled());
        setText(screen, R.id.account_modify_smscode, server.getSmsCode(phone));
        // The current password of the signed-in test account confirms the change.
        setText(screen, R.id.account_modify_pwd, "123456");
        click(screen.getWindow().getDecorView(), R.id.account_modify_btn);
        waitFor(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, UserPreferences.getAccount());
        assertEquals(phone, DefaultPreferences.getLoginPhone());
        // The server now accepts the new phone with the unchanged password.
        assertTrue(UserAction.login(phone, "123456").isSucc());
    }

    @Test
    public void phoneChangeRules() throws Exception {
        ModifyAccountActivity taken = askCode("13800138000");
        // The signed-in account's own number counts as taken.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        click(taken.getWindow().getDecorView(), R.id.account_modify_btn);
        // With no code sent, submitting is blocked locally.
        assertEquals("请先获取短信验证码", ShadowToast.getTextOfLatestToast());

        String phone = "13900139002";
        ModifyAccountActivity screen = askCode(phone);
        waitFor(() -> !screen.findViewById(R.id.account_modify_phone).isEnabled());
        String code = server.getSmsCode(phone);
        setText(screen, R.id.account_modify_smscode, code);
        setText(screen, R.id.account_modify_pwd, "654321");
        click(screen.getWindow().getDecorView(), R.id.account_modify_btn);
        // A wrong password is rejected first, with the right code.
        waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Adds 1 to the real code, wrapping at 10000 and padding to four digits, so the result
        // always differs: "0420" becomes "0421" and "9999" becomes "0000".
        setText(screen, R.id.account_modify_smscode, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        setText(screen, R.id.account_modify_pwd, "123456");
        click(screen.getWindow().getDecorView(), R.id.account_modify_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After both failures the server still holds the original phone.
        assertEquals("13800138000", JSON.parseObject(UserAction.getUser().getData()).getString("Phone"));
    }

    private static ModifyPwdActivity submitPassword(ModifyPwdActivity screen, String old, String pwd1, String pwd2) {
        setText(screen, R.id.password_old, old);
        setText(screen, R.id.password_new_1, pwd1);
        setText(screen, R.id.password_new_2, pwd2);
        // Fills all three fields before submitting, so each call replaces earlier input.
        click(screen.getWindow().getDecorView(), R.id.btn_fixed);
        return screen;
    }

    @Test
    public void changeThePassword() throws Exception {
        signIn();
        ModifyPwdActivity screen = launch(ModifyPwdActivity.class, new Intent());
        submitPassword(screen, "123456", "abc1234", "abc1234");
        waitFor(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server accepts the new password for the same account.
        assertTrue(UserAction.login("13800138000", "abc1234").isSucc());
    }

    @Test
    public void passwordRules() throws Exception {
        signIn();
        ModifyPwdActivity screen = launch(ModifyPwdActivity.class, new Intent());
        // A five-character password is refused without any toast checked here.
        submitPassword(screen, "123456", "abc12", "abc12");
        submitPassword(screen, "123456", "abc123", "abc124");
        // A mismatch is reported as an error on the confirm field.
        assertEquals("密码不一致", ((EditText) screen.findViewById(R.id.password_new_2)).getError().toString());
        submitPassword(screen, "654321", "abc123", "abc123");
        // A wrong old password reaches the server and fails there.
        waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the short nor the unconfirmed password reached the server.
        assertTrue(UserAction.login("13800138000", "123456").isSucc());
        // After every failed attempt the screen stays open.
        assertFalse(screen.isFinishing());
    }
}
