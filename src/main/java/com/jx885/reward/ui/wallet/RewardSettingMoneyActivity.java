/*
 * Lets the user edit six preset tip amounts. initView finds six buttons by their generated ids and
 * loads each amount from UserPreferences. Tapping a button opens DialogSettingMoney; the entered
 * value updates the button. The request then sends all six current values to the server, and on
 * success all six are saved locally.
 */
package com.jx885.reward.ui.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.CircleImageView;
import com.jx885.reward.R;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.view.ViewRewardMoney;

public class RewardSettingMoneyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reward_setting_money);
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this, findViewById(R.id.actionbar_statusbar));
    }

    private final int _setLoadMoney = 18;
    private ViewRewardMoney[] btnMoney;

    @Override
    public void initView() {
        super.initView();
        CircleImageView head_img = findViewById(R.id.head_img);
        findViewById(R.id.btn_back).setOnClickListener(this);
        String head = UserPreferences.getHead();
        if (!TextUtils.isEmpty(head)) {
            Glide.with(this).load(JX885Action.getPhotoHead(head))
                    .error(R.mipmap.ic_default_head)
                    .into(head_img);
        } else {
            head_img.setImageResource(R.mipmap.icon_head_upload);
        }

        // The six buttons are looked up by name, reward_btn_money_1 to reward_btn_money_6, so the
        // array size must match those ids.
        btnMoney = new ViewRewardMoney[6];
        for (int i = 1; i <= btnMoney.length; i++) {
            int rid = getResources().getIdentifier("reward_btn_money_" + i, "id", getPackageName());
            btnMoney[i - 1] = findViewById(rid);
            // Preference slots are one-based while the tag is the zero-based array index: button 3
            // reads getLaud(3) and gets tag 2.
            btnMoney[i - 1].setMoney(UserPreferences.getLaud(i));
            btnMoney[i - 1].setTag(i - 1);
            btnMoney[i - 1].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.reward_btn_money_1 || id == R.id.reward_btn_money_2 || id == R.id.reward_btn_money_3
                || id == R.id.reward_btn_money_4 || id == R.id.reward_btn_money_5 || id == R.id.reward_btn_money_6) {
            final int childPosition = (int) v.getTag();
            DialogSettingMoney settingMoney = new DialogSettingMoney(mContext, new DialogSettingMoney.ResultEditOk() {
                @Override
                public void result(String value) {
                    // The button shows the new amount at once, before the server replies.
                    btnMoney[childPosition].setMoney(value);
                    request(_setLoadMoney);
                }
            });
            settingMoney.show();
        }
    }

    @Override
    public Object doInBackground(int id, String param) throws HttpException {
        if (id == _setLoadMoney) {
            // Every request sends all six amounts read from the buttons, not just the edited one.
            String[] cLaud = new String[btnMoney.length];
            for (int i = 0; i < cLaud.length; i++) {
                cLaud[i] = btnMoney[i].getMoney();
            }
            return JX885Action.setLoadMoney(cLaud);
        }
        return super.doInBackground(id, param);
    }

    @Override
    public void onSuccess(int id, Object data) {
        if (id == _setLoadMoney) {
            BaseResponse response = (BaseResponse) data;
            if (response.isSucc()) {
                // Every slot is saved, as every slot was sent, so an edit made before the reply is
                // kept too. Index 2 saves with setLaud(3, ...), matching the one-based slots read in
                // initView.
                for (int i = 0; i < btnMoney.length; i++) {
                    UserPreferences.setLaud(i + 1, btnMoney[i].getMoney());
                }
            } else {
                UtilToast.show("设置失败");
            }
        }
        super.onSuccess(id, data);
    }
}
