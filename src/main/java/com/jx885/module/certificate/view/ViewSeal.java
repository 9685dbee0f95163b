/*
 * Draws a round seal in one colour: a ring, the first text curved along the inside of the rim
 * (centred on the top, read clockwise) and the second text straight across the middle. Sizes are
 * pixels, because the seal is rendered into a bitmap and drawn onto a template in template pixels
 * (see DCViewSeal and DCCreateActivity).
 */
package com.jx885.module.certificate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class ViewSeal extends View {

    /**
     * The rim text never spreads over more than this many degrees, so long names get closer.
     */
    private static final float MAX_SWEEP = 240f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String textFirst;
    private String textSecond;
    private int color = Color.RED;
    private int firstTextSize = 20;
    private int secondTextSize = 16;

    public ViewSeal(Context context) {
        this(context, null);
    }

    public ViewSeal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewSeal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setTextFirst(String textFirst) {
        this.textFirst = textFirst;
        invalidate();
    }

    public void setTextSecond(String textSecond) {
        this.textSecond = textSecond;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setFirstTextSize(int firstTextSize) {
        this.firstTextSize = firstTextSize;
        invalidate();
    }

    public void setSecondTextSize(int secondTextSize) {
        this.secondTextSize = secondTextSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // Ring: about 1/25 of the diameter, at least 2 px.
        float stroke = Math.max(2f, size / 25f);
        float radius = size / 2f - stroke / 2f;
        ringPaint.setColor(color);
        ringPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, ringPaint);

        textPaint.setColor(color);

        // Rim text: each character stands upright at the top, then the canvas is turned so that
        // the characters sit side by side along the arc, the middle one on top.
        if (!TextUtils.isEmpty(textFirst)) {
            textPaint.setTextSize(firstTextSize);
            float top = cy - size / 2f + stroke * 2f;
            float baseline = top - textPaint.ascent();
            // Angle one character (plus a little spacing) takes at the middle of the text line.
            float textRadius = cy - (top + baseline) / 2f;
            float step = (float) Math.toDegrees(firstTextSize * 1.15f / Math.max(1f, textRadius));
            int count = textFirst.length();
            if (step * count > MAX_SWEEP) step = MAX_SWEEP / count;
            float start = -step * (count - 1) / 2f;
            for (int i = 0; i < count; i++) {
                canvas.save();
                canvas.rotate(start + step * i, cx, cy);
                canvas.drawText(String.valueOf(textFirst.charAt(i)), cx, baseline, textPaint);
                canvas.restore();
            }
        }

        // Middle text, centred vertically on the centre of the seal.
        if (!TextUtils.isEmpty(textSecond)) {
            textPaint.setTextSize(secondTextSize);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(textSecond, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
