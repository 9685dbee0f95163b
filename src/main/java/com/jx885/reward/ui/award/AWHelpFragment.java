/*
 * Shows the help layout as a fragment and wires its add button to open the create screen through
 * AWCreateActivity.startCreate, using the fragment's mContext.
 */
package com.jx885.reward.ui.award;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jx885.library.view.BaseFragment;
import com.jx885.reward.R;

public class AWHelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, R.layout.aw_fragment_help);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private View initView(LayoutInflater inflater, int layoutId) {
        // The layout is inflated without a parent, so the layout parameters on its root element
        // are not applied.
        View view = inflater.inflate(layoutId, null);
        view.findViewById(R.id.aw_btn_help_add).setOnClickListener(v -> {
            AWCreateActivity.startCreate(mContext);
        });
        return view;
    }


}
