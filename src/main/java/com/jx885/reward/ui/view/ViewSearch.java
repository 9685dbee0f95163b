/*
 * Search box made of an AutoCompleteTextView and a clear button, inflated into this layout. Every
 * edit passes through an input filter that shows or hides the clear button. Text changes, editor
 * actions and clear taps are forwarded to the OnSearchListener. Because the listener is called
 * directly from these callbacks, setOnSearchListener must be called before any of them fire,
 * including changes made by setText or clean.
 */
package com.jx885.reward.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx885.library.util.Common;
import com.jx885.reward.R;

/**
 * Description: 搜索输入框，带清除按钮
 */
public class ViewSearch extends RelativeLayout {
    private Context                  context;
    private AutoCompleteTextView     etInput;
    private ImageButton              btnClean;
    private View                     layoutInput;
    private ViewSearch.OnSearchListener onListener;

    public ViewSearch(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public ViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ViewSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet set) {
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        etInput = findViewById(R.id.search_input);
        btnClean = findViewById(R.id.search_clean);
        layoutInput = findViewById(R.id.search_input_layout);

        btnClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
                btnClean.setVisibility(GONE);
                onListener.onClean();
            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String input = etInput.getText().toString();
                onListener.onSearch(input);
                return true;
            }
        });

        etInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Decides button visibility on each edit. Inserted text (end > 0) shows the
                // button. A deletion hides it only when it removes the whole text: deleting "a"
                // from "abc" keeps it shown with "bc" left, while deleting "abc" hides it.
                // Returning source leaves every edit unchanged.
                if (end > 0) {
                    btnClean.setVisibility(VISIBLE);
                } else {
                    if (dstart == 0 && dend == dest.length()) {
                        btnClean.setVisibility(GONE);
                    } else {
                        btnClean.setVisibility(VISIBLE);
                    }
                }
                return source;
            }
        }});


        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwards every change, including those made by setText and clean.
                onListener.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both branches simply redraw the wrapper layout on any focus change.
                if (hasFocus) {
                    layoutInput.invalidate();
                } else {
                    layoutInput.invalidate();
                }
            }
        });

    }

    public void setText(String str) {
        etInput.setText(Common.doNullStr(str));
        // Moves the cursor to the end of the newly set text.
        Selection.setSelection(etInput.getText(), etInput.length());
    }

    public void setOnSearchListener(ViewSearch.OnSearchListener onListener) {
        this.onListener = onListener;
    }

    public void setAdapter(ArrayAdapter<?> adapter){
        etInput.setAdapter(adapter);
    }

    public String getInput() {
        return etInput.getText().toString();
    }

    public void clean(){
        etInput.setText("");
    }

    @Override
    public void setEnabled(boolean enabled){
        // Only the inner field is enabled or disabled; super is not called, so this layout's own
        // enabled state stays as it was.
        etInput.setEnabled(enabled);
    }

    public void setHint(String hint){
        etInput.setHint(hint);
    }

    public void setError(String error){
        // Shows the error on the field and moves focus there.
        etInput.setError(error);
        etInput.setFocusable(true);
        etInput.requestFocus();
    }

    public void setInputFocus(){
        etInput.setFocusable(true);
        etInput.requestFocus();
    }

    public interface OnSearchListener {
        void onSearch(String input);

        void onTextChanged(CharSequence input);

        void onClean();
    }
}
