/*
 * Changes the account's phone number. One tap on the code button runs a chain: check the number
 * with the server, fetch static parameters for an SMS signing key, then request the code. A second
 * button submits the phone, code and password. Work is dispatched by request code: request(code)
 * leads to doInBackground performing the call for that code, and onSuccess handles its result,
 * often by requesting the next code. The loading dialog shown at the start of the chain is
 * dismissed only where the chain stops, either on an error or when it completes. A successful
 * change stores the returned user, notifies EventBus subscribers and closes the screen.
 */
package com.jx885.reward.ui.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.CommAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.StaticParamsResponse;
import com.jx885.reward.http.response2.UserResponse;
import com.jx885.reward.model.BeanUser;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改账号
 */
public class ModifyAccountActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ModifyAccountActivity.class.getSimpleName();
    private EditText etPhone;
    private EditText etSmscode;
    private Button btnSmscode;
    private EditText etPwd;
    /**
     * Request codes only need to be distinct from each other so doInBackground and onSuccess can
     * route on them.
     */
    private final int _exists = 18;

    private final int _getStaticParams = 28;
    private final int _getSmscode = 38;
    /**
     * Null until the static-params response arrives; read by the SMS request that is chained right
     * after it.
     */
    private String sign_key;

    private final int _modifyUserInfoPhone = 48;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_account);
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
    }

    @Override
    public void initView() {
        super.initView();
        etPhone = findViewById(R.id.account_modify_phone);
        etSmscode = findViewById(R.id.account_modify_smscode);
        etPwd = findViewById(R.id.account_modify_pwd);
        btnSmscode = findViewById(R.id.account_modify_smscode_btn);
        findViewById(R.id.account_modify_btn).setOnClickListener(this);
        btnSmscode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.account_modify_btn) {
            // Submission is refused until an SMS code has been sent successfully; the flag is set
            // only in the send-success branch and is never cleared.
            if (!isGetSmsCode) {
                UtilToast.show("请先获取短信验证码");
                return;
            }
            modifyAccount();
        } else if (view == btnSmscode) {
            attemptSmsCode();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        // Each branch reads the field text at the moment the request runs, not a value captured
        // when the button was tapped.
        if (requestCode == _exists) {
            String phone = etPhone.getText().toString().trim();
            return UserAction.exists(phone);

        } else if (requestCode == _getStaticParams) return UserAction.getStaticParams();

        else if (requestCode == _getSmscode) {
            // Signs the request with the key fetched in the preceding step.
            return CommAction.getSmscode(3, sign_key, etPhone.getText().toString().trim());

        } else if (requestCode == _modifyUserInfoPhone) {
            return UserAction.modifyUserInfoPhone(etPhone.getText().toString().trim(),
                    etSmscode.getText().toString().trim(), etPwd.getText().toString().trim());
        }
        // Codes not handled here fall through to the base class.
        return super.doInBackground(requestCode, param);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == _exists) {
            BaseResponse bodyResponse = (BaseResponse) obj;
            // A failed existence check ends the chain: the loader is dismissed and the server's
            // error is shown.
            if (!bodyResponse.isSucc()) {
                PLDialogLoad.dismiss(mContext);
                UtilToast.show(bodyResponse.getErrInfo());
                return;
            }
            request(_getStaticParams);

        } else if (requestCode == _getStaticParams) {
            StaticParamsResponse response = (StaticParamsResponse) obj;
            // A refused answer carries no parameters and ends the chain like a failed existence
            // check.
            if (!response.isSucc()) {
                PLDialogLoad.dismiss(mContext);
                UtilToast.show(response.getMsg());
                return;
            }
            // Stores the SMS signing key, then continues straight to the code request.
            sign_key = response.getStaticParams().getSign_key_sms();
            request(_getSmscode);

        } else if (requestCode == _getSmscode) {
            // The chain ends here whatever the outcome, so the loader is always dismissed.
            PLDialogLoad.dismiss(mContext);
            BaseResponse jsonResponse = (BaseResponse) obj;
            if (jsonResponse.isSucc()) {
                isGetSmsCode = true;
                // Locking the phone field and the button stops the number or a resend from
                // changing while the countdown runs.
                etPhone.setEnabled(false);
                btnSmscode.setEnabled(false);
                btnSmscode.setText("已发送\n请等候(60)");
                // 60000 ms with 1000 ms ticks matches the 60 in the initial label.
                new MyCountDownTimer(60000, 1000).start();

            } else UtilToast.show(jsonResponse.getMsg());

        } else if (requestCode == _modifyUserInfoPhone) {
            PLDialogLoad.dismiss(mContext);
            UserResponse bodyResponse = (UserResponse) obj;
            // On success the screen finishes even when the response carries no user.
            if (bodyResponse.isSucc()) {
                BeanUser user = bodyResponse.getUser();
                if (user != null) {
                    UserPreferences.setUser(user);
                    // The new phone becomes both the stored account and the remembered login
                    // phone.
                    UserPreferences.setAccount(user.getPhone());
                    DefaultPreferences.setLoginPhone(user.getPhone());
                    EventBus.getDefault().post(new DataSynEvent(DataSynEvent.USER_INFO_UPDATE));
                    UtilToast.show("修改成功");
                } else {
                    UtilToast.show("没有该用户信息");
                }
                finish();
            } else {
                UtilToast.show(bodyResponse.getErrInfo());
            }

        }
        // The base handler still runs for every code after the local handling.
        super.onSuccess(requestCode, obj);
    }

    /**
     * Clears old errors, then checks the fields in order. Only the first failing field gets an
     * error and focus, and the request is sent only when every check passes. The password is
     * checked only for emptiness.
     */
    private void modifyAccount() {
        etPhone.setError(null);
        etSmscode.setError(null);
        etPwd.setError(null);

        String phone = etPhone.getText().toString().trim();
        String smsCode = etSmscode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            etPhone.setError("帐号不可为空");
            etPhone.requestFocus();
        } else if (!Common.isMobileNO(phone)) {
            etPhone.setError("帐号非手机号码");
            etPhone.requestFocus();
        } else if (TextUtils.isEmpty(smsCode)) {
            etSmscode.setError("验证码不可为空");
            etSmscode.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            etPwd.setError("密码不可为空");
            etPwd.requestFocus();
        } else {
            PLDialogLoad.show(mContext);
            Common.hideSoftInputFromWindow(this);  // 隐藏软键盘
            request(_modifyUserInfoPhone);
        }
    }

    /**
     * False until a code is sent successfully; gates modifyAccount.
     */
    private boolean isGetSmsCode;
    /**
     * 尝试获取短信验证码
     */
    public void attemptSmsCode() {
        etPhone.setError(null);
        String account = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            etPhone.setError("帐号不可为空");
            etPhone.requestFocus();
        } else if (!Common.isMobileNO(account)) {
            etPhone.setError("手机号码无效");
            etPhone.requestFocus();
        } else {
            PLDialogLoad.show(mContext);
            request(_exists);
        }
    }

    /**
     * Drives the resend countdown and restores the phone field and button when it ends.
     */
    private class MyCountDownTimer extends CountDownTimer {

        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            etPhone.setEnabled(true);
            btnSmscode.setVisibility(Button.VISIBLE);
            btnSmscode.setEnabled(true);
            btnSmscode.setText("获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42500 ms left gives 42500 / 1000 = 42 and the label
            // shows "(42)".
            btnSmscode.setText("已发送\n请等候(" + millisUntilFinished / 1000 + ")");
        }
    }
}
