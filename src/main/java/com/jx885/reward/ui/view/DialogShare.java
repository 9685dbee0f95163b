/*
 * Bottom-sheet dialog that offers two WeChat targets for sharing one link with its title, text and
 * image. Callers set the data, and optionally a listener, before showing it. Each button passes
 * the stored values to WXShareUtils.shareWxHttp, then either reports the chosen type to the
 * listener or dismisses the dialog. Two private ShareSDK routes build the same share from the same
 * fields.
 */
package com.jx885.reward.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jx885.library.util.EnumShareFlag;
import com.jx885.library.util.NLog;
import com.jx885.library.util.WXShareUtils;
import com.jx885.reward.App;
import com.jx885.reward.R;

/**
 * 微信分享弹框
 */
public class DialogShare extends Dialog {

    public interface OnClickShareTypeListener {
        /**
         * @param dialog
         * @param type 1-微信朋友圈 2-微信聊天
         */
        void shareType(DialogShare dialog, int type);
    }

    private Context mContext;
    /**
     * Holds this dialog because inside the anonymous click listener `this` means the listener, and
     * OnClickShareTypeListener needs the dialog itself.
     */
    private DialogShare dialog;

    private View btnWXFriend;
    private View btnWXChat;

    private String title;
    private String content;
    private String shareUrl;
    private String imageUrl;
    private EnumShareFlag customFlag;
    /**
     * Read only by the Moments route: when true, the share title is title; otherwise it is
     * content.
     */
    private boolean isWXMomentsTitleToContent = false;

    private OnClickShareTypeListener onListener;

    public DialogShare(Activity activity) {
        super(activity, R.style.AppDialog_TransBg);
        this.mContext = activity;
        this.dialog = this;
    }

    public void setCustomFlag(EnumShareFlag customFlag) {
        this.customFlag = customFlag;
    }

    public void setOnClickShareTypeListener(OnClickShareTypeListener onListener) {
        this.onListener = onListener;
    }

    public void setData(String title, String content, String shareUrl, String imageUrl) {
        this.title = title;
        this.content = content;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
    }

    /**
     * Short form: the app name becomes the title and sTitle becomes the content text, e.g.
     * setData("Hello", url, img) shares the app name as title and "Hello" as content.
     */
    public void setData(String sTitle, String shareUrl, String imgUrl) {
        String title = App.getContext().getResources().getString(R.string.app_name);
        setData(title, sTitle, shareUrl, imgUrl);
    }

    public void isWXMomentsTitleToContent(boolean isWXMomentsTitleToContent) {
        this.isWXMomentsTitleToContent = isWXMomentsTitleToContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        // Stretches the window to full width with wrapped height and pins it to the bottom edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        btnWXFriend = findViewById(R.id.share_weixin_friends);
        btnWXChat = findViewById(R.id.share_weixin_chat);

        btnWXFriend.setOnClickListener(onClick);
        btnWXChat.setOnClickListener(onClick);
        findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Once a listener is set, the dialog no longer dismisses itself after sharing; the listener
     * receives the dialog and decides.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnWXFriend) {
                NLog.d("Hyttt", "v == btnWXFriend分享内容->shareUrl:"+shareUrl+",title:"+title+",content:"+content+",imageUrl:"+imageUrl);
                // The friends button uses scene 1 and listener type 1; the chat button below uses
                // scene 0 and type 2.
                WXShareUtils.shareWxHttp(mContext, 1, shareUrl, title,
                        content, imageUrl);
                if (onListener != null) {
                    onListener.shareType(dialog, 1);
                } else {
                    dismiss();
                }
            } else if (v == btnWXChat) {
                NLog.d("Hyttt", "v == btnWXChat分享内容->shareUrl:"+shareUrl+",title:"+title+",content:"+content+",imageUrl:"+imageUrl);
                WXShareUtils.shareWxHttp(mContext, 0, shareUrl, title,
                        content, imageUrl);
                if (onListener != null) {
                    onListener.shareType(dialog, 2);
                } else {
                    dismiss();
                }
            }
        }
    };

    /**
     * Shares through ShareSDK's WechatMoments platform. customFlag is read here, so it must be set
     * before this runs.
     */
    private void shareWXMoments() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        /** 微信分享参数 类型：4-url, 2-image */
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        /** 分享的标题*/
        shareParams.setTitle(isWXMomentsTitleToContent ? title : content);
        /** 分享的图片地址*/
        shareParams.setImageUrl(imageUrl);
        /** 分享的url*/
        shareParams.setUrl(shareUrl);
        shareParams.setCustomFlag(new String[]{customFlag.getTitle()});

        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.share(shareParams);

        if (onListener != null) {
            onListener.shareType(dialog, 1);
        } else {
            dismiss();
        }
    }

    /**
     * Same as the Moments route but through the Wechat platform: title and content are sent as
     * separate title and text, and type 2 is reported.
     */
    private void shareWXChat() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        /** 微信分享参数 类型：4-url, 2-image */
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        /** 分享的标题*/
        shareParams.setTitle(title);
        /** 分享的内容*/
        shareParams.setText(content);
        /** 分享的图片地址*/
        shareParams.setImageUrl(imageUrl);
        /** 分享的url*/
        shareParams.setUrl(shareUrl);
        shareParams.setCustomFlag(new String[]{customFlag.getTitle()});

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.share(shareParams);
        if (onListener != null) {
            onListener.shareType(dialog, 2);
        } else {
            dismiss();
        }
    }
}
