/*
 * Shows one message as a full-image popup that touching outside or pressing Back cannot close, so
 * the user leaves only by the close button or by tapping the image. Tapping the image opens the
 * message's link by its content URL type, reports the message as read and closes. Closing reports
 * it read only when the message has no content URL. The read report goes through AsyncTaskManager
 * with empty success and failure callbacks, so its outcome never changes the dialog.
 */
package com.jx885.reward.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.Common;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.http.JavaMsgAction;
import com.jx885.reward.model.BeanMessage;
import com.jx885.reward.ui.web.WebActivity;

public class MsgPopupDialog extends Dialog {

    public MsgPopupDialog(final Context context, final BeanMessage bean) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.msg_popup_dialog);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_close).setOnClickListener(v -> {
            // A message that carries a link is left unread when merely closed; it is marked read
            // only once the image is tapped.
            if (TextUtils.isEmpty(bean.getMessageContentUrl()))
                setRead(bean.getMessageId());
            dismiss();
        });
        AppCompatImageView image = findViewById(R.id.image);
        image.setOnClickListener(v -> {
            int type = bean.getContentUrlType();
            String url = bean.getMessageContentUrl();
            // Type 1 goes to App.jumpToActivity, type 2 to the in-app WebActivity and type 3 to an
            // ACTION_VIEW intent; any other type opens nothing but still marks the message read
            // and dismisses.
            if (type == 1) App.jumpToActivity(context, url);
            else if (type == 2) WebActivity.start(context, url);
            else if (type == 3) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the intent start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            setRead(bean.getMessageId());
            dismiss();
        });

        // The image is loaded at a fixed pixel size from 282 by 376 and center-cropped; the
        // placeholder shows while loading and the logo shows if loading fails.
        Glide.with(image.getContext()).load(bean.getMessageImage())
                .placeholder(R.drawable.default_loadimage).error(R.mipmap.ic_logo_4_3)
                .override(Common.getPixels(282), Common.getPixels(376))
                .centerCrop().dontAnimate().into(image);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Back consumes the key, so Back never closes the dialog; every other
        // key falls through to the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
    }

    private void setRead(final int messageId) {
        // Request code 1 is only handed back to the listener methods, and both result callbacks
        // ignore the outcome.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String param) throws HttpException {
                return JavaMsgAction.cleanUnread(messageId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }
}
