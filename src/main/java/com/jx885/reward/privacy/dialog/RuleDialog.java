/*
 * Builds the consent dialog that asks the user to accept the privacy policy and user agreement.
 * Its body text carries clickable, colorPrimary-tinted titles that open the matching page through
 * WebActivityRule.start. Touches outside the dialog do not close it, so the user must press cancel
 * or confirm. Confirm runs the caller's listener and then dismisses; cancel only cancels.
 */
package com.jx885.reward.privacy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jx885.library.http.BaseAction;
import com.jx885.reward.R;
import com.jx885.library.util.SpannableWrap;
import com.jx885.reward.privacy.WebActivityRule;

public class RuleDialog extends Dialog {

    public RuleDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity, R.style.AppDialog_TransBg);
        setContentView(R.layout.dialog_rule);
        setCanceledOnTouchOutside(false);

        TextView tvContent = findViewById(R.id.tv_content);
        // Both page addresses are built on the base path returned by BaseAction.getOSSPath().
        String mPrivacy = BaseAction.getOSSPath() + "jpcyjl/html/privacy/privacy.html";
        String mProtocol = BaseAction.getOSSPath() + "jpcyjl/html/protocol/index.html";
        View.OnClickListener privacyListener = view -> WebActivityRule.start(activity, mPrivacy);
        View.OnClickListener protocolListener = view -> WebActivityRule.start(activity, mProtocol);

        String content = "\t尊敬的用户，您好。感谢您信任并使用驾培创业教练。" +
                "依据最新法律要求，我们更新了用户协议、隐私政策，" +
                "并根据您使用服务的具体功能对您的个人信息进行收集、使用。" +
                "请您仔细阅读";

        // Each bracketed title appears twice, before and after the numbered list, and each copy
        // gets the same listener and colour as its twin.
        SpannableWrap.setText(content)
                .append("《隐私政策》").onclick(privacyListener, true).textColor(activity.getResources().getColor(R.color.colorPrimary))
                .append("和").append("《用户协议》").onclick(protocolListener, true).textColor(activity.getResources().getColor(R.color.colorPrimary))
                .append("并确认了解我们对您个人信息的处理规则，包括：\n\n" +
                        "1.我们如何收集和使用您的个人信息；\n" +
                        "2.我们如何保护您的个人信息；\n" +
                        "3.您的权力；\n" +
                        "4.本政策如何更新；\n" +
                        "5.如何联系我们；\n\n" +
                        "如您同意")
                .append("《隐私政策》").onclick(privacyListener, true).textColor(activity.getResources().getColor(R.color.colorPrimary))
                .append("和").append("《用户协议》").onclick(protocolListener, true).textColor(activity.getResources().getColor(R.color.colorPrimary))
                .append("，请点击“同意”开始使用我们的产品和服务，我们尽全力保护您的个人信息安全")

                .into(tvContent);

        // The caller's listener is never run on cancel; only confirm invokes it.
        findViewById(R.id.tv_cancel).setOnClickListener(view -> cancel());
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // The listener receives a null view, so it must not use its argument. It runs before
            // the dialog is dismissed.
            if (onClickListener != null) onClickListener.onClick(null);
            dismiss();
        });
    }
}
