/*
 * Sends a WeChat Pay request built from four intent extras and hands the outcome back to the
 * caller through setResult. onCreate reads and checks the extras and creates the API object. It
 * registers this activity as the event handler through handleIntent, checks that WeChat is
 * installed, and then sends the PayReq unless a check has finished the activity. WeChat's reply
 * comes back through onNewIntent and handleIntent into onResp, which closes the activity for the
 * three result codes it handles.
 */
package com.jx885.reward.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent to pass later intents from WeChat back to this
     * handler.
     */
    private IWXAPI api;
    private String prepayId=null;
    private String nonceStr=null;
    private String timeStamp=null;
    private String sign=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These four values are copied unchanged into the PayReq in wxpay.
        prepayId=getIntent().getStringExtra("prepayId");
        nonceStr=getIntent().getStringExtra("nonceStr");
        timeStamp=getIntent().getStringExtra("timeStamp");
        sign=getIntent().getStringExtra("sign");
        // A missing or empty value in any one of the four extras shows a failure toast and calls
        // finish, so no PayReq is sent.
        if(TextUtils.isEmpty(prepayId)||TextUtils.isEmpty(nonceStr)||TextUtils.isEmpty(timeStamp)||TextUtils.isEmpty(sign)){
            UtilToast.show("支付失败");
            finish();
        }

        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Common.getWeixinAppId());
        // Passing the launching intent lets a WeChat callback that started this activity reach
        // onResp.
        api.handleIntent(getIntent(), this);
        if(!api.isWXAppInstalled()){
            UtilToast.show("你没有安装微信");
            finish();
        }
        if (!isFinishing()) wxpay();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent( intent );
        // setIntent makes later getIntent calls return the newest intent from WeChat.
        setIntent( intent );
        api.handleIntent( intent, this );
    }

    private void wxpay() {
        PayReq req = new PayReq();
        req.appId = Common.getWeixinAppId();
        req.partnerId = "YOUR_PARTNER_ID";
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 支付结果
        if (resp.getType() == 5) {
            // Only errCode 0 sets a result, RESULT_OK with wxPaySucc true. After -1 or -2 the
            // caller sees Android's default RESULT_CANCELED, and any other code leaves the
            // activity open.
            if (resp.errCode == 0) {
                Intent intent = new Intent();
                intent.putExtra("wxPaySucc", true);
                setResult(RESULT_OK, intent);
                finish();
            } else if (resp.errCode == -1) {
                UtilToast.show("--支付失败--");
                finish();
            } else if (resp.errCode == -2) {
                UtilToast.show("--支付取消--");
                finish();
            }
        }
    }
}
