/*
 * Runs the WeChat authorization through ShareSDK, binds the returned account to the current user
 * on the server, and then notifies the IWeixinBindChangeListener objects held by the lazily
 * created shared instance. authorizeWeChat installs a callback on the WeChat platform and starts
 * the request. On completion the callback reads the ids and profile from the platform's
 * PlatformDb, builds a BeanWXUser and passes it to bindWeixin. bindWeixin posts the user through
 * AsyncTaskManager, saves the ids locally on success, and broadcasts the same user in every
 * outcome.
 */
package com.jx885.reward.controller;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.reward.App;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class WeixinBindController {

    private Set<IWeixinBindChangeListener> mListeners = new HashSet<>();

    private static WeixinBindController mInstance;

    private WeixinBindController(){

    }

    public static WeixinBindController getInstance(){
        if(mInstance == null){
            mInstance = new WeixinBindController();
        }
        return mInstance;
    }

    public void registerWeixinBindListener(IWeixinBindChangeListener listener){
        mListeners.add(listener);
    }

    public void unRegisterWeixinBindListener(IWeixinBindChangeListener listener){
        mListeners.remove(listener);
    }

    /**
     * Private, so listeners are only notified from the success or failure callbacks of bindWeixin
     * and never directly by callers.
     */
    private void onChanged(BeanWXUser user) {
        if (mListeners != null) {
            for (IWeixinBindChangeListener listener : mListeners) {
                listener.onWeixinBindChange(user);
            }

        }
    }

    public void authorizeWeChat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                NLog.d("info", platform.getDb().exportData());
                String openId = null;
                String unionId = null;
                String name = null;
                String icon = null;
                String gender = null;
                // Profile fields are read only when the action code is 8. For any other code
                // openId stays null and the empty check below rejects the result.
                if (i == Platform.ACTION_USER_INFOR) {
                    PlatformDb db = platform.getDb();
                    openId = db.getUserId();
                    unionId = db.get("unionid");
                    name = db.getUserName();
                    icon = db.getUserIcon();
                    gender = db.getUserGender();
                }

                // Any gender other than exactly "m", including null, maps to the female label.
                String sex = TextUtils.equals(gender,"m")?"男":"女";
                // Both ids are required. If either is empty, the user sees an error toast and
                // nothing is bound or broadcast.
                if(TextUtils.isEmpty(openId) || TextUtils.isEmpty(unionId)){
                    UtilToast.show("帐号信息有误");
                    return;
                }

                bindWeixin(new BeanWXUser(openId,unionId,name,icon,sex));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors are only printed and cancels are ignored, so listeners hear nothing when
                // authorization does not complete.
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });

        // Starts the request. Its outcome arrives later in the listener installed above.
        wechat.showUser(null);

    }

    private void bindWeixin(final BeanWXUser user) {
        AsyncTaskManager.getInstance(App.getContext())
                .request(1, new OnDataListener() {
                    @Override
                    public Object doInBackground(int requestCode, String id)
                            throws HttpException {
                        return UserAction.bindWeixin(user);
                    }

                    @Override
                    public void onSuccess(int requestCode, Object compose) {
                        if (((BaseResponse) compose).isSucc()) {
                            UtilToast.showSucc("绑定微信成功");
                            // On a successful bind, the stored user-info time is cleared and both
                            // ids are saved locally before the listeners run.
                            TimePreferences.cleanGetUserInfoTime();
                            UserPreferences.setWxUnionid(user.getUnionid());

                            UserPreferences.setWxOpenid(user.getOpenid());
                        } else {
                            UtilToast.showErr("绑定微信失败");
                        }
                        // Listeners receive the submitted user whether the server accepted the
                        // bind or not, so they need to re-check the bind state themselves.
                        onChanged(user);
                    }

                    @Override
                    public void onFailure(int requestCode, int state, Object compose) {
                        UtilToast.showErr("绑定微信失败");
                        onChanged(user);
                    }
                });
    }

}
