/*
 * Confirm dialog: a title, a message and a left and right button; an empty left button text shows
 * only the right one. Either button closes the dialog and tells the callback.
 */
package com.jx885.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jx885.library.R;

public class PLDialog extends Dialog {

    private final TextView tvTitle, tvMessage, btnLeft, btnRight;
    private PLDialogCallBack callBack;

    public PLDialog(Context context) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.pl_dialog);
        tvTitle = findViewById(R.id.pl_dialog_title);
        tvMessage = findViewById(R.id.pl_dialog_message);
        btnLeft = findViewById(R.id.pl_dialog_left);
        btnRight = findViewById(R.id.pl_dialog_right);
        btnLeft.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.onClickLeft();
            }
        });
        btnRight.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.onClickRight();
            }
        });
    }

    /** A dialog asking to confirm the message; onConfirm runs only on "确定". */
    public PLDialog(Context context, String message, Runnable onConfirm) {
        this(context);
        setData("提示", message, "取消", "确定");
        setCallBack(new PLDialogCallBack() {
            @Override
            public void onClickLeft() {
            }

            @Override
            public void onClickRight() {
                onConfirm.run();
            }
        });
    }

    public void setData(String title, String message, String leftButton, String rightButton) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        btnLeft.setText(leftButton);
        btnLeft.setVisibility(TextUtils.isEmpty(leftButton) ? View.GONE : View.VISIBLE);
        btnRight.setText(rightButton);
    }

    public void setCallBack(PLDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public interface PLDialogCallBack {
        void onClickLeft();

        void onClickRight();
    }
}
