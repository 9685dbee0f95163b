/*
 * Shows which WeChat account is bound to the user and lets them unbind it or bind a new one.
 * onCreate registers with WeixinBindController and fetches the bind status. The response either
 * fills in the avatar, the name and a "解除绑定" button, or calls unBindTips for the unbound state.
 * The button's current text decides whether a click starts WeChat authorization or an unbind
 * request. Authorization results return through onWeixinBindChange, which either refetches the
 * status or resets to unbound. The listener is registered in onCreate and removed in onDestroy,
 * so a result that arrives while WeChat is in front still reaches this screen.
 */
package com.jx885.reward.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.RoundedImageView;
import com.jx885.reward.R;
import com.jx885.reward.controller.IWeixinBindChangeListener;
import com.jx885.reward.controller.WeixinBindController;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.GetBindWeixinResponse;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.UserPreferences;

import java.util.List;

public class UnbindWXActivity extends BaseActivity implements IWeixinBindChangeListener {

    private Button btn_wx_unbind;
    private TextView tv_wx_name;
    private TextView tv_tips;
    private ProgressBar img_wx_head_progress;
    private RoundedImageView img_wx_head;

    // 网络请求
    private final int _UNBINDWEIXIN = 18;
    private final int _GET_WX_BIND = 28;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unbind_wx);

        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
        WeixinBindController.getInstance().registerWeixinBindListener(this);

        // The spinner is shown before the status fetch and hidden in both onSuccess and onFailure
        // for _GET_WX_BIND, so it never stays up after a reply.
        img_wx_head_progress.setVisibility(View.VISIBLE);
        request(_GET_WX_BIND);
    }

    @Override
    public void initView() {
        super.initView();
        btn_wx_unbind = findViewById(R.id.btn_wx_unbind);
        tv_wx_name = findViewById(R.id.tv_wx_name);
        tv_tips = findViewById(R.id.tv_tips);
        img_wx_head_progress = findViewById(R.id.img_wx_head_progress);
        img_wx_head = findViewById(R.id.img_wx_head);

        btn_wx_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text doubles as state: unBindTips sets "立即绑定微信", so that label means
                // nothing is bound and a click starts authorization. Any other label means bound,
                // so a click sends the unbind request.
                if (TextUtils.equals(btn_wx_unbind.getText().toString(), "立即绑定微信")) {
                    img_wx_head_progress.setVisibility(View.VISIBLE);
                    WeixinBindController.getInstance().authorizeWeChat();
                } else {
                    PLDialogLoad.show(mContext);
                    request(_UNBINDWEIXIN);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        WeixinBindController.getInstance().unRegisterWeixinBindListener(this);
        super.onDestroy();
    }

    @Override
    public Object doInBackground(int requestCode, String apiName) throws HttpException {
        if (requestCode == _UNBINDWEIXIN) {
            return UserAction.unBindWeixin();
        } else if (requestCode == _GET_WX_BIND) {
            return UserAction.getBindWeixinStatus();
        }
        return super.doInBackground(requestCode, apiName);
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == _UNBINDWEIXIN) {
            PLDialogLoad.dismiss(mContext);
            BaseResponse response = (BaseResponse) result;
            if (response.isSucc()) {
                // Clearing the stored unionid keeps later onWeixinBindChange calls treating the
                // user as unbound.
                UserPreferences.setWxUnionid("");
                unBindTips();
            } else {
                UtilToast.showErr(response.getErrInfo());
            }
        } else if (what == _GET_WX_BIND) {
            img_wx_head_progress.setVisibility(View.GONE);
            GetBindWeixinResponse response = (GetBindWeixinResponse) result;
            if (response.isSucc()) {
                List<BeanWXUser> beanWXUsers = response.getWxUser();
                // The account counts as bound only if the list is non-empty and its first entry
                // has a non-empty openid; an empty list, an empty openid or a failed response all
                // show the unbound state.
                if (beanWXUsers != null && beanWXUsers.size() > 0) {
                    BeanWXUser beanWXUser = beanWXUsers.get(0);
                    if (!TextUtils.isEmpty(beanWXUser.getOpenid())) {
                        // If the avatar fails to load, the default head image is shown.
                        Glide.with(img_wx_head.getContext()).load(beanWXUser.getHeadPic())
                                .error(R.mipmap.ic_default_head)
                                .into(img_wx_head);
                        // doNullStr is used so a missing name does not reach setText as null.
                        tv_wx_name.setText(Common.doNullStr(beanWXUser.getName()));
                        btn_wx_unbind.setText("解除绑定");
                        tv_tips.setText("您已绑定微信，如需更换绑定的微信，请解绑后登陆新的微信后重新绑定。");
                    } else {
                        unBindTips();
                    }
                } else {
                    unBindTips();
                }
            } else {
                unBindTips();
            }
        }
        super.onSuccess(what, result);
    }

    @Override
    public void onFailure(int requestCode, int error, Object result) {
        // A failed status fetch is shown as unbound; failures of the unbind request go to the base
        // handling.
        if (requestCode == _GET_WX_BIND) {
            img_wx_head_progress.setVisibility(View.GONE);
            unBindTips();
        } else {
            super.onFailure(requestCode, error, result);
        }
    }


    @Override
    public void onWeixinBindChange(BeanWXUser aUser) {
        // The choice rests on the stored unionid, not on aUser: empty means unbound, otherwise the
        // status is fetched again to show the new account.
        if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
            img_wx_head_progress.setVisibility(View.GONE);
            unBindTips();
        } else {
            img_wx_head_progress.setVisibility(View.VISIBLE);
            request(_GET_WX_BIND);
        }
    }

    /**
     * Puts all four views into the unbound state; the button text set here is the exact string the
     * click handler compares against, so the two must change together.
     */
    private void unBindTips() {
        img_wx_head.setImageResource(R.mipmap.img_bindwx_nor);
        tv_wx_name.setText("未绑定微信");
        btn_wx_unbind.setText("立即绑定微信");
        tv_tips.setText("你已解绑微信，请登陆需要绑定的微信后重新绑定。");
    }

}
