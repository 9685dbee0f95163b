/*
 * Shows the app version and four buttons: the service agreement, the app-market rating page, the
 * invite screen and the privacy policy. initView registers this activity as the click listener for
 * all four buttons, and onClick dispatches on the clicked view's id. The two policy pages open in
 * WebActivity at paths under the base returned by BaseAction.getOSSPath.
 */
package com.jx885.reward.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jx885.library.http.BaseAction;
import com.jx885.library.util.Common;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.ui.web.WebActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        // Shows the up arrow in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initView() {
        super.initView();
        TextView tvVersion=findViewById(R.id.about_version);
        // The version string from Common is shown with a "v" prefix.
        tvVersion.setText("v"+Common.thisVersion());
        findViewById(R.id.about_btn_protocol).setOnClickListener(this);
        findViewById(R.id.about_btn_evaluation).setOnClickListener(this);
        findViewById(R.id.about_btn_invite).setOnClickListener(this);
        findViewById(R.id.about_btn_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in initView reach this method, and any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.about_btn_protocol:
                WebActivity.start(this, BaseAction.getOSSPath() + "jpcyjl/html/protocol/index.html");
                break;
            case R.id.about_btn_evaluation:
                Common.openApplicationMarket(this);
                break;
            case R.id.about_btn_invite:
                startActivity(new Intent(this,InviteActivity.class));
                break;
            case R.id.about_btn_privacy:
                WebActivity.start(this, BaseAction.getOSSPath() + "jpcyjl/html/privacy/privacy.html");
                break;
        }
    }
}
