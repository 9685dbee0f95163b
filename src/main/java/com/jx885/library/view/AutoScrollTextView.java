/*
 * A one-line ticker: while started, it shows the texts of its list in turn, each sliding up out
 * of view as the next slides in.
 */
package com.jx885.library.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

public class AutoScrollTextView extends AppCompatTextView {

    /** How long each text stays. */
    private static final long INTERVAL = 3000;
    /**
     * Length in ms of each slide-out and slide-in, well under INTERVAL, so one change finishes
     * before the next tick.
     */
    private static final long SLIDE = 300;

    private final ArrayList<String> texts = new ArrayList<>();
    private int index;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one text the loop ends here without posting itself again; after adding
            // texts, startAutoScroll must be called again.
            if (!running || texts.size() < 2) {
                return;
            }
            animate().translationY(-getHeight()).alpha(0).setDuration(SLIDE).withEndAction(() -> {
                // Wraps around: with 3 texts the index runs 0, 1, 2, 0.
                index = (index + 1) % texts.size();
                setText(texts.get(index));
                // The new text starts one height below and slides up to 0 while fading in.
                setTranslationY(getHeight());
                animate().translationY(0).alpha(1).setDuration(SLIDE).start();
            }).start();
            // Posted at once rather than when the slide ends, so ticks stay INTERVAL apart.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextList(ArrayList<String> list) {
        texts.clear();
        if (list != null) {
            texts.addAll(list);
        }
        index = 0;
        setText(texts.isEmpty() ? "" : texts.get(0));
    }

    public void startAutoScroll() {
        // Clears any earlier loop first, so repeated starts never leave two posts of the runnable.
        stopAutoScroll();
        running = true;
        postDelayed(next, INTERVAL);
    }

    public void stopAutoScroll() {
        running = false;
        removeCallbacks(next);
        animate().cancel();
        // Puts a half-finished slide back in place and fully visible.
        setTranslationY(0);
        setAlpha(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
