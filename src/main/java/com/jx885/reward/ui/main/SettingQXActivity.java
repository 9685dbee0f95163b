/*
 * Permission-settings screen with two rows; a click on either builds a PermissionPageUtils for
 * this activity and calls jumpPermissionPage. It is opened through the static start helper, which
 * is called from SettingActivity.
 */
package com.jx885.reward.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.utils.PermissionPageUtils;

public class SettingQXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds an explicit intent with FLAG_ACTIVITY_CLEAR_TASK added, then starts it from the given
     * context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingQXActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_qx);
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.rl_pz).setOnClickListener(this);
        findViewById(R.id.rl_xj).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both rows take the same action, with a new PermissionPageUtils bound to this activity on
        // every click.
        if (v.getId() == R.id.rl_pz) {
            PermissionPageUtils permissionPageUtils = new PermissionPageUtils(this);
            permissionPageUtils.jumpPermissionPage();
        } else if (v.getId() == R.id.rl_xj) {
            PermissionPageUtils permissionPageUtils = new PermissionPageUtils(this);
            permissionPageUtils.jumpPermissionPage();
        }
    }
}
