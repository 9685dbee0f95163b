/*
 * Lets the user change their password. A click on the confirm button checks the three fields on
 * the UI thread, shows a loading dialog and calls request with a code that doInBackground and
 * onSuccess both switch on. doInBackground reads the fields again to build the call, and onSuccess
 * reads the new password once more, so the fields must keep their text while the request runs.
 */
package com.jx885.reward.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.storage.UserPreferences;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One request code, shared by request, doInBackground and onSuccess, so all three must use
     * this same field.
     */
    private final int _modPwdByToken = 18;

    private EditText etPwdOld;
    private EditText etPwd1;
    private EditText etPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_pwd);

        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
    }

    @Override
    public void initView() {
        super.initView();

        etPwdOld = findViewById(R.id.password_old);
        etPwd1 = findViewById(R.id.password_new_1);
        etPwd2 = findViewById(R.id.password_new_2);

        findViewById(R.id.btn_fixed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in screen order, and the first failure shakes that field and stops.
        if (v.getId() == R.id.btn_fixed) {
            if (TextUtils.isEmpty(etPwdOld.getText().toString().trim())) {
                etPwdOld.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                return;
            }
            String pwd1 = etPwd1.getText().toString().trim();
            if (TextUtils.isEmpty(pwd1)) {
                etPwd1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                return;
            }
            // The length is measured after trimming, so "  abc12 " counts as 5 characters and is
            // rejected.
            if (pwd1.length() < 6) {
                etPwd1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                return;
            }
            if (TextUtils.isEmpty(etPwd2.getText().toString())) {
                etPwd2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                return;
            }
            // The confirmation is trimmed like the new password, so "abcdef " in both fields
            // matches.
            if (!TextUtils.equals(pwd1, etPwd2.getText().toString().trim())) {
                etPwd2.setError("密码不一致");
                etPwd2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                return;
            }

            // The dialog stays up until onSuccess dismisses it.
            PLDialogLoad.show(mContext);
            request(_modPwdByToken);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        switch (requestCode) {
            case _modPwdByToken:
                // Sends the stored account with the trimmed old and new passwords.
                return UserAction.modPwdByToken(
                        UserPreferences.getAccount(),
                        etPwdOld.getText().toString().trim(),
                        etPwd1.getText().toString().trim()
                );
        }
        return super.doInBackground(requestCode, param);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case _modPwdByToken:
                PLDialogLoad.dismiss(mContext);
                // Casts without checking, so the result must be a BaseResponse. The saved password
                // changes only when the server reports success.
                if (((BaseResponse) result).isSucc()) {
                    UserPreferences.setPwd(etPwd1.getText().toString().trim());
                    UtilToast.show("修改成功");
                    finish();
                } else {
                    UtilToast.show("密码修改失败");
                }
                break;
        }
        // Runs for every request code, after this class has handled its own.
        super.onSuccess(requestCode, result);
    }
}
