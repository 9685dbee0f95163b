/*
 * A corner tag: a triangle filling the top-right half of the view with a short text written
 * along its slope, e.g. "免手续费" on a menu button.
 */
package com.jx885.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jx885.library.R;

public class TriTagView extends View {

    private static final float MAX_TEXT_SP = 10;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private String primaryText;

    public TriTagView(Context context) {
        this(context, null);
    }

    public TriTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setPrimaryText(String text) {
        primaryText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        triangle.reset();
        triangle.moveTo(0, 0);
        triangle.lineTo(w, 0);
        triangle.lineTo(w, h);
        triangle.close();
        canvas.drawPath(triangle, bgPaint);
        if (TextUtils.isEmpty(primaryText)) {
            return;
        }
        // The text runs along the line through the triangle's centre parallel to its slope; that
        // line is 2/3 of the slope long inside the triangle.
        float cx = w * 2 / 3f;
        float cy = h / 3f;
        float room = (float) Math.hypot(w, h) * 2 / 3f * 0.85f;
        float size = MAX_TEXT_SP * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(size);
        float textWidth = textPaint.measureText(primaryText);
        if (textWidth > room) {
            textPaint.setTextSize(size * room / textWidth);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate(45, cx, cy);
        canvas.drawText(primaryText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }
}
