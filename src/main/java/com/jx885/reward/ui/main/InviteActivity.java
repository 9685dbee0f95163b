/*
 * Lets the user invite others to the app by sharing a webpage card through ShareSDK, either to a
 * WeChat chat or to WeChat Moments. initView wires the two share buttons. onClick builds the share
 * parameters from getShareTitle, which is based on the cached user name, and from the fixed text
 * in getShareContent.
 */
package com.jx885.reward.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.storage.UserPreferences;

/**
 * 邀请好友
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = InviteActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initView looks up the share buttons in this layout, so the content view must be set
        // before it runs.
        setContentView(R.layout.activity_invite);

        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.share_weixin_chat).setOnClickListener(this);
        findViewById(R.id.share_weixin_friends).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_weixin_chat) {
            Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle(getShareTitle());
            // Chat shares carry the title and the body text as separate fields.
            shareParams.setText(getShareContent());
            shareParams.setImageUrl("https://img.reward-app.example/images/logo.jpg");
            shareParams.setUrl("http://download.reward-app.example/reward.html");
            weixin.share(shareParams);
        } else if (id == R.id.share_weixin_friends) {
            Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            // The Moments share sets no separate text, so the title and content are joined with a
            // full-width colon into a single title.
            shareParams.setTitle(getShareTitle()+"："+getShareContent());
            shareParams.setImageUrl("https://img.reward-app.example/images/logo.jpg");
            shareParams.setUrl("http://download.reward-app.example/reward.html");
            weixin.share(shareParams);
        }
    }

    private String getShareTitle() {
        String name = UserPreferences.getName();

        // Falls back to the app name when no user name is cached; either way the name is followed
        // by " 为您推荐".
        return (TextUtils.isEmpty(name) ? getString(R.string.app_name) : name) + " 为您推荐";
    }

    private String getShareContent() {
        return "驾培创业教练APP，体验学员打赏教练功能，你也来试试吧！";
    }
}
