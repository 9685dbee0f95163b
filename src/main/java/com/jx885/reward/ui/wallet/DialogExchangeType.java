/*
 * Shows a bottom dialog where the user picks a withdrawal route, bank or WeChat, for the balance
 * passed in. On create it sizes the window, fills both minimum-amount labels and starts a
 * background lookup of the bound WeChat account. The lookup stores the account in wxUser and posts
 * a message to MyHandler, which hides the spinner and shows either the account's avatar and name
 * or a bind prompt. Each route button first compares moneyCount with its own withdrawal limit.
 * The WeChat route then needs a loaded account with an openid, and otherwise starts authorization.
 */
package com.jx885.reward.ui.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.CircleImageView;
import com.jx885.reward.R;
import com.jx885.reward.controller.WeixinBindController;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.GetBindWeixinResponse;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.ParameterPreferences;

import java.lang.ref.WeakReference;
import java.util.List;

public class DialogExchangeType extends Dialog {
    private ProgressBar exchange_type_weixin_progress;
    private CircleImageView exchange_type_weixin_head;
    private TextView exchange_type_weixin_tips;
    /**
     * Set only by a successful lookup that returned at least one account. It stays null when the
     * lookup fails or returns none, and the WeChat click handles that case.
     */
    private BeanWXUser wxUser;
    private Activity ctx;
    private double moneyCount;
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the dialog weakly, so a queued message does not keep a dismissed dialog alive; if the
     * dialog has been collected, the message is dropped. The no-argument Handler constructor binds
     * it to the Looper of the thread that builds the dialog.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DialogExchangeType> mDialog;
        /**
         * The two codes are only compared with each other. Success is sent only after wxUser is
         * assigned, so wxUser is non-null in that branch.
         */
        private final int MSG_GETWX_SUCC = 11;
        private final int MSG_GETWX_ERR = 12;
        MyHandler(DialogExchangeType dialog) {
            mDialog = new WeakReference<>(dialog);
        }
        @Override
        public void handleMessage(Message msg) {
            DialogExchangeType dialog = mDialog.get();
            if (dialog == null) return;
            dialog.exchange_type_weixin_progress.setVisibility(View.GONE);
            if(msg.what == MSG_GETWX_SUCC){
                // An account with an empty openid is treated like no binding and gets the same
                // bind prompt as the error path.
                if(!TextUtils.isEmpty(dialog.wxUser.getOpenid())){
                    Glide.with(dialog.exchange_type_weixin_head.getContext())
                        .load(dialog.wxUser.getHeadPic())
                        .error(R.mipmap.ic_default_head)
                        .into(dialog.exchange_type_weixin_head);
                    dialog.exchange_type_weixin_tips.setText(Common.doNullStr(dialog.wxUser.getName()));
                }else {
                    dialog.exchange_type_weixin_head.setImageResource(R.mipmap.ic_bindweixin_logo);
                    dialog.exchange_type_weixin_tips.setText("需绑定微信");
                }
            }else if(msg.what == MSG_GETWX_ERR){
                dialog.exchange_type_weixin_head.setImageResource(R.mipmap.ic_bindweixin_logo);
                dialog.exchange_type_weixin_tips.setText("需绑定微信");
            }
        }
    }

    public DialogExchangeType(Activity ctx, double moneyCount) {
        super(ctx, R.style.AppDialog_TransBg);
        this.ctx = ctx;
        this.moneyCount = moneyCount;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_type);

        // Stretches the window to full width, wraps its height and pins it to the bottom edge, so
        // the dialog appears as a bottom sheet.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        exchange_type_weixin_progress = findViewById(R.id.exchange_type_weixin_progress);
        exchange_type_weixin_head = findViewById(R.id.exchange_type_weixin_head);
        exchange_type_weixin_tips = findViewById(R.id.exchange_type_weixin_tips);
        TextView exchange_type_weixin_money = findViewById(R.id.exchange_type_weixin_money);
        TextView exchange_type_bank_money = findViewById(R.id.exchange_type_bank_money);
        getBindWeixin();

        // Each label shows its route's minimum, matching the click checks below.
        exchange_type_weixin_money.setText("(" + ParameterPreferences.getWithdrawToWeixinLimit() + "元起提)");
        exchange_type_bank_money.setText("(" + ParameterPreferences.getWithdrawToBankLimit() + "元起提)");
        findViewById(R.id.exchange_type_close).setOnClickListener(view -> dismiss());
        findViewById(R.id.exchange_type_bank).setOnClickListener(view -> {
            // Example: with a limit of 10 and moneyCount 8.5, the toast appears and the dialog
            // stays open. With 10 or more, the wallet exchange screen opens and the dialog closes.
            if(moneyCount < ParameterPreferences.getWithdrawToBankLimit()){
                UtilToast.show("不足起提金额，请使用微信提现");
            }else{
                WalletExchangeActivity.startBank();
                dismiss();
            }
        });
        findViewById(R.id.exchange_type_weixin).setOnClickListener(view -> {
            if(moneyCount < ParameterPreferences.getWithdrawToWeixinLimit()){
                UtilToast.show("不足起提金额");
            }else{
                // Without a loaded account holding an openid, the user is told to wait and
                // authorization starts instead. The dialog is dismissed on both paths.
                if (wxUser != null && !TextUtils.isEmpty(wxUser.getOpenid()))
                    WalletExchangeActivity.startWeixin(wxUser);
                else {
                    UtilToast.show("请稍候");
                    WeixinBindController.getInstance().authorizeWeChat();
                }
                dismiss();
            }
        });
    }


    /**
     * Shows the spinner, then runs UserAction.getBindWeixinStatus through AsyncTaskManager with
     * request code 1. Every outcome ends in exactly one handler message: a failed response, an
     * empty account list or a transport failure. The handler hides the spinner before anything
     * else.
     */
    private void getBindWeixin() {
        exchange_type_weixin_progress.setVisibility(View.VISIBLE);
        AsyncTaskManager.getInstance(ctx).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String taskKey) throws HttpException {
                return UserAction.getBindWeixinStatus();
            }

            @Override
            public void onSuccess(int requestCode, Object obj) {
                GetBindWeixinResponse getBindWeixin = (GetBindWeixinResponse) obj;
                if (getBindWeixin.isSucc()) {
                    List<BeanWXUser> wxUsers = getBindWeixin.getWxUser();
                    if (wxUsers != null && wxUsers.size() > 0) {
                        wxUser = wxUsers.get(0);
                        mHandler.sendEmptyMessage(mHandler.MSG_GETWX_SUCC);
                    }else{
                        mHandler.sendEmptyMessage(mHandler.MSG_GETWX_ERR);
                    }
                }else{
                    mHandler.sendEmptyMessage(mHandler.MSG_GETWX_ERR);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                mHandler.sendEmptyMessage(mHandler.MSG_GETWX_ERR);
            }
        });
    }
}
