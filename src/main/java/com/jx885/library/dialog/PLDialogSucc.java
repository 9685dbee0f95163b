/*
 * A success / notice dialog with one button: a mark, title, message and the button. The button
 * closes the dialog and then runs the callback (given the dialog).
 */
package com.jx885.library.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jx885.library.R;
import com.jx885.library.util.Common;
import com.jx885.library.util.ICallBack;
import com.jx885.library.util.UtilToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PLDialogSucc extends Dialog {

    private final TextView tvTitle, tvMessage, btn;
    private ICallBack callBack;

    public PLDialogSucc(Context context) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.lib_dialog_succ);
        // Touching outside the dialog does not close it, so the user must press the button.
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.lib_succ_title);
        tvMessage = findViewById(R.id.lib_succ_message);
        btn = findViewById(R.id.lib_succ_button);
        // The default button text, kept until setData replaces it.
        btn.setText("我知道了");
        btn.setOnClickListener(v -> {
            // The dialog closes before the callback runs. The callback receives this dialog as its
            // argument.
            dismiss();
            if (callBack != null) {
                callBack.onCallBack(this);
            }
        });
    }

    public PLDialogSucc(Context context, ICallBack callBack) {
        this(context);
        // The field is set after the main constructor. The button's listener reads callBack only
        // when tapped, so this still takes effect.
        this.callBack = callBack;
    }

    public void setData(String title, String message, String buttonText) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        btn.setText(buttonText);
    }

    /**
     * Copies our customer-service WeChat id and shows how to add it; the button opens WeChat.
     */
    public void showAddWeixinKf(String textToCopy, String tip) {
        // The clipboard is written only for a non-empty id. An empty one still shows the dialog,
        // but nothing is copied.
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && !TextUtils.isEmpty(textToCopy)) {
            cm.setPrimaryClip(ClipData.newPlainText(null, textToCopy));
        }
        // A null or empty tip falls back to the default instruction. The button text changes to
        // the WeChat action.
        setData("微信号已复制", TextUtils.isEmpty(tip) ? "去微信搜索好友，并添加" : tip, "去微信添加客服");
        // This replaces any callback from the constructor for the rest of the dialog's life. The
        // dialog argument is ignored.
        callBack = objs -> {
            // The WeChat API is created with the app id from Common. Without WeChat installed, the
            // user gets a toast instead.
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), Common.getWeixinAppId());
            if (api.isWXAppInstalled()) {
                api.openWXApp();
            } else {
                UtilToast.show("你没有安装微信");
            }
        };
        show();
    }
}
