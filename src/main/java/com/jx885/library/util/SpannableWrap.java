/*
 * Builds a text from pieces; onclick and textColor style the piece appended last. into() puts the
 * text on a TextView and makes its links clickable.
 *
 *   SpannableWrap.setText("请阅读").append("《隐私政策》").onclick(listener, true).textColor(red).into(tv);
 */
package com.jx885.library.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class SpannableWrap {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /** Start of the piece appended last. */
    private int start;
    private boolean clickable;
    private int highlightColor;

    private SpannableWrap() {
    }

    public static SpannableWrap setText(String text) {
        return new SpannableWrap().append(text);
    }

    public SpannableWrap append(String text) {
        start = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    /**
     * Makes the last piece clickable.
     *
     * @param highlightColor background colour of the piece while it is pressed (0: none)
     * @param underline      whether the piece is underlined
     */
    public SpannableWrap onclick(final View.OnClickListener listener, int highlightColor, final boolean underline) {
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The colour is left to textColor (or the text's own colour)
                ds.setUnderlineText(underline);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.clickable = true;
        this.highlightColor = highlightColor;
        return this;
    }

    /** Makes the last piece clickable with no pressed highlight. */
    public SpannableWrap onclick(View.OnClickListener listener, boolean underline) {
        return onclick(listener, 0, underline);
    }

    /** Colours the last piece (a colour value, not a resource id). */
    public SpannableWrap textColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void into(TextView textView) {
        textView.setText(builder);
        if (clickable) {
            textView.setHighlightColor(highlightColor);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
