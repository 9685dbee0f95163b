/*
 * Shows the signed-in user's reward wallet: the balance, lifetime earnings, rotating tips,
 * membership state and a WeChat-binding prompt, with buttons that open the profile, history, rank
 * and withdrawal screens. initView builds the screen from cached preferences. Each onResume calls
 * getUserInfo, which paints the membership labels from the cache and issues the API_GET_USER
 * request. Its background result arrives in onSuccess, is stored through UserPreferences.setUser
 * and is drawn by initDataUser. The WeChat-bind listener registered in onActivityCreated and again
 * in each onResume keeps the bind prompt current, and tx uses the cached balance and remote
 * settings to choose a withdrawal path or dialog.
 */
package com.jx885.reward.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialog;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.AutoScrollTextView;
import com.jx885.library.view.BaseFragment;
import com.jx885.library.view.CircleImageView;
import com.jx885.library.view.RiseNumberTextView;
import com.jx885.library.view.TriTagView;
import com.jx885.reward.R;
import com.jx885.reward.controller.IWeixinBindChangeListener;
import com.jx885.reward.controller.WeixinBindController;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.UserResponse;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.ParameterPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.mine.UserInfoActivity;
import com.jx885.reward.ui.wallet.DialogExchangeType;
import com.jx885.reward.ui.wallet.RewardHistoryActivity;
import com.jx885.reward.ui.wallet.RewardRankActivity;
import com.jx885.reward.ui.wallet.WalletActivity;
import com.jx885.reward.ui.wallet.WalletExchangeActivity;
import com.jx885.reward.ui.wallet.WalletExchangeHistoryActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeWalletFragment extends BaseFragment implements View.OnClickListener, IWeixinBindChangeListener {

    public static final String TAG = HomeWalletFragment.class.getSimpleName();

    private TextView        money_tips1;
    private AutoScrollTextView money_tips2;
    private TriTagView      reward_btn_member_tag;
    private TextView        reward_btn_member_title;
    private CircleImageView mImgHead;
    private RiseNumberTextView tvBalance;
    /**
     * Head URL that was loaded when the view was inflated; initDataUser compares the refreshed URL
     * against it to decide whether to reset the image.
     */
    private String headUrl;
    /**
     * initDataUser and onWeixinBindChange make this visible when no WeChat unionid is cached, and
     * tx reads that visibility as its not-bound test.
     */
    private View mViewBindTips;
    private View mViewVipTips;

    /**
     * Action code passed to request and matched in doInBackground and onSuccess, which separates
     * the user-info call from actions handed to the base class.
     */
    private final int API_GET_USER = 18;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, R.layout.fragment_home_wallet);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registering here lets bind changes reach onWeixinBindChange; onStop removes the listener
        // again and onResume adds it back.
        WeixinBindController.getInstance().registerWeixinBindListener(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        WeixinBindController.getInstance().unRegisterWeixinBindListener(this);
        super.onStop();
    }

    private View initView(LayoutInflater inflater, int layoutResID) {
        // Inflated without a parent, so the root element's layout params are not resolved against
        // a container.
        View view = inflater.inflate(layoutResID, null);

        Common.setTransStatusBar(getActivity(), view.findViewById(R.id.actionbar_statusbar));

        // The close button is wired and shown only when the host is WalletActivity; in other hosts
        // it keeps the layout's own visibility and has no listener.
        if (getActivity() instanceof WalletActivity){
            View btn_close = view.findViewById(R.id.btn_close);
            btn_close.setOnClickListener(this);
            btn_close.setVisibility(View.VISIBLE);
        }

        // The header height is Common.getPixels(144) plus the status bar height, so it also covers
        // the area behind the transparent status bar set above.
        view.findViewById(R.id.head_bg).getLayoutParams().height = Common.getPixels(144) + Common.getStatusBarHeight();

        mImgHead = view.findViewById(R.id.head_img);
        mImgHead.setOnClickListener(this);
        view.findViewById(R.id.head_btn_extract).setOnClickListener(this);

        // The cached head URL picks the first image: a non-empty URL is loaded with Glide through
        // JX885Action.getPhotoHead, and an empty one shows the upload placeholder.
        headUrl = UserPreferences.getHead();
        if (!TextUtils.isEmpty(headUrl)) {
            Glide.with(mImgHead.getContext()).load(JX885Action.getPhotoHead(headUrl)).into(mImgHead);
        } else {
            mImgHead.setImageResource(R.mipmap.icon_head_upload);
        }

        tvBalance = view.findViewById(R.id.head_tv_money);

        money_tips1 = view.findViewById(R.id.money_tips1);
        money_tips2 = view.findViewById(R.id.money_tips2);
        reward_btn_member_title = view.findViewById(R.id.reward_btn_member_title);
        reward_btn_member_tag = view.findViewById(R.id.reward_btn_member_tag);

        View reward_btn_member = view.findViewById(R.id.reward_btn_member);

        view.findViewById(R.id.reward_btn_history).setOnClickListener(this);
        view.findViewById(R.id.reward_btn_exchange).setOnClickListener(this);
        reward_btn_member.setOnClickListener(this);
        view.findViewById(R.id.reward_btn_rank).setOnClickListener(this);

        mViewBindTips = view.findViewById(R.id.weixin_bind_tips);
        mViewVipTips = view.findViewById(R.id.user_info_vip);

        // Tips arrive as one '|'-separated string, so "a|b" becomes the rotating list [a, b];
        // String.split drops trailing empty pieces, so "a|" yields only [a].
        String txt = ParameterPreferences.getRewardWalletTips();
        String tips[] = txt.split("\\|");
        ArrayList<String> tipList = new ArrayList<>(Arrays.asList(tips));
        money_tips2.setTextList(tipList);

        // INVISIBLE rather than GONE keeps the member button's space in the layout when the remote
        // flag hides it.
        reward_btn_member.setVisibility(ParameterPreferences.isShowMember() ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_close:
                // The fragment can be detached by the time the click arrives, so finish is only
                // called while an activity is attached.
                if (getActivity() != null){
                    getActivity().finish();
                }
                break;
            case R.id.head_img:// 点击头像
                UserInfoActivity.startBase(getActivity(), getString(R.string.title_activity_userinfo_base));
                break;
            case R.id.reward_btn_history://打赏历史
                startActivity(new Intent(getActivity(), RewardHistoryActivity.class));
                break;
            case R.id.reward_btn_exchange://提现历史
                startActivity(new Intent(getActivity(), WalletExchangeHistoryActivity.class));
                break;
            case R.id.reward_btn_rank://打赏排行
                startActivity(new Intent(getActivity(), RewardRankActivity.class));
                break;
            case R.id.head_btn_extract:// 提现
                tx();
                break;
        }
    }

    @Override
    public void onResume() {
        WeixinBindController.getInstance().registerWeixinBindListener(this);
        // Every return to the foreground refetches the user, so the balance and membership follow
        // the server state.
        getUserInfo();
        // The tip ticker runs only while the fragment is resumed; onPause stops it again.
        money_tips2.startAutoScroll();
        super.onResume();
    }

    @Override
    public void onPause() {
        money_tips2.stopAutoScroll();
        super.onPause();
    }

    @Override
    public Object doInBackground(int action, String otherParams) throws HttpException {
        // Runs off the main thread; any other action code is passed to the base class.
        if (action == API_GET_USER) {
            return UserAction.getUser();
        }
        return super.doInBackground(action, otherParams);
    }

    @Override
    public void onSuccess(int action, Object result) {

        switch (action) {
            case API_GET_USER:
                UserResponse response = (UserResponse) result;

                // Only a successful response is stored and drawn; on failure the cached user and
                // the current views stay as they are.
                if (response.isSucc()) {
                    UserPreferences.setUser(response.getUser());
                    initDataUser();
                }

                break;
        }
        super.onSuccess(action, result);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        // A non-positive id means no signed-in user, so neither the labels nor the request are
        // touched.
        if (UserPreferences.getUserId() <= 0) {
            return;
        }

        // The labels are painted from the cached expiry first, so the page is right before the
        // reply arrives. An empty expiry means not a member. A set expiry always shows the renewal
        // label, and the VIP badge appears only if Common.isMemberOverdue reports it has not
        // lapsed.
        String viddate = UserPreferences.getViddate();
        if (TextUtils.isEmpty(viddate)) {// 非会员
            mViewVipTips.setVisibility(View.GONE);
            reward_btn_member_title.setText("加入会员");
            reward_btn_member_tag.setPrimaryText("免手续费");
        } else {
            boolean show = !Common.isMemberOverdue(viddate);
            mViewVipTips.setVisibility(show ? View.VISIBLE : View.GONE);
            reward_btn_member_title.setText("会员续费");
            reward_btn_member_tag.setPrimaryText("即时到帐");
        }
        request(API_GET_USER);
    }

    private void initDataUser() {

        // isVisible is false while the fragment is hidden or detached, so a reply arriving then
        // updates preferences but leaves the views for the next onResume refresh.
        if (!isVisible()) return;// 界面不可见时不刷新

        // Balances of 1 or less are set as plain text, so 0.50 appears at once. Larger ones, such
        // as 12.5, go to RiseNumberTextView as a float with a 300 ms duration.
        double balance = Common.string2double(UserPreferences.getBalance());
        if (balance <= 1) {
            tvBalance.setText(Common.double2string(balance));
        } else {
            tvBalance.withNumber((float) balance).setDuration(300).start();
        }

        String viddate = UserPreferences.getViddate();
        if (TextUtils.isEmpty(viddate)) {// 非会员
            mViewVipTips.setVisibility(View.GONE);
            reward_btn_member_title.setText("加入会员");
            reward_btn_member_tag.setPrimaryText("免手续费");
        } else {
            boolean show = !Common.isMemberOverdue(viddate);
            mViewVipTips.setVisibility(show ? View.VISIBLE : View.GONE);
            reward_btn_member_title.setText("会员续费");
            reward_btn_member_tag.setPrimaryText("即时到帐");
        }

        // The lifetime earnings amount is wrapped in a font tag, so Html.fromHtml styles it apart
        // from the label text.
        money_tips1.setText(Html.fromHtml("历史总收益￥<font color=\"0xd84e43\">" + UserPreferences.getSumLaudMoney() + "</font>"));

        // 微信绑定提示
        if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
            mViewBindTips.setVisibility(View.VISIBLE);
        } else {
            mViewBindTips.setVisibility(View.GONE);
        }

        String newHeadUrl = UserPreferences.getHead();
        // TextUtils.equals treats two nulls as equal, so the image is only replaced when the
        // stored URL differs from the one used at inflate time.
        if (!TextUtils.equals(newHeadUrl, headUrl)) {
            Glide.with(mImgHead.getContext()).load(JX885Action.getUrlPhotoHead(newHeadUrl)).into(mImgHead);
        }
    }

    @Override
    public void onWeixinBindChange(BeanWXUser user) {
        // The passed user is not read; visibility comes only from the cached unionid, the same
        // test initDataUser uses.
        if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
            mViewBindTips.setVisibility(View.VISIBLE);
        } else {
            mViewBindTips.setVisibility(View.GONE);
        }
    }

    /**
     * 提现
     */
    private void tx() {

        // The dialogs and intents below need a host activity, so nothing happens while the
        // fragment is detached.
        if (getActivity() == null) {
            return;
        }

        double balance = Common.string2double(UserPreferences.getBalance());
        int withdrawAlipay = ParameterPreferences.getWithdrawAlipay();

        // The balance is checked before any route is chosen. A balance of 0 shows the no-balance
        // dialog, 0.6 shows the under-1 rule dialog, and 1.0 or more goes on to payout selection.
        if (balance <= 0) {// 没有余额
            PLDialog dialog = new PLDialog(getActivity());
            dialog.setData("提示", "\n您当前没有余额！\n\n让学员阅读更多学车技巧，可获得打赏哟~", "立即前往", "知道了");
            dialog.setCallBack(new PLDialog.PLDialogCallBack() {
                @Override
                public void onClickLeft() {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("showType", MainActivity.JUMP_TO_PAGE_1);
                    startActivity(intent);
                }

                @Override
                public void onClickRight() {
                }
            });
            dialog.show();
            return;
        } else if (balance < 1){
            PLDialog dialog = new PLDialog(getActivity());
            dialog.setData("提现规则", "\n可用余额需大于1元，目前余额为"+balance+"元，暂时无法提现。\n\n让学员阅读更多学车技巧，可获得打赏哟~", "立即前往", "知道了");
            dialog.setCallBack(new PLDialog.PLDialogCallBack() {
                @Override
                public void onClickLeft() {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("showType", MainActivity.JUMP_TO_PAGE_1);
                    startActivity(intent);

                    // Unlike the no-balance dialog, this one also closes a host other than
                    // MainActivity after starting MainActivity.
                    if (getActivity() != null && !(getActivity() instanceof MainActivity)){
                        getActivity().finish();
                    }
                }

                @Override
                public void onClickRight() {
                }
            });
            dialog.show();
            return;
        }

        // A positive Alipay setting wins over every other route and skips the WeChat-binding
        // check.
        if (withdrawAlipay > 0) {// 提现到支付宝
            WalletExchangeActivity.startZfb();
            return;
        }

        // The bind state is taken from the tip view, so this depends on initDataUser or
        // onWeixinBindChange having set its visibility first.
        if (mViewBindTips.getVisibility() == View.VISIBLE) {// 未绑定微信
            PLDialog dialog = new PLDialog(getActivity());
            dialog.setData("提示", "\n您尚未绑定微信，请先绑定已实名认证的微信后，再提现", "立即绑定", "算了");
            dialog.setCallBack(new PLDialog.PLDialogCallBack() {
                @Override
                public void onClickLeft() {
                    UtilToast.show("请稍候");
                    // Authorization goes through the shared controller; a resulting bind change
                    // sent to registered listeners reaches onWeixinBindChange, which refreshes the
                    // tip view.
                    WeixinBindController.getInstance().authorizeWeChat();
                }

                @Override
                public void onClickRight() {
                }
            });
            dialog.show();
            return;
        }

        boolean toWeixin = ParameterPreferences.isWithdrawToWeixin();
        boolean toBank = ParameterPreferences.isWithdrawToBank();

        // With both channels enabled the user chooses in DialogExchangeType. With neither flag
        // set, the bank route is used.
        if (toWeixin && toBank) {
            new DialogExchangeType(getActivity(), balance).show();
        } else if (toWeixin) {
            WalletExchangeActivity.startWeixin(null);
        } else {
            WalletExchangeActivity.startBank();
        }
    }

}
