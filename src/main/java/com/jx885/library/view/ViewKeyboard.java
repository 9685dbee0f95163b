/*
 * The app's own number pad (phone numbers, SMS codes): keys 0-9 and delete; a long press on
 * delete clears. Its natural height is getRecommendHeight().
 */
package com.jx885.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jx885.library.R;

public class ViewKeyboard extends LinearLayout {

    /**
     * ROWS and ROW_HEIGHT_DP only feed getRecommendHeight, so changing the key grid in the layout
     * means updating both.
     */
    private static final int ROWS = 4;
    private static final int ROW_HEIGHT_DP = 54;

    private static final int[] KEY_IDS = {R.id.lib_key_0, R.id.lib_key_1, R.id.lib_key_2, R.id.lib_key_3,
            R.id.lib_key_4, R.id.lib_key_5, R.id.lib_key_6, R.id.lib_key_7, R.id.lib_key_8, R.id.lib_key_9};

    private OnKeyboardClickListener listener;

    public interface OnKeyboardClickListener {
        /** A digit key, "0".."9". */
        void onKeyDown(String key);

        void onDel();

        void onLongDel();
    }

    public ViewKeyboard(Context context) {
        this(context, null);
    }

    public ViewKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.line);
        setPadding(0, 1, 0, 0);
        inflate(context, R.layout.lib_view_keyboard, this);

        // One listener serves all ten digit keys and reports the key's own label text, so the
        // string the listener gets comes from the layout's text, not from the id in KEY_IDS; with
        // no listener set, taps are ignored.
        OnClickListener onKey = v -> {
            if (listener != null) {
                listener.onKeyDown(((TextView) v).getText().toString());
            }
        };
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(onKey);
        }
        View del = findViewById(R.id.lib_key_del);
        del.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDel();
            }
        });
        // Returning true consumes the long press, so releasing the finger does not also fire the
        // click and send onDel after onLongDel.
        del.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongDel();
            }
            return true;
        });
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    /** Height in pixels at which the keys have a comfortable size. */
    public int getRecommendHeight() {
        // Converts dp to pixels and rounds to nearest: at density 2.0 it is 4 × 54 × 2 = 432; at
        // density 2.625 it is 567 + 0.5, truncated to 567.
        return (int) (ROWS * ROW_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height (wrap_content) the pad takes its recommended height
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // AT_MOST is replaced as well, so the pad can come out taller than the space the
            // parent offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getRecommendHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
