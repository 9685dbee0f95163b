/*
 * Draws a view into a bitmap. Null when the view has no size or memory runs out.
 */
package com.jx885.library.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

public class ViewToBitmapUtil {

    /**
     * For views built in code and never attached: measures them (an exact size from their layout
     * params, otherwise as large as their content), lays them out and draws them.
     */
    public static Bitmap convertViewToBitmap(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        view.measure(measureSpec(lp == null ? 0 : lp.width), measureSpec(lp == null ? 0 : lp.height));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.layout(0, 0, w, h);
        return draw(view, w, h);
    }

    /**
     * A bitmap of w x h holding the whole view, scaled from its laid-out size; a view that has not
     * been laid out yet is laid out at w x h.
     */
    public static Bitmap convertViewToBitmap(View view, int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        return draw(view, w, h);
    }

    private static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private static Bitmap draw(View view, int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (view.getWidth() > 0 && view.getHeight() > 0
                    && (view.getWidth() != w || view.getHeight() != h)) {
                canvas.scale((float) w / view.getWidth(), (float) h / view.getHeight());
            }
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
