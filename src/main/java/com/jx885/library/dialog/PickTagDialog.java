/*
 * Picks from a grid of tags. Single choice: a tap reports the tag's index (Integer) and closes
 * the dialog. Multiple choice: taps check and uncheck tags, and closing the dialog reports the
 * checked indices (Integers, in order).
 */
package com.jx885.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.jx885.library.R;
import com.jx885.library.util.ICallBack;

import java.util.List;
import java.util.TreeSet;

public class PickTagDialog extends Dialog {

    private final List<String> tags;
    /**
     * A TreeSet keeps the indices unique and ascending. For example, tapping tags 3 then 1 reports
     * [1, 3], not the tap order.
     */
    private final TreeSet<Integer> checked = new TreeSet<>();
    private final TagAdapter adapter = new TagAdapter();
    /** Background of checked tags; 0 keeps the default. */
    private int checkBackground;

    public PickTagDialog(Activity activity, String title, List<String> tags, int checkedIndex,
                         final boolean multiSelect, final ICallBack callBack) {
        super(activity, R.style.PLDialogStyle);
        setContentView(R.layout.lib_dialog_pick_tag);
        this.tags = tags;
        // Only a valid start index is pre-checked. In multi-select mode it counts as checked from
        // the start.
        if (checkedIndex >= 0 && checkedIndex < tags.size()) {
            checked.add(checkedIndex);
        }
        ((TextView) findViewById(R.id.lib_pick_title)).setText(title);
        GridView grid = findViewById(R.id.lib_pick_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (multiSelect) {
                // Set has no index-based remove, so the int is boxed and removed as a value. False
                // means it was not there, so it gets added, toggling the tag.
                if (!checked.remove(position)) {
                    checked.add(position);
                }
                // Redraws the grid so the new checked state shows.
                adapter.notifyDataSetChanged();
            } else {
                // Single choice keeps exactly one index, redraws, closes, then reports the
                // Integer. The dismiss listener is only installed for multi-select, so nothing is
                // reported twice.
                checked.clear();
                checked.add(position);
                adapter.notifyDataSetChanged();
                dismiss();
                if (callBack != null) {
                    callBack.onCallBack(position);
                }
            }
        });
        if (multiSelect) {
            // Any way of closing (back, an outside tap, or dismiss()) reports the current
            // selection. Closing without taps reports just the pre-checked index, if any.
            setOnDismissListener(dialog -> {
                if (callBack != null) {
                    // toArray gives an Object[] of Integers in ascending order, which may be
                    // empty.
                    callBack.onCallBack(checked.toArray());
                }
            });
        }
    }

    /**
     * May be called after construction. The grid is redrawn so checked tags pick up the new
     * background.
     */
    public void setCheckBackground(int drawableRes) {
        this.checkBackground = drawableRes;
        adapter.notifyDataSetChanged();
    }

    private class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Always a fresh view, so an unchecked tag has the layout's own background again
            CheckedTextView view = (CheckedTextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lib_item_pick_tag, parent, false);
            // The checked state comes from the shared set, so redraws after each tap reflect it.
            boolean isChecked = checked.contains(position);
            view.setText(tags.get(position));
            view.setChecked(isChecked);
            // 0 means no custom background, so checked tags keep the layout's own look.
            if (isChecked && checkBackground != 0) {
                view.setBackgroundResource(checkBackground);
            }
            return view;
        }
    }
}
