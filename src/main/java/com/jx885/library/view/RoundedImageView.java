/*
 * An image view whose picture has rounded corners.
 */
package com.jx885.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    /**
     * In dp; it is turned into pixels once, in the constructor.
     */
    private static final float CORNER_RADIUS_DP = 6;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: 6 dp at density 3 gives an 18 px radius.
        radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        // DST_OUT erases what lies below wherever the mask is painted.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Inverse fill paints outside the shape, so drawing the path covers only the corners.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskPath.reset();
        // Rebuilt whenever the size changes, so the corners always sit on the current bounds.
        maskPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is drawn on its own layer and the corners outside the rounded rect cleared
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // The picture goes into the separate layer, so the mask below erases only its pixels and
        // not the background beneath the view.
        super.onDraw(canvas);
        canvas.drawPath(maskPath, maskPaint);
        // Composites the layer, now with its corners cleared, back onto the canvas.
        canvas.restoreToCount(layer);
    }
}
