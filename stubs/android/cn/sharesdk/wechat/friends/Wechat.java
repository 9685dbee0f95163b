/*
 * Stand-in for ShareSDK's Wechat (friends) platform; see Platform. WeChat sign-in cannot happen
 * here, so showUser takes the WeChat user from the setting "sharesdk.wechat.user" (a system
 * property a run or test fills), a JSON object of the PlatformDb keys, e.g.
 * {"userID":"<openid>","unionid":"...","nickname":"...","icon":"<url>","gender":"m"}. It fills
 * getDb() with them and reports the sign-in complete; with no setting it fails like Platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    public void showUser(String account) {
        String user = System.getProperty("sharesdk.wechat.user", "");
        if (user.isEmpty()) {
            super.showUser(account);
            return;
        }
        try {
            JSONObject fields = new JSONObject(user);
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                getDb().put(key, fields.getString(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("sharesdk.wechat.user: " + e.getMessage(), e);
        }
        reportUser();
    }
}
