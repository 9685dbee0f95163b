/*
 * Hosts the award record screen: it fetches the award list once on creation and then swaps either
 * the list fragment or the help fragment into layout_content. A failed, unsuccessful or empty
 * response leads to the help page. A non-empty list is handed to AWListFragment as arguments, so
 * the fragment does not fetch it again. Later events keep the two views in step: event 41
 * refreshes the list (through the fragment if one is showing, otherwise by refetching here) and
 * event 43 switches back to help.
 */
package com.jx885.reward.ui.award;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.AwardAction;
import com.jx885.reward.http.response.AWListResponse;
import com.jx885.reward.model.BeanAW;

import java.util.ArrayList;

/**
 * 获奖记录页面，有记录时显示列表，否则显示帮助页
 */
public class AWListActivity extends BaseActivity {

    private AWListFragment listFragment;
    private boolean isShowAdd;

    private final int API_AWARD = 8;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity Context; isShowAdd is passed
     * on to the list fragment to show or hide its add button.
     */
    public static void start(Context context, boolean isShowAdd) {
        Intent intent = new Intent(context, AWListActivity.class);
        intent.putExtra("isShowAdd", isShowAdd);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_framelayout);
        super.onCreate(savedInstanceState);

        setDisplayHomeAsUpEnabled();

        // Defaults to true when the extra is absent, so the add button shows unless a caller asks
        // otherwise.
        isShowAdd = getIntent().getBooleanExtra("isShowAdd", true);

        request(API_AWARD);
    }

    @Override
    public void initView() {
        super.initView();
    }

    private void toHelpFragment() {
        AWHelpFragment fragment = new AWHelpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", 0);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the swap run even when the network callback arrives after
        // the activity's state was saved. listFragment is cleared so that event 41 falls back to a
        // fresh request instead of refreshing a fragment that is no longer shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, fragment)
                .commitAllowingStateLoss();
        listFragment = null;
    }

    private void toListFragment(ArrayList<BeanAW> list) {
        listFragment = new AWListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowAdd", isShowAdd);
        bundle.putSerializable("data", list);
        listFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, listFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public Object doInBackground(int id, String param) throws HttpException {
        if (id == API_AWARD) {
            return AwardAction.AWGetAwardList();
        }
        return super.doInBackground(id, param);
    }

    @Override
    public void onSuccess(int id, Object s) {
        if (id == API_AWARD) {
            AWListResponse response = (AWListResponse) s;
            if (response.isSuccess()) {
                ArrayList<BeanAW> list = (ArrayList<BeanAW>) response.getDatas();//获奖列表数据
                if (list != null && list.size() > 0) {
                    toListFragment(list);
                    setTitle(getString(R.string.title_activity_aw_list));
                } else {
                    toHelpFragment();
                }
            } else {
                toHelpFragment();
            }
        }
        super.onSuccess(id, s);
    }

    @Override
    public void onFailure(int id, int errType, Object err) {
        if (id == API_AWARD) toHelpFragment();
        super.onFailure(id, errType, err);
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        int code = event.getEventId();
        if (code == DataSynEvent.AW_ADD_SUCC) {//刷新列表
            if (listFragment != null) listFragment.refresh(); // 需要有列表页
            else request(API_AWARD);
        } else if (code == DataSynEvent.AW_SHOW_HELP) {//列表已为空，显示帮助页
            toHelpFragment();
        }
        super.onMessageEventPosting(event);
    }
}
