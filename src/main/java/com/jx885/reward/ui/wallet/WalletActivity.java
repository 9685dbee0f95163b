/*
 * Hosts HomeWalletFragment as a full screen: initView adds the fragment to the frame layout's
 * content container, and start() opens the activity from any Context.
 */
package com.jx885.reward.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jx885.library.util.Common;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.ui.main.HomeWalletFragment;

public class WalletActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_framelayout);
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this);
    }

    @Override
    public void initView() {
        super.initView();
        HomeWalletFragment fr = new HomeWalletFragment();
        // commitAllowingStateLoss means the add does not throw when it runs after the activity
        // state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, fr).commitAllowingStateLoss();
    }
}
