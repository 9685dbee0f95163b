/*
 * Stand-in for ShareSDK's WechatHandlerActivity (the base of the app's WXEntryActivity). WeChat
 * cannot call into this build through ShareSDK, so the activity has no message to hand on and
 * closes at once; the two callbacks are there for subclasses to override.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
