/*
 * A settings row: icon and title (XML attributes lineIcon, lineTitle), a description on the right
 * that code may change (text, badge background, colour), and an arrow.
 */
package com.jx885.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jx885.library.R;

public class PLViewButtonLine extends LinearLayout {

    private final TextView tvDesc;

    public PLViewButtonLine(Context context) {
        this(context, null);
    }

    public PLViewButtonLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        inflate(context, R.layout.lib_view_button_line, this);
        ImageView ivIcon = findViewById(R.id.lib_line_icon);
        TextView tvTitle = findViewById(R.id.lib_line_title);
        tvDesc = findViewById(R.id.lib_line_desc);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PLViewButtonLine);
        Drawable icon = a.getDrawable(R.styleable.PLViewButtonLine_lineIcon);
        tvTitle.setText(a.getString(R.styleable.PLViewButtonLine_lineTitle));
        tvDesc.setText(a.getString(R.styleable.PLViewButtonLine_lineDesc));
        a.recycle();
        if (icon != null) {
            ivIcon.setImageDrawable(icon);
            ivIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setTextDesc(String text) {
        tvDesc.setText(text);
    }

    /** Background of the description, a drawable resource (e.g. a red badge). */
    public void setTextDescBg(int drawableRes) {
        tvDesc.setBackgroundResource(drawableRes);
    }

    /** Colour of the description, a colour resource. */
    public void setTextDescColor(int colorRes) {
        tvDesc.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
