/*
 * Settings screen that wires each row to an action: most rows open another screen, while logout
 * and account deletion clear local user data. Logout clears the stored user and the shared QR
 * codes, posts event 1000 on the EventBus and opens login. Deletion does the same after a confirm
 * dialog and also clears the saved login phone. The WeChat unbind row is shown only when a union
 * id is stored.
 */
package com.jx885.reward.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.jx885.library.dialog.PLDialog;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.LrjkPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.login.LoginActivity;
import com.jx885.reward.ui.mine.ModifyAccountActivity;
import com.jx885.reward.ui.mine.ModifyPwdActivity;
import com.jx885.reward.ui.mine.UnbindWXActivity;
import com.jx885.reward.ui.mine.UserInfoActivity;
import com.jx885.reward.ui.wallet.RewardSettingMoneyActivity;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = SettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initView() {
        super.initView();

        findViewById(R.id.setting_btn_money).setOnClickListener(this);
        findViewById(R.id.setting_btn_account).setOnClickListener(this);
        findViewById(R.id.setting_btn_password).setOnClickListener(this);
        findViewById(R.id.setting_btn_basis).setOnClickListener(this);
        findViewById(R.id.setting_btn_wx_unbind).setOnClickListener(this);
        findViewById(R.id.person_logout).setOnClickListener(this);
        findViewById(R.id.setting_btn_qx).setOnClickListener(this);
        findViewById(R.id.setting_btn_zx).setOnClickListener(this);
        // An empty or missing union id hides the unbind row; the visibility is set once here and
        // is not refreshed on resume.
        if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
            findViewById(R.id.setting_btn_wx_unbind).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_btn_wx_unbind).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_btn_money) {
            startActivity(new Intent(this, RewardSettingMoneyActivity.class));
        } else if (id == R.id.setting_btn_account) {
            startActivity(new Intent(this, ModifyAccountActivity.class));
        } else if (id == R.id.setting_btn_password) {
            startActivity(new Intent(this, ModifyPwdActivity.class));
        } else if (id == R.id.person_logout) {
            UserPreferences.setUser(null);
            LrjkPreferences.setShareCoachQrcode("");
            LrjkPreferences.setShareStuQrcode("");
            // Event 1000 is broadcast so other subscribers can react to the cleared user.
            EventBus.getDefault().post(new DataSynEvent(1000));
            startActivity(new Intent(this, LoginActivity.class));
        } else if (id == R.id.setting_btn_basis) {
            UserInfoActivity.startBase(this, getString(R.string.title_activity_userinfo_base));
        } else if (id == R.id.setting_btn_wx_unbind) { // 解除微信绑定
            startActivity(new Intent(this, UnbindWXActivity.class));
        } else if (id == R.id.setting_btn_qx) {      // 权限设置
            SettingQXActivity.start(this);
        } else if (id == R.id.setting_btn_zx) {      // 注销账号
            // A user id of 0 or less counts as logged out and gets a toast instead of the dialog.
            if (UserPreferences.getUserId() <= 0) { ToastUtils.showShort("请先登录账号"); return; }
            // The lambda runs only if the user confirms; it repeats the logout steps and also
            // clears the saved login phone.
            new PLDialog(this, "你确定要注销账号吗？\n注销后将清空所有用户数据！", () -> {
                DefaultPreferences.setLoginPhone("");
                UserPreferences.setUser(null);
                LrjkPreferences.setShareCoachQrcode("");
                LrjkPreferences.setShareStuQrcode("");
                EventBus.getDefault().post(new DataSynEvent(1000));
                startActivity(new Intent(this, LoginActivity.class));
            }).show();
        }
    }
}
