/*
 * Picks one item of a list: a tap reports the item's index (Integer) and closes the dialog.
 */
package com.jx885.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jx885.library.R;
import com.jx885.library.util.ICallBack;

import java.util.List;

public class PickListDialog extends Dialog {

    /**
     * checkedIndex marks the item shown as picked. The callback gets the tapped position as an
     * Integer.
     */
    public PickListDialog(Activity activity, String title, List<String> items, int checkedIndex, final ICallBack callBack) {
        super(activity, R.style.PLDialogStyle);
        setContentView(R.layout.lib_dialog_pick_list);
        ((TextView) findViewById(R.id.lib_pick_title)).setText(title);
        ListView list = findViewById(R.id.lib_pick_list);
        // Android's single-choice rows show a radio mark for the checked item.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, items));
        // An out-of-range index, such as -1, leaves nothing checked.
        if (checkedIndex >= 0 && checkedIndex < items.size()) {
            list.setItemChecked(checkedIndex, true);
            // Scrolls the list so the checked item is in view.
            list.setSelection(checkedIndex);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before the callback, so the callback may open another dialog at
            // once.
            dismiss();
            if (callBack != null) {
                callBack.onCallBack(position);
            }
        });
    }
}
