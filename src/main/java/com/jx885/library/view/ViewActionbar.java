/*
 * A title bar in the app colour: back button (closes the screen), title and an optional text
 * button on the right.
 */
package com.jx885.library.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jx885.library.R;
import com.jx885.library.util.MyStatusBarUtils;

public class ViewActionbar extends LinearLayout {

    private final TextView tvTitle;
    private final TextView btnRight;

    public ViewActionbar(Context context) {
        this(context, null);
    }

    public ViewActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.colorPrimary);
        inflate(context, R.layout.lib_view_actionbar, this);
        tvTitle = findViewById(R.id.lib_actionbar_title);
        btnRight = findViewById(R.id.lib_actionbar_right);
        findViewById(R.id.lib_actionbar_back).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /** Paints the status bar in the colour of this bar. */
    public void setStatusBarMode(Window window) {
        new MyStatusBarUtils().setColor(window, ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** Shows the right button with this text. */
    public void setBtnRight(String text) {
        btnRight.setText(text);
        btnRight.setVisibility(View.VISIBLE);
    }

    public View getBtnRight() {
        return btnRight;
    }

    public void setOnClickRightListener(View.OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }
}
