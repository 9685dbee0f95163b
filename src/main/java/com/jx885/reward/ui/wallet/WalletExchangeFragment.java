/*
 * Collects a withdrawal request for one of three payout channels (WeChat, bank card, Alipay),
 * checks it and posts it to the server. onCreateView reads the mode and shows the matching inputs.
 * onActivityCreated then registers for WeChat bind changes and runs initData, which fills in the
 * balance, focus, limit text and amount watcher and, for WeChat, either uses the user it was
 * passed or queries the binding. Network work goes through request ids in doInBackground and
 * onSuccess/onFailure, while the WeChat header and the success dialog are updated through
 * MyHandler messages. exchange checks the fields and stores them in the underscore fields that the
 * _TX request reads after the user confirms.
 */
package com.jx885.reward.ui.wallet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialog;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.dialog.PLDialogSucc;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseFragment;
import com.jx885.library.view.RoundedImageView;
import com.jx885.reward.R;
import com.jx885.reward.controller.BalanceController;
import com.jx885.reward.controller.IWeixinBindChangeListener;
import com.jx885.reward.controller.WeixinBindController;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.GetBindWeixinResponse;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 奖励钱包提现跳转Fragment
 */

public class WalletExchangeFragment extends BaseFragment implements IWeixinBindChangeListener, View.OnClickListener {

    //支付类型
    public final int TYPE_WEIXIN = 1;
    /**
     * These values match the numbers WalletExchangeActivity writes into the arguments, since the
     * activity reads these fields directly.
     */
    public final int TYPE_BANK = 2;
    public final int TYPE_ZFB = 3;

    /**
     * Request ids given to request() and matched in doInBackground, onSuccess and onFailure, so
     * they must stay distinct.
     */
    private final int _GET_WX_BIND = 28;
    private final int _TX = 38; //申请提现

    /**
     * MyHandler holds the fragment only through a WeakReference, so a queued message does not keep
     * a destroyed fragment alive. Messages that arrive after the fragment has been collected are
     * dropped.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * The message codes are private, but the enclosing fragment can still send them as
     * mHandler.MSG_... because MyHandler is a nested class.
     */
    private static class MyHandler extends Handler {
        private final int MSG_GETWX_SUCC = 11;
        private final int MSG_GETWX_ERR = 12;
        private final int MSG_EXCHANGE_SUCC = 13;

        private final WeakReference<WalletExchangeFragment> mFragment;

        MyHandler(WalletExchangeFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            WalletExchangeFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }

            // MSG_GETWX_SUCC expects wxUser to be set already. A non-empty openid shows the avatar
            // and name; otherwise a prompt to finish binding is shown.
            if (msg.what == MSG_GETWX_SUCC) {
                if (!TextUtils.isEmpty(fragment.wxUser.getOpenid())) {
                    Glide.with(fragment.weixinHead.getContext())
                            .load(fragment.wxUser.getHeadPic())
                            .error(R.mipmap.ic_default_head)
                            .centerCrop()
                            .dontAnimate()
                            .into(fragment.weixinHead);
                    fragment.weixinName.setText(Common.doNullStr(fragment.wxUser.getName()));
                } else {
                    fragment.weixinHead.setImageResource(R.mipmap.ic_bindweixin_logo);
                    fragment.weixinName.setText("您尚未完成绑定微信的操作");
                }
            } else if (msg.what == MSG_GETWX_ERR) {
                // Unbound or failed-lookup state: a placeholder icon plus a prompt to bind the
                // account to withdraw to.
                fragment.weixinHead.setImageResource(R.mipmap.icon_share_weixin_chat);
                fragment.weixinName.setText("请绑定需提现的微信号");
            } else if (msg.what == MSG_EXCHANGE_SUCC) {
                //申请提现成功
                PLDialogSucc succ = new PLDialogSucc(fragment.getActivity(), dialog -> {
                    //兑换成功  刷新个人信息
                    BalanceController.getInstance().onChanged();

                    // When the dialog closes, balance listeners are refreshed through
                    // BalanceController and the host activity is finished. The null check covers a
                    // fragment that was detached while the dialog was open.
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                });
                succ.setData("提现申请已提交", "预计一个工作日内到账", "我知道了");
                succ.show();
            }
        }
    }


    private EditText etInput, etBankCard, etName;
    private TextView tvBalance, tvExchangeTitle;
    private Button btnFixed;
    private RoundedImageView weixinHead;
    private TextView weixinName;
    /**
     * Stays -1 until onCreateView reads the mode from the arguments, so initView and initData must
     * run after that.
     */
    private int showType = -1;
    /**
     * -1 means first withdrawal with no minimum, 0 means no minimum, and a positive value is the
     * minimum amount. It is also the lower bound in the amount watcher.
     */
    private int txLimitMoney = 0;
    /**
     * Balance string from UserPreferences. It is parsed to a double for the range check and for
     * the "all" button.
     */
    private String balanceMoney;
    /**
     * Null means no bound WeChat account is known. It is set from the arguments, the bind query or
     * onWeixinBindChange.
     */
    private BeanWXUser wxUser;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Between the two, the controller may call
        // onWeixinBindChange at any time.
        WeixinBindController.getInstance().registerWeixinBindListener(this);
        // initData touches the views built in onCreateView, so it must run after view creation.
        initData();
    }

    @Override
    public void onDestroy() {
        WeixinBindController.getInstance().unRegisterWeixinBindListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes the arguments are non-null. "txmoney" is the channel's minimum that
        // WalletExchangeActivity passes; a missing key (Alipay) reads as 0, which means no minimum.
        showType = getArguments().getInt("showType");
        txLimitMoney = getArguments().getInt("txmoney");

        return initView(inflater, R.layout.fragment_wallet_exchange);
    }

    private View initView(LayoutInflater inflater, int resId) {

        View root = inflater.inflate(resId, null);

        LinearLayout group = root.findViewById(R.id.exchange_layout_realname);
        etInput = root.findViewById(R.id.exchange_et_input);
        etName = root.findViewById(R.id.exchange_et_name);
        tvBalance = root.findViewById(R.id.exchange_tv_balance);
        btnFixed = root.findViewById(R.id.exchange_btn_fixed);
        weixinHead = root.findViewById(R.id.exchange_weixin_head);
        weixinName = root.findViewById(R.id.exchange_weixin_name);
        View weixinLayout = root.findViewById(R.id.exchange_weixin_layout);


        View bankLayout = root.findViewById(R.id.exchange_layout_bankcard);
        etBankCard = root.findViewById(R.id.exchange_et_bankcard);
        tvExchangeTitle = root.findViewById(R.id.exchange_tv_title);
        TextView tvCardTitle = root.findViewById(R.id.tv_bankcard_title);


        btnFixed.setOnClickListener(this);
        weixinHead.setOnClickListener(this);
        root.findViewById(R.id.exchange_btn_all).setOnClickListener(this);
        root.findViewById(R.id.exchange_btn_tips1).setOnClickListener(this);
        root.findViewById(R.id.exchange_btn_tips2).setOnClickListener(this);


        // WeChat mode hides the name and account rows. Bank and Alipay modes show them and hide
        // the WeChat row.
        if (showType == TYPE_WEIXIN) {
            weixinHead.setVisibility(View.VISIBLE);
            weixinLayout.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
        } else if (showType == TYPE_BANK) {
            weixinHead.setVisibility(View.GONE);
            weixinLayout.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.VISIBLE);
            // Limits the bank card field to a numeric keyboard.
            etBankCard.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (showType == TYPE_ZFB) {
            // Alipay mode reuses the bank-card row under a new title and pre-fills the account and
            // name from UserPreferences when they are stored.
            tvCardTitle.setText("支付宝帐号");
            weixinHead.setVisibility(View.GONE);
            weixinLayout.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.VISIBLE);

            String code = UserPreferences.getWxCode();
            if (!TextUtils.isEmpty(code)) {
                etBankCard.setText(code);
            }

            String name = UserPreferences.getZFBUserName();
            if (!TextUtils.isEmpty(name)) {
                etName.setText(name);
            }
        }

        return root;
    }

    private void initData() {

        balanceMoney = UserPreferences.getBalance();
        tvBalance.setText("零钱余额￥" + balanceMoney);

        // Puts the cursor at the end of any pre-filled name.
        Selection.setSelection(etName.getText(), etName.length());

        //设置焦点在第一个可编辑的输入框
        View editText = etInput;
        // Later checks override earlier ones, so an empty name takes focus over an empty account,
        // which takes focus over the amount. For example, with both fields empty, etName gets
        // focus.
        if (showType == TYPE_BANK || TYPE_ZFB == showType) {
            if (TextUtils.isEmpty(etBankCard.getText().toString())) {
                editText = etBankCard;
            }
            if (TextUtils.isEmpty(etName.getText().toString())) {
                editText = etName;
            }
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        //设置限额提示文本
        if (txLimitMoney == -1) {
            // For example, txLimitMoney 10 shows "提现金额(10元起提)".
            tvExchangeTitle.setText("提现金额(首次提现，不限额)");
        } else if (txLimitMoney == 0) {
            tvExchangeTitle.setText("提现金额(不限额)");
        } else {
            tvExchangeTitle.setText("提现金额(" + txLimitMoney + "元起提)");
        }

        //当前余额
        final double balance = Common.string2double(balanceMoney);
        //设置输入监听
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    double amount = Common.string2double(s.toString());
                    // The button is enabled only when 0 < amount ≤ balance and amount ≥
                    // txLimitMoney. For example, with balance 25.5 and limit 10, "30" disables it
                    // and turns the text red, while "20" enables it. A limit of -1 never blocks.
                    // Exceptions here are swallowed.
                    if ((amount <= 0) || (amount > balance) || (amount < txLimitMoney)) {
                        btnFixed.setEnabled(false);
                        etInput.setTextColor(getResources().getColor(R.color.reward_color));
                    } else {
                        btnFixed.setEnabled(true);
                        etInput.setTextColor(getResources().getColor(R.color.text_333));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // A passed user is shown at once. Otherwise the unbound state is shown first and the bind
        // query's reply replaces it.
        if (showType == TYPE_WEIXIN) {
            if (getArguments() != null && getArguments().containsKey("WXUserInfo")) {
                wxUser = (BeanWXUser) getArguments().getSerializable("WXUserInfo");
                mHandler.sendEmptyMessage(mHandler.MSG_GETWX_SUCC);
            } else {
                mHandler.sendEmptyMessage(mHandler.MSG_GETWX_ERR);
                request(_GET_WX_BIND);
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.exchange_btn_all) {
            // Fills in only the integer part of the balance by casting, so 25.8 becomes "25",
            // matching the integers-only tip. Setting the text fires the watcher, which then
            // decides whether the button is enabled.
            double balance = Common.string2double(balanceMoney);
            etInput.setText(String.valueOf((int) balance));
            Selection.setSelection(etInput.getText(), etInput.length());
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.requestFocus();
        } else if (view.getId() == R.id.exchange_btn_fixed) {
            exchange();
        } else if (view.getId() == R.id.exchange_btn_tips1) {
            PLDialog pl = new PLDialog(getActivity());
            pl.setData("提示", "\n请务必输入您的真实姓名，以避免无法到帐的情况", "", "好的");
            pl.show();
        } else if (view.getId() == R.id.exchange_btn_tips2) {
            PLDialog pl = new PLDialog(getActivity());
            pl.setData("提示", "\n为便于对帐，仅限整数", "", "好的");
            pl.show();
        } else if (view.getId() == R.id.exchange_weixin_head) {
            // Tapping the avatar starts WeChat authorization while no user with both ids is known,
            // as exchange requires. The result comes back through onWeixinBindChange.
            if (wxUser == null || TextUtils.isEmpty(wxUser.getOpenid()) || TextUtils.isEmpty(wxUser.getUnionid())) {  //未绑定  去绑定
                WeixinBindController.getInstance().authorizeWeChat();
            }

        }
    }

    @Override
    public Object doInBackground(int requestId, String param) throws HttpException {

        // Maps each request id to its call. _TX reads the underscore fields that exchange filled
        // just before request(_TX), so they must not change in between.
        if (requestId == _GET_WX_BIND) {
            return UserAction.getBindWeixinStatus();
        } else if (requestId == _TX) {
            return JX885Action.PostWithDraw(_card, _unionid, _openid, _Name, _Tmoney, _DocType);
        } else {
            return super.doInBackground(requestId, param);
        }
    }

    @Override
    public void onSuccess(int requestId, Object result) {

        if (requestId == _GET_WX_BIND) {
            GetBindWeixinResponse response = (GetBindWeixinResponse) result;
            // The first entry of the list is taken as the bound account. An empty list or a failed
            // response shows the unbound state.
            if (response.isSucc()) {
                List<BeanWXUser> wxUserList = response.getWxUser();
                if (wxUserList != null && wxUserList.size() > 0) {
                    wxUser = wxUserList.get(0);
                    mHandler.sendEmptyMessage(mHandler.MSG_GETWX_SUCC);
                } else {
                    mHandler.sendEmptyMessage(mHandler.MSG_GETWX_ERR);
                }
            } else {
                mHandler.sendEmptyMessage(mHandler.MSG_GETWX_ERR);
            }
        } else if (requestId == _TX) {
            //申请提现
            PLDialogLoad.dismiss(mContext);
            // The loading dialog shown by the confirm button is dismissed before the response is
            // checked, so it closes on success and on error.
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                //弹出提示，并回退到上个页面
                TimePreferences.cleanGetUserInfoTime();
                mHandler.sendEmptyMessage(mHandler.MSG_EXCHANGE_SUCC);
            } else {
                UtilToast.show(response.getErrInfo());
            }
        }

        // Runs after the handling above for every request id.
        super.onSuccess(requestId, result);
    }

    @Override
    public void onFailure(int requestId, int resultCode, Object result) {
        // Only the bind query is handled here. All other failures, _TX included, go to the base
        // class.
        if (requestId == _GET_WX_BIND) {
            mHandler.sendEmptyMessage(mHandler.MSG_GETWX_ERR);
        } else {
            super.onFailure(requestId, resultCode, result);
        }
    }

    /**
     * Request parameters written by exchange and read by doInBackground for _TX.
     */
    private String _card;
    private String _unionid;
    private String _openid;
    private String _Name;
    private String _Tmoney;
    private int _DocType;   //2微信 3银行卡 5支付宝
    /**
     * Checks run in order: WeChat binding, name, account, then amount. The first failure shows a
     * toast or field error, moves focus there and returns without sending anything.
     */
    private void exchange(){

        //1微信  2银行卡 3 支付宝
        if (showType == TYPE_WEIXIN) {
            if (wxUser == null) {
                UtilToast.show("请绑定需提现的微信号");
                return;
            } else {
                // A WeChat withdrawal needs both openid and unionid.
                if (TextUtils.isEmpty(wxUser.getOpenid()) || TextUtils.isEmpty(wxUser.getUnionid())) {
                    UtilToast.show("您尚未完成绑定微信的操作");
                    return;
                }
            }
        }

        // The name is required for bank and Alipay; WeChat mode hides its row.
        _Name = etName.getText().toString();
        if (showType != TYPE_WEIXIN && TextUtils.isEmpty(_Name)) {
            etName.setError("请填写真实姓名");
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            etName.requestFocus();
            return;
        }

        _card = etBankCard.getText().toString().trim();

        // The trimmed account is required for bank and Alipay. WeChat mode skips this check.
        if (showType == TYPE_BANK) {
            if (TextUtils.isEmpty(_card)) {
                etBankCard.setError("请输入银行卡号");
                etBankCard.setFocusable(true);
                etBankCard.setFocusableInTouchMode(true);
                etBankCard.requestFocus();
                return;
            }
        } else if (showType == TYPE_ZFB) {
            if (TextUtils.isEmpty(_card)) {
                etBankCard.setError("请输入支付宝帐号");
                etBankCard.setFocusable(true);
                etBankCard.setFocusableInTouchMode(true);
                etBankCard.requestFocus();
                return;
            }
        }


        // Only emptiness is checked here. The range is enforced by the watcher disabling the
        // button.
        _Tmoney = etInput.getText().toString();

        if (TextUtils.isEmpty(_Tmoney)) {
            etInput.setError("请输入金额");
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.requestFocus();
            return;
        }


        // The doc type defaults to 2 (WeChat). Resetting the ids to "" clears values left from an
        // earlier attempt, so only WeChat sends real ids.
        _DocType = 2;
        _openid = "";
        _unionid = "";
        if (showType == TYPE_BANK) {
            _DocType = 3;
        } else if (showType == TYPE_WEIXIN) {
            _unionid = wxUser.getUnionid();
            _openid = wxUser.getOpenid();
        } else if (showType == TYPE_ZFB) {
            _DocType = 5;
        }

        // The request is sent only from the positive button. The negative button just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("确认提现吗").setMessage("请确保您的真实姓名以及支付宝账户填写正确，否则将有可能导致提现请求被驳回。")
                .setNegativeButton("再确认一下", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        }).setPositiveButton("提现吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PLDialogLoad.show(mContext);
                request(_TX);
            }
        }).show();
    }

    @Override
    public void onWeixinBindChange(BeanWXUser user) {
        // A change is accepted only when both ids are present, matching exchange's check.
        // Otherwise the unbound state is shown, but any earlier wxUser is kept.
        if (user != null && !TextUtils.isEmpty(user.getOpenid()) && !TextUtils.isEmpty(user.getUnionid())) {
            wxUser = user;
            mHandler.sendEmptyMessage(mHandler.MSG_GETWX_SUCC);
        } else {
            mHandler.sendEmptyMessage(mHandler.MSG_GETWX_ERR);
        }
    }
}
