/*
 * Asks for a line of text: a title, an input field, "取消" and a confirm button. The confirm
 * button hands the typed text (trimmed, maybe empty) to the callbacks; either button closes the
 * dialog.
 */
package com.jx885.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jx885.library.R;

public class PLDialogInput extends Dialog {

    private final EditText etInput;
    /**
     * Set only by the four-argument constructor. It hears only about confirm, never about cancel.
     */
    private PLDialogInputCallBack callBack;
    /**
     * Set by the setter at any time before a tap. It hears about both buttons.
     */
    private PLDialogInputCallBack2 callBack2;

    public interface PLDialogInputCallBack {
        void onClick(String input);
    }

    public interface PLDialogInputCallBack2 {
        void onClickCancel();

        void onClickFixed(String inputText);
    }

    public PLDialogInput(Context context, String title, String buttonText) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.lib_dialog_input);
        ((TextView) findViewById(R.id.lib_input_title)).setText(title);
        etInput = findViewById(R.id.lib_input_edit);
        // The title doubles as the input's hint.
        etInput.setHint(title);
        TextView btnFixed = findViewById(R.id.lib_input_fixed);
        btnFixed.setText(buttonText);
        // Cancel tells callBack2 first and then closes the dialog. The single-method callback gets
        // nothing.
        findViewById(R.id.lib_input_cancel).setOnClickListener(v -> {
            if (callBack2 != null) {
                callBack2.onClickCancel();
            }
            dismiss();
        });
        btnFixed.setOnClickListener(v -> {
            // Trimmed before delivery. For example, "  Li Ming " is passed as "Li Ming", and input
            // of spaces only is passed as "".
            String input = etInput.getText().toString().trim();
            // When both callbacks are set, both get the same text: first the constructor's
            // callback, then callBack2, then the dialog closes.
            if (callBack != null) {
                callBack.onClick(input);
            }
            if (callBack2 != null) {
                callBack2.onClickFixed(input);
            }
            dismiss();
        });
        // The window can be null, hence the check. Its soft-input mode asks for the keyboard to
        // open together with the dialog.
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public PLDialogInput(Context context, String title, String buttonText, PLDialogInputCallBack callBack) {
        this(context, title, buttonText);
        this.callBack = callBack;
    }

    public void setPLDialogInputCallBack2(PLDialogInputCallBack2 callBack2) {
        this.callBack2 = callBack2;
    }

    /** One line only (names and the like). */
    public void setSingleLine() {
        etInput.setSingleLine(true);
        // Sets the minimum back to one line after single-line mode, so the field is one row high.
        etInput.setMinLines(1);
    }
}
