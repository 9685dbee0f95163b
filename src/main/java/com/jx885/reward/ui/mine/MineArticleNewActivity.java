/*
 * Shows a screen whose one button copies a customer-service WeChat ID from stored parameters to
 * the clipboard. It then opens a success dialog, and the dialog's action launches the WeChat app
 * if it is installed, or shows a toast if it is not.
 */
package com.jx885.reward.ui.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jx885.library.dialog.PLDialogSucc;
import com.jx885.library.util.Common;
import com.jx885.library.util.ICallBack;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.storage.ParameterPreferences;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MineArticleNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_article_new);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.article_btn_kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // If the clipboard service is unavailable the click does nothing at all, so no
                // dialog appears either.
                if (cmb == null) return;
                // The clip has no label; its text is whatever ParameterPreferences currently holds
                // for the customer-service account.
                cmb.setPrimaryClip(ClipData.newPlainText(null, ParameterPreferences.getKFWeixin()));

                PLDialogSucc succ = new PLDialogSucc(MineArticleNewActivity.this, new ICallBack() {
                    @Override
                    public void onCallBack(Object... obj) {
                        // The API object is created on each confirmation, using the app id
                        // supplied by Common.
                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Common.getWeixinAppId());
                        if (api.isWXAppInstalled()) {
                            api.openWXApp();
                        } else {
                            UtilToast.show("你没有安装微信");
                        }

                    }
                });

                // The three arguments are the dialog's title, message and button text.
                succ.setData("微信号已复制", "去微信搜索好友，并添加", "去微信添加客服");
                succ.show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
