/*
 * Shows a dialog for typing a money amount and passes the text to a ResultEditOk callback when the
 * user confirms. A TextWatcher rewrites the text as it changes: it keeps at most two decimals,
 * turns a lone dot into 0. and blocks leading zeros. It enables the confirm button only for values
 * above 0 and up to 200. Confirming hands the raw text to the callback and closes the dialog, and
 * show() also toggles the soft keyboard shortly after the dialog appears, through a Timer that
 * dismiss() cancels.
 */
package com.jx885.reward.ui.wallet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jx885.reward.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogSettingMoney extends Dialog {
    private EditText etInput;
    private Button btnFixed;
    /**
     * May be null; confirm still closes the dialog then, and any exception the callback throws is
     * swallowed.
     */
    private ResultEditOk msgBack;
    private Timer timer;

    DialogSettingMoney(Context context, ResultEditOk msgBack) {
        super(context, R.style.AppDialog_TransBg);
        this.msgBack = msgBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_money);

        etInput = findViewById(R.id.setting_money_input);
        etInput.setFocusable(true);
        etInput.requestFocus();
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the text right after the second fraction digit. For example, with 12.345
                // the dot is at index 2 and 6-1-2=3>2, so the text becomes subSequence(0,5), which
                // is 12.34. The setText call fires this watcher again with the shortened text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        etInput.setText(s);
                        etInput.setSelection(s.length());
                    }
                }
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    etInput.setText(s);
                    etInput.setSelection(2);
                }
                // A leading 0 may only be followed by a dot, so 05 becomes 0. The return skips
                // validation because the re-entrant call from setText has already validated the
                // new text.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etInput.setText(s.subSequence(0, 1));
                        etInput.setSelection(1);
                        return;
                    }
                }

                // Empty or out-of-range text disables confirm. For example, 150.5 enables it in
                // the normal colour, while 250 or 0 disables it and switches the text to
                // reward_color. A parse failure is ignored and leaves the button state unchanged.
                try {
                    if (TextUtils.isEmpty(s.toString())) {
                        btnFixed.setEnabled(false);//不能提现
                    } else {
                        double d = Double.valueOf(s.toString());
                        if (d <= 0 || d > 200) {
                            btnFixed.setEnabled(false);//不能提现
                            etInput.setTextColor(getContext().getResources().getColor(R.color.reward_color));
                        }else {
                            btnFixed.setEnabled(true);//可以提现
                            etInput.setTextColor(getContext().getResources().getColor(R.color.text_333));
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogSettingMoney.this.dismiss();
            }
        });
        btnFixed = findViewById(R.id.dialog_fixed);
        // Starts disabled because the field is empty until the user types.
        btnFixed.setEnabled(false);
        btnFixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = etInput.getText().toString();
                if (TextUtils.isEmpty(value)) return;
                if (msgBack != null)
                    try {
                        msgBack.result(value);
                    } catch (Exception ignored) {
                    }
                DialogSettingMoney.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // A Timer thread toggles the keyboard 200 ms after scheduling, while super.show() runs at
        // once; any exception in the toggle is ignored. dismiss() ends the thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager;
                try {
                    inputManager = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager == null) return;
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception exception) {
                }
            }
        }, 200);
        super.show();
    }

    @Override
    public void dismiss() {
        if (timer != null) timer.cancel();
        super.dismiss();
    }

    public interface ResultEditOk {
        void result(String money);
    }
}
