/*
 * Final step of registration or password reset. It receives account, smsCode and showType as
 * extras and asks for the password twice, plus a real name and agreement consent when showType is
 * 0. The confirm button validates the input and sends API_REGISTER (showType 0) or API_FORGET_PWD
 * (showType 1); doInBackground runs the call with the stored fields and onSuccess handles the
 * reply. Both success paths post a DataSynEvent with id 1004 and finish. Only registration adds
 * "login", stores the user and opens MainActivity.
 */
package com.jx885.reward.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.UserResponse;
import com.jx885.reward.model.BeanUser;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.web.WebActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for this activity's request(), doInBackground and onSuccess cycle.
     */
    private final int API_REGISTER = 8;
    private final int API_FORGET_PWD = 18;

    /**
     * 0 means register and 1 means reset password; it defaults to 0 when the extra is missing.
     */
    private int showType;
    private String account;
    private String smsCode;
    private String password;

    private EditText etInputName;
    private EditText etInput1;
    private EditText etInput2;
    private Button btn_fixed;
    /**
     * Consent state. False blocks registration in onClick, while the button itself is only dimmed
     * to 0.5 alpha.
     */
    private boolean isCheckProtocol;
    private AppCompatImageView img_check_protocol;

    /**
     * Launcher that packs the three extras read in onCreate; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it.
     */
    public static void start(Context context, String account, String smsCode, int showType) {
        Intent intent = new Intent(context, RegisterPwdActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("smsCode", smsCode);
        intent.putExtra("showType", showType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_pwd);
        // The extras are read before initView runs, because initView uses account and showType for
        // the tips, title and visible fields.
        account = getIntent().getStringExtra("account");
        showType = getIntent().getIntExtra("showType", 0);
        smsCode = getIntent().getStringExtra("smsCode");
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        etInputName = findViewById(R.id.register_name);
        etInput1 = findViewById(R.id.register_pwd_1);
        etInput2 = findViewById(R.id.register_pwd_2);
        ((TextView) findViewById(R.id.register_pwd_tips)).setText("帐号：" + account);
        ((TextView) findViewById(R.id.register_title)).setText(showType == 1 ? "设置密码" : "完善资料");
        findViewById(R.id.statusbar1).getLayoutParams().height = Common.getStatusBarHeight();
        btn_fixed = findViewById(R.id.btn_fixed);
        img_check_protocol = findViewById(R.id.img_check_protocol);
        View layout_protocol = findViewById(R.id.layout_protocol);
        layout_protocol.setOnClickListener(this);
        findViewById(R.id.btn_protocol).setOnClickListener(this);
        findViewById(R.id.btn_private).setOnClickListener(this);
        findViewById(R.id.layout_top).setOnClickListener(this);
        btn_fixed.setOnClickListener(this);
        findViewById(R.id.layout_empty).setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            etInputName.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            etInput1.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            etInput2.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        etInput2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(btn_fixed);
                    return true;
                }
                return false;
            }
        });
        // Registration shows the name field and consent row, pre-checks consent and focuses the
        // name field; reset hides both and focuses the first password field.
        if (showType == 0) {
            etInputName.setVisibility(View.VISIBLE);
            layout_protocol.setVisibility(View.VISIBLE);
            isCheckProtocol = true;
            img_check_protocol.setImageResource(R.drawable.ic_check_box_24dp);
            btn_fixed.setAlpha(1);
            etInputName.setFocusable(true);
            etInputName.setFocusableInTouchMode(true);
            etInputName.requestFocus();
        } else {
            etInputName.setVisibility(View.GONE);
            layout_protocol.setVisibility(View.GONE);
            etInput1.setFocusable(true);
            etInput1.setFocusableInTouchMode(true);
            etInput1.requestFocus();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        if (requestCode == API_REGISTER) {
            // Registration sends the trimmed name read from the field when the request runs; reset
            // needs only the account, the SMS code and the new password.
            return UserAction.register(account, smsCode, password, etInputName.getText().toString().trim());
        } else if (requestCode == API_FORGET_PWD) {
            return UserAction.forgetPwd(account, smsCode, password);
        }
        return super.doInBackground(requestCode, param);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == API_REGISTER) {
            PLDialogLoad.dismiss(mContext);
            UserResponse userResponse = (UserResponse) result;
            if (userResponse.isSucc()) {
                BeanUser user = userResponse.getUser();
                UserPreferences.setUser(user);
                UserPreferences.setAccountPasswd(account, password);
                DefaultPreferences.setLoginPhone(account);
                // 友盟统计账户
                MobclickAgent.onProfileSignIn(user.getPhone());
                Intent i = new Intent(mContext, MainActivity.class);
                startActivity(i);
                // LoginActivity finishes on id 1004 with "login", so the login screen does not
                // remain behind MainActivity.
                EventBus.getDefault().post(new DataSynEvent(1004, "login"));
                super.finish();
            } else {
                UtilToast.show(userResponse.getMsg());
            }
        } else if (requestCode == API_FORGET_PWD) {
            PLDialogLoad.dismiss(mContext);
            BaseResponse response = (BaseResponse) result;
            if (response.isSucc()) {
                UtilToast.show("密码修改成功");
                // This event carries no data, so LoginActivity's handler ignores it and the login
                // screen stays open.
                EventBus.getDefault().post(new DataSynEvent(1004));
                super.finish();
            } else {
                UtilToast.show(response.getMsg());
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_top
            || id == R.id.layout_empty) {
            Common.hideSoftInputFromWindow(this);
        } else if (id == R.id.layout_protocol) {
            // Toggling consent swaps the icon and dims the confirm button to 0.5 alpha while
            // unchecked.
            isCheckProtocol = !isCheckProtocol;
            if (isCheckProtocol) {
                img_check_protocol.setImageResource(R.drawable.ic_check_box_24dp);
                btn_fixed.setAlpha(1);
            } else {
                img_check_protocol.setImageResource(R.drawable.ic_check_box_blank_24dp);
                btn_fixed.setAlpha(0.5f);
            }
        } else if (id == R.id.btn_protocol) {
            // Opening the user agreement, or the privacy page below, from the OSS path also checks
            // the consent box if it was unchecked.
            WebActivity.start(this, BaseAction.getOSSPath() + "jpcyjl/html/protocol/index.html");
            if (!isCheckProtocol) {
                isCheckProtocol = true;
                btn_fixed.setAlpha(1);
                img_check_protocol.setImageResource(R.drawable.ic_check_box_24dp);
            }
        } else if (id == R.id.btn_private) {
            WebActivity.start(this, BaseAction.getOSSPath() + "jpcyjl/html/privacy/privacy.html");
            if (!isCheckProtocol) {
                isCheckProtocol = true;
                btn_fixed.setAlpha(1);
                img_check_protocol.setImageResource(R.drawable.ic_check_box_24dp);
            }
        } else if (id == R.id.btn_fixed) {
            // Checks run in order: consent and name (registration only), then both passwords
            // present, then equal. The first failure shakes the field or shows a toast and stops.
            // Example: "abc" and "abd" pass the empty checks but fail the equality check.
            if (showType == 0) {
                if (!isCheckProtocol) {
                    UtilToast.show("请阅读并同意《用户协议》和《隐私政策》");
                    return;
                }
                if (TextUtils.isEmpty(etInputName.getText().toString().trim())) {
                    Common.shakeView(etInputName);
                    UtilToast.showErr("请输入您的真实姓名");
                    return;
                }
            }
            password = etInput1.getText().toString();
            String pwd2 = etInput2.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Common.shakeView(etInput1);
                return;
            }
            if (TextUtils.isEmpty(pwd2)) {
                Common.shakeView(etInput2);
                return;
            }
            if (!TextUtils.equals(password, pwd2)) {
                UtilToast.showErr("两次输入的密码不一致");
                return;
            }
            PLDialogLoad.show(mContext);
            if (showType == 0) {
                request(API_REGISTER);
            } else if (showType == 1) {
                request(API_FORGET_PWD);
            }
        }
    }
}
