/*
 * Shows the award tab by placing either an AWListFragment or an AWHelpFragment into award_content.
 * onActivityCreated reuses the cachedData list when it is non-empty, and otherwise requests the
 * award list. A successful, non-empty result is cached and shown as the list, while an empty,
 * unsuccessful or failed result shows the help page. listFragment records which child is showing,
 * so refresh() either delegates to the list or fetches again.
 */
package com.jx885.reward.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.view.BaseFragment;
import com.jx885.reward.R;
import com.jx885.reward.http.AwardAction;
import com.jx885.reward.http.response.AWListResponse;
import com.jx885.reward.model.BeanAW;
import com.jx885.reward.ui.award.AWHelpFragment;
import com.jx885.reward.ui.award.AWListFragment;

import java.util.ArrayList;

public class HomeAwardFragment extends BaseFragment {

    public static final String TAG = HomeAwardFragment.class.getSimpleName();
    /**
     * Request code that doInBackground, onSuccess and onFailure use to recognise the award list
     * call.
     */
    private final int API_AWARD = 8;

    /**
     * Cached list that lets a recreated view show the list again without a new request, as long as
     * this instance is kept.
     */
    private ArrayList<BeanAW> cachedData;

    private AWListFragment listFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_award, container, false);
        Common.setTransStatusBar(getActivity(), rootView.findViewById(R.id.actionbar_statusbar));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != cachedData && cachedData.size() > 0) {
            toListFragment(cachedData);
        } else {
            request(API_AWARD);
        }
    }

    /**
     * Clearing listFragment makes the next refresh() fetch the list again instead of calling a
     * list that is no longer shown.
     */
    void toHelpFragment() {
        AWHelpFragment helpFragment = new AWHelpFragment();
        Bundle args = new Bundle();
        args.putInt("showType", 0);
        helpFragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.award_content, helpFragment)
                .commitAllowingStateLoss();
        listFragment = null;
    }

    private void toListFragment(ArrayList<BeanAW> data) {
        listFragment = new AWListFragment();
        Bundle args = new Bundle();
        args.putInt("showType", 1);
        args.putSerializable("data", data);
        listFragment.setArguments(args);
        // commitAllowingStateLoss lets the swap go through even when the response arrives after
        // the state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.award_content, listFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public Object doInBackground(int action, String actionName) throws HttpException {
        if (action == API_AWARD) {
            return AwardAction.AWGetAwardList();
        }
        return super.doInBackground(action, actionName);
    }

    @Override
    public void onSuccess(int action, Object object) {
        if (action == API_AWARD) {
            AWListResponse response = (AWListResponse) object;
            // Both a failed response and an empty list fall back to the help page; only a
            // non-empty list replaces cachedData.
            if (response.isSuccess()) {
                ArrayList<BeanAW> data = (ArrayList<BeanAW>) response.getDatas();
                if (null != data && data.size() > 0) {
                    cachedData = data;
                    toListFragment(data);
                } else {
                    toHelpFragment();
                }
            } else {
                toHelpFragment();
            }
        }
        super.onSuccess(action, object);
    }

    @Override
    public void onFailure(int action, int state, Object object) {
        if (action == API_AWARD) {
            toHelpFragment();
        }
        super.onFailure(action, state, object);
    }

    /**
     * Refreshes the list in place when it is showing; from the help page it fetches again, so new
     * awards can bring the list back.
     */
    public void refresh() {
        if (null != listFragment) {
            listFragment.refresh();
        } else {
            request(API_AWARD);
        }
    }
}
