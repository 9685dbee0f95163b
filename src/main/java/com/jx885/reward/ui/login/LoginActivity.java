/*
 * Drives phone-number sign-in in two modes held in showType: 0 sends the number on for an SMS
 * code, and 1 asks for a password. The number is typed into etAccount through a custom on-screen
 * keyboard or system input, and once eleven digits are present an existence check (API_EXISTS)
 * picks the mode. Each request code goes through request(), runs in doInBackground and is handled
 * in onSuccess. onSuccess either chains the next request (static params, then SMS code) or ends
 * the flow by opening RegisterSmscodeActivity or MainActivity. account, password, smskey and
 * getSmsType must be set before the matching request is issued, because doInBackground reads them.
 */
package com.jx885.reward.ui.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jx885.library.BaseApp;
import com.jx885.library.dialog.PLDialog;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.CommAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.ViewKeyboard;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.StaticParamsResponse;
import com.jx885.reward.http.response2.UserResponse;
import com.jx885.reward.model.BeanUser;
import com.jx885.reward.privacy.dialog.RuleDialog;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.utils.Sp;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes shared by request(), doInBackground and onSuccess; they only need to differ
     * from each other within this activity.
     */
    private final int API_STATIC_PARAM = 8;
    private final int API_GET_SMSCODE = 18;
    private final int API_LOGIN = 28;
    private final int API_EXISTS = 38;

    private EditText etAccount;
    private EditText etPwd;
    private TextView login_tips;
    private Button btn_next;
    private Button btn_forget_pwd;
    /**
     * 0 is the SMS-code path with the custom keyboard shown, 1 is the password path; it is read by
     * onClickLogin and setLoginTips, and rewritten by the remembered number and by API_EXISTS
     * results.
     */
    private int showType = 0;
    /**
     * 1 when the SMS code is requested from onClickForget, 0 when it comes from onClickLogin;
     * doInBackground maps it to SMS type 2 or 1, and onSuccess passes it on as the "showType"
     * extra.
     */
    private int getSmsType = 0;
    private Button btn_setting_server;
    /**
     * Set while an API_EXISTS request is pending so that the keyboard and the text watcher do not
     * send a second one; onSuccess and onFailure clear it.
     */
    private boolean isApiExists = false;

    private Sp sp = new Sp();
    private ViewKeyboard mViewKeyboard;

    private String account;
    private String password;
    /**
     * Filled from the static-params response and needed by the API_GET_SMSCODE request that
     * follows it.
     */
    private String smskey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this);
        initPrivacyAgreement();
    }

    private void initPrivacyAgreement() {
        if (!sp.getLoginCache()) {
            showRuleDialog();
        }
    }

    private void showRuleDialog() {
        // Confirming RuleDialog calls sp.setLoginCache(); cancelling the dialog closes this
        // activity.
        RuleDialog ruleDialog = new RuleDialog(this, view -> sp.setLoginCache());
        ruleDialog.setOnCancelListener(dialog -> finish());
        ruleDialog.show();
    }

    @Override
    public void initView() {
        super.initView();
        login_tips = findViewById(R.id.login_tips);
        btn_next = findViewById(R.id.btn_next);
        btn_forget_pwd = findViewById(R.id.btn_forget_pwd);
        etAccount = findViewById(R.id.login_account);
        etPwd = findViewById(R.id.login_pwd);
        btn_setting_server = findViewById(R.id.btn_setting_server);
        // The server switcher is shown only when App.isPengl() is true, and its label is the
        // current DefaultPreferences.getNetServer() value.
        btn_setting_server.setVisibility(App.isPengl() ? View.VISIBLE : View.GONE);
        btn_setting_server.setText(DefaultPreferences.getNetServer());
        btn_setting_server.setOnClickListener(this);
        findViewById(R.id.layout_top).setOnClickListener(this);
        findViewById(R.id.layout_input).setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Keeps the account field and its descendants out of autofill; the method exists only
            // from API 26.
            etAccount.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        mViewKeyboard = findViewById(R.id.mViewKeyboard);
        ViewGroup.LayoutParams layoutParams = mViewKeyboard.getLayoutParams();
        layoutParams.height = mViewKeyboard.getRecommendHeight();
        mViewKeyboard.setOnKeyboardClickListener(new ViewKeyboard.OnKeyboardClickListener() {
            @Override
            public void onKeyDown(String key) {
                // Caps input at eleven characters. At ten characters the key is inserted at the
                // cursor and the now-complete number is checked; below ten it is only inserted; at
                // eleven or more the key is ignored. Example: "1381234567" plus "8" gives eleven
                // digits, and if Common.isMobileNO accepts them a loading dialog opens and
                // API_EXISTS is sent.
                String account = etAccount.getText().toString();
                if (account.length() == 10) {
                    int cursorPos = etAccount.getSelectionStart();
                    etAccount.getText().insert(cursorPos, key);

                    // Skips the check while an earlier existence request is still pending.
                    if (!isApiExists) {
                        if (Common.isMobileNO(etAccount.getText().toString().trim())) {
                            PLDialogLoad.show(mContext);
                            isApiExists = true;
                            request(API_EXISTS);
                        } else {
                            UtilToast.showAlert("无效手机号码");
                        }
                    }
                } else {
                    if (account.length() < 11) {
                        int cursorPos = etAccount.getSelectionStart();
                        etAccount.getText().insert(cursorPos, key);
                    }
                }
            }

            @Override
            public void onDel() {
                String account = etAccount.getText().toString();
                // With more than one character, deletes the character before the cursor, or
                // nothing if the cursor is at 0. With one or zero characters, clears the field
                // whatever the cursor position.
                if (account.length() > 1) {
                    int start = etAccount.getSelectionStart();
                    if (start >= 1) {
                        etAccount.getText().delete(start - 1, start);
                    }
                } else {
                    etAccount.setText("");
                }
            }

            @Override
            public void onLongDel() {
                etAccount.setText("");
            }
        });

        {   // 记住上一次登录账号
            // Restores the last successful login number. An 11-character value goes straight to
            // password mode; anything else starts in keyboard mode with the cursor at the end and
            // system soft input disabled for the account field.
            String account = DefaultPreferences.getLoginPhone();
            etAccount.setText(account);
            if (etAccount.getText().length() == 11) {
                showType = 1;
                etPwd.setFocusable(true);
                etPwd.requestFocus();
            } else {
                showType = 0;
                etAccount.setFocusable(true);
                etAccount.requestFocus();
                Selection.setSelection(etAccount.getText(), etAccount.length());
                Common.disableShowSoftInput(etAccount);
            }
            // Applies the chosen showType to the labels and view visibility.
            setLoginTips();
        }
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Covers typing through system input. It fires only when the 11th character was
                // entered at index 10 and the password field is visible. setLoginTips hides that
                // field while showType is 0, so the custom-keyboard path and this watcher do not
                // both send the request.
                if (s.length() == 11 && etPwd.getVisibility() == View.VISIBLE && !isApiExists && start == 10) {
                    if (Common.isMobileNO(etAccount.getText().toString().trim())) {
                        PLDialogLoad.show(mContext);
                        isApiExists = true;
                        request(API_EXISTS);
                    } else {
                        UtilToast.showAlert("无效手机号码");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable afterTextChanged) {

            }
        });
        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard acts like the login button; onClickLogin does not
                // read its view argument.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickLogin(null);
                    return true;
                }
                return false;
            }
        });
        // When BaseApp.isPengl() is true, a long press on an empty password field pastes the text
        // of the first clipboard item, and on a non-empty field clears it. Returning false leaves
        // the default long-click handling in place.
        if (BaseApp.isPengl()) {
            etPwd.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (TextUtils.isEmpty(etPwd.getText().toString())) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = cm.getPrimaryClip();
                        if (clipData != null) {
                            CharSequence text = clipData.getItemAt(0).getText();
                            if (text != null) {
                                String content = text.toString();
                                etPwd.setText(content);
                            }
                        }
                    } else {
                        etPwd.setText("");
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        // Finishes this screen when an event with id 1004 carries the data "login".
        // RegisterPwdActivity posts exactly that after registering; its password-reset path posts
        // id 1004 with no data, which this check ignores.
        if (event.getEventId() == 1004 && event.getData() != null) {
            if (TextUtils.equals((CharSequence) event.getData(), "login")) {
                finish();
            }
        }
        super.onMessageEventPosting(event);
    }

    public void onClickForget(View view) {
        // Validates the trimmed number, then asks for confirmation before requesting a reset SMS.
        account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            UtilToast.show("请输入手机号码");
            return;
        }
        if (!Common.isMobileNO(account)) {
            UtilToast.show("无效的手机号码");
            return;
        }
        PLDialog dialog = new PLDialog(this);
        dialog.setData("提示", "我们将发送一条短信至" + account + "，请注意查收，以用于密码重置。", "取消", "确定");
        dialog.setCallBack(new PLDialog.PLDialogCallBack() {
            @Override
            public void onClickLeft() {

            }

            @Override
            public void onClickRight() {
                PLDialogLoad.show(mContext);
                // getSmsType 1 marks the reset flow; the chain continues from API_STATIC_PARAM to
                // API_GET_SMSCODE in onSuccess.
                getSmsType = 1;
                request(API_STATIC_PARAM);
            }
        });
        dialog.show();
    }

    public void onClickLogin(View view) {
        account = etAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            UtilToast.show("请输入手机号码");
            return;
        }
        if (!Common.isMobileNO(account)) {
            UtilToast.show("无效的手机号码");
            return;
        }
        // Mode 0 starts the SMS chain for a new account; mode 1 requires a non-empty password and
        // logs in directly.
        if (showType == 0) {
            PLDialogLoad.show(mContext);
            getSmsType = 0;
            request(API_STATIC_PARAM);
        } else if (showType == 1) {
            password = etPwd.getText().toString();
            if (TextUtils.isEmpty(password)) {
                UtilToast.show("请输入密码");
                return;
            }
            PLDialogLoad.show(mContext);
            request(API_LOGIN);
        }
    }

    private void setLoginTips() {
        if (showType == 1) {
            login_tips.setText("您已注册，请输入密码登录。\n如需注册，请输入需注册的手机号码。");
            btn_next.setText("立即登录");
            etPwd.setVisibility(View.VISIBLE);
            mViewKeyboard.setVisibility(View.INVISIBLE);
            btn_forget_pwd.setVisibility(View.VISIBLE);
            Common.setEditTextShowSoftInput(etAccount, false);
            // In password mode the system keyboard is opened on etPwd 200 ms later through a
            // Timer, after the visibility changes above.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Common.showSoftInputFromWindow(etPwd);
                }
            }, 200);
        } else {
            login_tips.setText("手机号码即为您的帐号，我们会向您的手机号发送一条短信验证码。");
            btn_next.setText("下一步");
            etPwd.setVisibility(View.GONE);
            mViewKeyboard.setVisibility(View.VISIBLE);
            btn_forget_pwd.setVisibility(View.GONE);
            Common.setEditTextShowSoftInput(etAccount, true);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        // Runs the network call for each request code. API_EXISTS reads the account field itself;
        // the others use the fields set before request() was called.
        if (requestCode == API_STATIC_PARAM) {
            return UserAction.getStaticParams();
        } else if (requestCode == API_GET_SMSCODE) {
            // The reset flow (getSmsType 1) sends SMS type 2; the login/registration flow sends 1.
            return CommAction.getSmscode(getSmsType == 1 ? 2 : 1, smskey, account);
        } else if (requestCode == API_EXISTS) {
            return UserAction.exists(etAccount.getText().toString().trim());
        } else if (requestCode == API_LOGIN) {
            return UserAction.login(account, password);
        }
        return super.doInBackground(requestCode, param);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == API_STATIC_PARAM) {
            StaticParamsResponse staticParamsResponse = (StaticParamsResponse) result;
            // A refused answer carries no parameters: the chain stops with the server's message.
            if (!staticParamsResponse.isSucc()) {
                PLDialogLoad.dismiss(mContext);
                UtilToast.show(staticParamsResponse.getMsg());
                return;
            }
            // The SMS key is stored and used at once to request the code, so the loading dialog
            // stays up until API_GET_SMSCODE returns.
            smskey = staticParamsResponse.getStaticParams().getSign_key_sms();
            request(API_GET_SMSCODE);
        } else if (requestCode == API_GET_SMSCODE) {
            PLDialogLoad.dismiss(mContext);
            BaseResponse response = (BaseResponse) result;
            if (response.isSucc()) {
                Intent intent = new Intent();
                intent.putExtra("account", account);
                // getSmsType is passed as the "showType" extra together with the account.
                intent.putExtra("showType", getSmsType);
                intent.setClass(this, RegisterSmscodeActivity.class);
                NLog.d("hyt", getSmsType + "");
                startActivity(intent);
            } else {
                UtilToast.show(response.getMsg());
            }
        } else if (requestCode == API_EXISTS) {
            PLDialogLoad.dismiss(mContext);
            // Clearing the flag lets the next 11-digit entry check again. Errcode 0 selects SMS
            // mode and 108 selects password mode; any other code keeps the current showType, and
            // setLoginTips redraws in every case.
            isApiExists = false;
            BaseResponse response = (BaseResponse) result;
            if (response.getErrcode() == 0) {
                showType = 0;
            } else if (response.getErrcode() == 108) {
                showType = 1;
                etPwd.setVisibility(View.VISIBLE);
                etPwd.setFocusable(true);
                etPwd.requestFocus();
            }
            setLoginTips();
        } else if (requestCode == API_LOGIN) {
            PLDialogLoad.dismiss(mContext);
            UserResponse response = (UserResponse) result;
            // A successful login stores the user, the credentials and the number that the next
            // launch pre-fills, reports the phone to Umeng, then replaces this screen with
            // MainActivity.
            if (response.isSucc()) {
                BeanUser user = response.getUser();
                UserPreferences.setUser(user);
                UserPreferences.setAccountPasswd(account, password);
                DefaultPreferences.setLoginPhone(account);
                // 友盟统计账户
                MobclickAgent.onProfileSignIn(user.getPhone());
                Intent i = new Intent(mContext, MainActivity.class);
                startActivity(i);
                finish();
            } else {
                UtilToast.showErr(response.getMsg());
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int errType, Object result) {
        // A failed existence check clears its flag too, so the next eleven-digit entry checks again.
        if (requestCode == API_EXISTS) {
            isApiExists = false;
        }
        super.onFailure(requestCode, errType, result);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_setting_server) {
            // Cycles the stored server type 1 → 2 → 0 → 1; any other stored value resets to 1, and
            // the button label is refreshed from the new setting.
            int serverType = DefaultPreferences.getServerType();
            if (serverType == 1) {
                DefaultPreferences.setServerType(2);
            } else if (serverType == 2) {
                DefaultPreferences.setServerType(0);
            } else {
                DefaultPreferences.setServerType(1);
            }
            btn_setting_server.setText(DefaultPreferences.getNetServer());
        } else if (id == R.id.layout_top
            || id == R.id.layout_input) {
            // Taps on the background areas close the soft keyboard.
            Common.hideSoftInputFromWindow(this);
        }
    }
}
