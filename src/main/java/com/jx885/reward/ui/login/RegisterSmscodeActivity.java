/*
 * Collects a numeric SMS code, typed on an on-screen keypad, for the account passed in the
 * launching intent. Each digit is mirrored into a row of single-character boxes. Once the code
 * reaches codeLength digits, the account, code and showType are handed to RegisterPwdActivity.
 * Every keypad callback edits the shared smscode string and then calls setSmscode to redraw the
 * boxes. A countdown keeps the resend button disabled until it expires, and an event with id 1004
 * closes the screen.
 */
package com.jx885.reward.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilTime;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.ViewKeyboard;
import com.jx885.reward.R;

public class RegisterSmscodeActivity extends BaseActivity {

    /**
     * Six boxes exist so that either a four- or a six-digit layout can be shown; setSmscode
     * indexes them by digit position, so codeLength must not exceed six.
     */
    private EditText[] etInput = new EditText[6];
    private String account, smscode;
    /**
     * Only the values 4 and 6 change which boxes are visible in initView.
     */
    private int codeLength = 4;
    private Button btnTimeout;
    private int showType;
    /**
     * The running countdown, cancelled when the screen is destroyed.
     */
    private MyCountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_smscode);
        // account and showType are passed unchanged to RegisterPwdActivity, and account also
        // appears in the hint text.
        account = getIntent().getStringExtra("account");
        showType = getIntent().getIntExtra("showType", 0);
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this);
    }

    @Override
    public void initView() {
        super.initView();
        ViewKeyboard viewKeyboard = findViewById(R.id.mViewKeyboard);
        // Sizes the keypad to the height it recommends for itself.
        viewKeyboard.getLayoutParams().height = viewKeyboard.getRecommendHeight();
        viewKeyboard.setOnKeyboardClickListener(new ViewKeyboard.OnKeyboardClickListener() {
            @Override
            public void onKeyDown(String num) {
                // Keys pressed once the code is full are ignored, so the code never grows past
                // codeLength.
                if (smscode.length() >= codeLength)
                    return;
                smscode += num;
                setSmscode();
                // Reaching full length moves on at once; typing 1, 2, 3, 4 opens the password
                // screen with "1234" without pressing next.
                if (smscode.length() == codeLength) {
                    RegisterPwdActivity.start(mContext, account, smscode, showType);
                }
            }

            @Override
            public void onDel() {
                // A one-digit or empty code becomes "", so substring is never called with a
                // negative end index.
                if (smscode.length() > 1)
                    smscode = smscode.substring(0, smscode.length() - 1);
                else
                    smscode = "";
                setSmscode();
            }

            @Override
            public void onLongDel() {
                smscode = "";
                setSmscode();
            }
        });

        etInput[0] = findViewById(R.id.register_smscode_1);
        etInput[1] = findViewById(R.id.register_smscode_2);
        etInput[2] = findViewById(R.id.register_smscode_3);
        etInput[3] = findViewById(R.id.register_smscode_4);
        etInput[4] = findViewById(R.id.register_smscode_5);
        etInput[5] = findViewById(R.id.register_smscode_6);
        // Must be set before any keypad callback runs, since every callback reads its length.
        smscode = "";
        if (codeLength == 4) {
            etInput[4].setVisibility(View.GONE);
            etInput[5].setVisibility(View.GONE);
        } else if (codeLength == 6) {
            etInput[4].setVisibility(View.VISIBLE);
            etInput[5].setVisibility(View.VISIBLE);
        }

        TextView tvResetStatus = findViewById(R.id.register_smscode_tips);
        tvResetStatus.setText("请输入发送到" + account + "的验证码");

        btnTimeout = findViewById(R.id.register_smscode_timeout);
        // The first wait runs for 30 seconds and ticks once per second.
        timer = new MyCountDownTimer(30 * 1000, 1000);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        if (event.getEventId() == 1004) {
            finish();
        }
        super.onMessageEventPosting(event);
    }

    private void setSmscode() {
        // Every box is blanked first so that boxes past the current length clear after a delete;
        // going from "123" to "12" leaves the third box empty.
        for (EditText editText : etInput) {
            editText.setText("");
            editText.setBackgroundResource(R.drawable.edit_bg_normal);
        }
        for (int i = 0; i < smscode.length(); i++) {
            etInput[i].setText(smscode.substring(i, i + 1));
            etInput[i].setBackgroundResource(R.drawable.edit_bg_focused_white);
        }
    }

    public void onClickReply(View view) {
        // Asking again restarts the wait at 60 seconds, twice the initial wait.
        timer = new MyCountDownTimer(60 * 1000, 1000);
        timer.start();
    }

    public void onClickNext(View view) {
        // Same hand-off as the keypad path; a code that is too short only shows a toast.
        if (smscode.length() == codeLength) {
            RegisterPwdActivity.start(mContext, account, smscode, showType);
        } else {
            UtilToast.showAlert("请输入验证码");
        }
    }

    /**
     * 计时器
     */
    public class MyCountDownTimer extends CountDownTimer {
        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and shows the retry text in the primary colour.
            btnTimeout.setEnabled(true);
            btnTimeout.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.colorPrimary) + ">重新获取</font>"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and shows the remaining whole seconds, formatted
            // by UtilTime.
            btnTimeout.setEnabled(false);
            btnTimeout.setText(Html.fromHtml("请等候 <font color=" + getResources().getColor(R.color.colorPrimary) + ">" + UtilTime.formatSecToHHmm((int) millisUntilFinished / 1000) + "</font>"));
        }
    }
}
