/*
 * Privacy-consent dialog with two panels in one window. The first panel shows tappable links to
 * the privacy policy and user agreement, which open in WebActivity. The second panel warns that
 * consent is required. Declining on the first panel swaps to the second, and the inline link on
 * the second swaps back. Agreeing on either panel calls DialogInter.callback with an empty string,
 * exiting calls cancel, and both dismiss the dialog; the back button also calls cancel.
 * setDialogInter must be called before any button is tapped, because every listener calls
 * dialogInter directly.
 */
package com.jx885.reward.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SizeUtils;
import com.jx885.library.http.BaseAction;
import com.jx885.library.util.SpannableWrap;
import com.jx885.reward.R;
import com.jx885.reward.ui.web.WebActivity;

public class CgRuleDialog extends Dialog {

    private TextView tv_info, btn_save, btn_dialog_cancel, tv_warning, btn_next, btn_exit;
    private Context context;
    private View mDialogView;
    DialogInter dialogInter;
    private NestedScrollView sv_info;
    private LinearLayout ll_one, ll_two;

    public CgRuleDialog(Context ctx) {
        super(ctx, R.style.dialog_tran);
        // Views are inflated and wired in the constructor, so they exist before show(). onCreate
        // only sizes the window.
        setCustomDialog(ctx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window width is 80% of the display width, for example 1080 px gives 864 px. Height is
        // left to the style and layout.
        params.width = (int) (display.getWidth() * 0.8f);
        getWindow().setAttributes(params);
        // Touches outside the dialog don't dismiss it, so the user has to leave through a button
        // or the back button, which reports cancel as exit does.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> dialogInter.cancel());
    }

    private void setCustomDialog(Context ctx) {
        context = ctx;
        mDialogView = View.inflate(ctx, R.layout.dialog_rule_cg, null);
        tv_info = mDialogView.findViewById(R.id.tv_info);
        btn_save = mDialogView.findViewById(R.id.btn_save);
        btn_dialog_cancel = mDialogView.findViewById(R.id.btn_dialog_cancel);
        sv_info = mDialogView.findViewById(R.id.sv_info);
        ll_one = mDialogView.findViewById(R.id.ll_one);
        ll_two = mDialogView.findViewById(R.id.ll_two);
        tv_warning = mDialogView.findViewById(R.id.tv_warning);
        btn_next = mDialogView.findViewById(R.id.btn_next);
        btn_exit = mDialogView.findViewById(R.id.btn_exit);
        setContentView(mDialogView);

        // Link targets are BaseAction.getOSSPath() plus a fixed relative path, so they follow
        // whatever base that call returns.
        SpannableWrap.setText("感谢您信任并使用驾培创业教练！我们将通过")
                .append("《隐私政策》")
                .onclick(v -> WebActivity.start(context, BaseAction.getOSSPath() + "jpcyjl/html/privacy/privacy.html"), 0, true)
                .textColor(ctx.getResources().getColor(R.color.colorPrimaryDark))
                .append("和")
                .append("《用户协议》")
                .onclick(v -> WebActivity.start(context, BaseAction.getOSSPath() + "jpcyjl/html/protocol/index.html"), 0, true)
                .textColor(ctx.getResources().getColor(R.color.colorPrimaryDark))
                .append("，帮助您了解我们为您提供的服务，以及我们对您的个人信息的处理方式。\n如果您同意隐私协议，请点击“同意”。")
                .into(tv_info);

        // Size the scroll view to the measured text height once laid out
        tv_info.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the resize runs only once. setLayoutParams
                // starts another layout pass, which would otherwise call this listener again.
                tv_info.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sv_info.getLayoutParams();
                // Height is the measured text height plus 20dp, for example 300 px of text at
                // density 2 gives 300 + 40 = 340 px.
                layoutParams.height = tv_info.getMeasuredHeight() + SizeUtils.dp2px(20);
                sv_info.setLayoutParams(layoutParams);
            }
        });

        SpannableWrap.setText("需同意")
                .append("《个人信息保护指引》")
                .onclick(v -> {
                    // Tapping the inline link returns from the warning panel to the consent panel.
                    ll_one.setVisibility(View.VISIBLE);
                    ll_two.setVisibility(View.GONE);
                }, 0, true)
                .textColor(ctx.getResources().getColor(R.color.colorPrimaryDark))
                .append("后我们才能继续为你提供服务")
                .into(tv_warning);

        btn_save.setOnClickListener(view -> {
            // Agreeing from the consent panel reports an empty code key, the same as btn_next
            // does.
            dialogInter.callback("");
            dismiss();
        });

        btn_next.setOnClickListener(view -> {
            dialogInter.callback("");
            dismiss();
        });

        btn_dialog_cancel.setOnClickListener(view -> {
            // Declining doesn't close the dialog: it hides the consent panel and shows the warning
            // panel.
            ll_one.setVisibility(View.GONE);
            ll_two.setVisibility(View.VISIBLE);
        });

        btn_exit.setOnClickListener(view -> {
            // Exit and the back button are the paths that report cancel to the caller.
            dialogInter.cancel();
            dismiss();
        });
    }

    public void setDialogInter(DialogInter dialogInter) {
        this.dialogInter = dialogInter;
    }

    /**
     * Callback contract for the dialog's outcome: callback for consent, always with an empty
     * string here, and cancel for exit or back.
     */
    public interface DialogInter {
        void callback(String codeKey);

        void cancel();
    }
}
