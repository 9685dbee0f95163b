/*
 * Inflates the WeChat-binding tip layout into this LinearLayout and wires its bind button to start
 * WeChat authorization through the shared WeixinBindController instance.
 */
package com.jx885.reward.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jx885.reward.R;
import com.jx885.reward.controller.WeixinBindController;

public class ViewWXBind extends LinearLayout {
    private Context context;
    public ViewWXBind(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public ViewWXBind(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ViewWXBind(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Every constructor calls this after storing context, because the inflater needs it; attrs is
     * accepted but not read. Inflating with attachToRoot true makes this view the parent, so
     * btnBindWeixin is found directly on it.
     */
    private void init(AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.view_weixin_bind_tips, this, true);
        findViewById(R.id.btnBindWeixin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WeixinBindController.getInstance().authorizeWeChat();
            }
        });
    }
}
