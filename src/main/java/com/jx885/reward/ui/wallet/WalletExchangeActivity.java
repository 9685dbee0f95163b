/*
 * Launches the withdrawal screen in one of three modes and hosts a single WalletExchangeFragment
 * inside a generic frame layout. The static starters put a mode number (1, 2 or 3) into the
 * intent, plus a BeanWXUser for the WeChat mode only. initView reads these back, sets the matching
 * title and copies the mode and user into the fragment's arguments. The fragment does all the
 * input, checking and request work.
 */
package com.jx885.reward.ui.wallet;

import android.content.Intent;
import android.os.Bundle;

import com.jx885.library.view.BaseActivity;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.ParameterPreferences;

/**
 * 提现界面
 *
 */

public class WalletExchangeActivity extends BaseActivity {

    /**
     * The activity is started from the application context rather than from an activity, which is
     * why FLAG_ACTIVITY_NEW_TASK is added. A null user adds no "WXUserInfo" extra, so the fragment
     * later finds no such key and queries the binding itself.
     */
    private static void start(int showType, BeanWXUser wxUser) {
        Intent intent = new Intent(App.getContext(), WalletExchangeActivity.class);
        intent.putExtra("showType", showType);
        if (wxUser != null) {
            intent.putExtra("WXUserInfo", wxUser);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    public static void startWeixin(BeanWXUser wxUser){
        start(1, wxUser);
    }

    public static void startBank(){
        start(2, null);
    }

    public static void startZfb(){
        start(3, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_framelayout);
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
    }

    @Override
    public void initView() {
        super.initView();

        // A missing or unknown mode lands in the Alipay branch, because the default is 3 and the
        // final else catches everything except 1 and 2.
        int showType = getIntent().getIntExtra("showType", 3);

        if (showType == 1){
            setTitle(R.string.title_activity_reward_exchange_weixin);
            WalletExchangeFragment fragment = new WalletExchangeFragment();
            Bundle bundle = new Bundle();
            BeanWXUser wxUser = null;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The user is moved from the intent extras into a fresh argument bundle, so the
                // fragment reads it through getArguments and never through the host intent.
                wxUser = (BeanWXUser) extras.getSerializable("WXUserInfo");
            }
            // TYPE_WEIXIN, TYPE_BANK and TYPE_ZFB are fragment instance constants equal to 1, 2
            // and 3, so the fragment sees the same numbers the starters used.
            bundle.putInt("showType", fragment.TYPE_WEIXIN);
            bundle.putInt("txmoney", ParameterPreferences.getWithdrawToWeixinLimit());
            if (wxUser != null){
                bundle.putSerializable("WXUserInfo", wxUser);
            }
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_content, fragment).commitAllowingStateLoss();
        } else if (showType == 2) {
            setTitle(R.string.title_activity_reward_exchange_bank);
            WalletExchangeFragment fragment = new WalletExchangeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("showType", fragment.TYPE_BANK);
            bundle.putInt("txmoney", ParameterPreferences.getWithdrawToBankLimit());
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_content, fragment).commitAllowingStateLoss();
        } else {
            setTitle(R.string.title_activity_reward_exchange_zfb);
            WalletExchangeFragment fragment = new WalletExchangeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("showType", fragment.TYPE_ZFB);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_content, fragment).commitAllowingStateLoss();
        }
    }
}
