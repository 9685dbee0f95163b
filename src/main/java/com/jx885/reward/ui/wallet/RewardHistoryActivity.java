/*
 * Shows a paged list of reward records grouped under month headings, with a header checkbox whose
 * state, held in syshide, is sent negated with each request. pageNum holds the next page to fetch.
 * Refresh, the checkbox and rank-change callbacks from RankRefreshController all reset it to 1 and
 * reload, while load-more requests whatever page it holds. Requests go through the BaseActivity
 * request, doInBackground, onSuccess and onFailure cycle with the GET_LIST code. The listener is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.jx885.reward.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilTime;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.CircleImageView;
import com.jx885.reward.R;
import com.jx885.reward.controller.IRankChangeListener;
import com.jx885.reward.controller.RankRefreshController;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.response.LoadLogResponse;
import com.jx885.reward.model.BeanRewardHistory;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;
import com.pengl.PLRecyclerView.SectionItem;

import java.util.List;

public class RewardHistoryActivity extends BaseActivity implements IRankChangeListener {
    private final int GET_LIST = 8;
    /**
     * Next page to request. It advances only after a successful page and is reset to 1 before
     * every full reload.
     */
    private int pageNum = 1;
    private Adapter mAdapter;
    /**
     * Mirrors the header checkbox. The request sends its negation, so the default of true sends
     * false.
     */
    private boolean syshide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recyclerview);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RankRefreshController.getInstance().registerRankListener(this);

        pageNum = 1;
        request(GET_LIST);
    }

    @Override
    protected void onDestroy() {
        RankRefreshController.getInstance().unRegisterRankListener(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        PLRecyclerView rvList = findViewById(R.id.recycler);
        mAdapter = new Adapter();
        rvList.setLayoutManager(new PLLinearLayoutManager(mContext));
        rvList.setAdapterWithLoading(mAdapter);
        rvList.setRefreshListener(new PLRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                request(GET_LIST);
            }
        });
        rvList.setLoadMoreListener(new PLRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                request(GET_LIST);
            }
        });
    }

    /**
     * A new Header is added on every successful page-1 load, and each one reads syshide when
     * created, so the box keeps its last state. Toggling it resets paging and reloads from page 1.
     */
    class Header implements SectionItem {
        @Override
        public View createView(ViewGroup parent) {
            View layoutView = LayoutInflater.from(mContext).inflate(R.layout.listview_reward_history_head, null);
            AppCompatCheckBox check = layoutView.findViewById(R.id.check);
            check.setChecked(syshide);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    syshide = isChecked;
                    pageNum = 1;
                    request(GET_LIST);
                }
            });
            return layoutView;
        }

        @Override
        public void onBind() {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reward_history, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_reward_setting){
            startActivity(new Intent(this, RewardSettingMoneyActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public Object doInBackground(int requestCode, String taskKey) throws HttpException {
        if (requestCode == GET_LIST) {
            // The full-list loading state is shown only for a first-page load into an empty
            // adapter; refreshing an existing list keeps its rows until the response arrives.
            if (pageNum == 1 && mAdapter.getItemCount() == 0)
                mAdapter.showLoading();
            return JX885Action.getLoadLog(pageNum, !syshide);
        }

        return super.doInBackground(requestCode, taskKey);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == GET_LIST) {
            LoadLogResponse response = (LoadLogResponse) obj;
            if (response.isSuccess()) {
                List<BeanRewardHistory> list = response.getRewardHistory();
                // On page 1, an empty result shows the empty state and returns before pageNum
                // moves. Otherwise the old rows are cleared and a fresh Header is added before the
                // new rows.
                if (pageNum == 1) {
                    if (list == null || list.size() == 0) {
                        mAdapter.showEmpty();
                        return;
                    }
                    mAdapter.clear();
                    mAdapter.addHeader(new Header());
                }
                mAdapter.addAll(list);
                // Paging advances when page info is missing or the current page is before the last
                // one. From the last page on it still advances if the response held 10 or more
                // rows. Example: page 3 of 3 with 4 rows shows no-more, while page 3 of 3 with 10
                // rows lets the next load-more ask for page 4, whose empty answer shows no-more.
                if(response.getPage() == null || response.getPage().getPageNumber() < response.getPage().getPageCount())
                    pageNum++;
                else if(response.getRewardHistory().size() >= 10)
                    pageNum++;
                else
                    mAdapter.showNoMore();
            } else {
                if(pageNum == 1) {
                    mAdapter.showError(response.getErrInfo());
                }else{
                    // A failed later page is offered for retry only when the page info says more
                    // pages exist; otherwise the list is marked as ended.
                    if (response.getPage() != null && response.getPage().getPageNumber() < response.getPage().getPageCount())
                        mAdapter.loadMoreFailed();
                    else
                        mAdapter.showNoMore();
                }
            }
        }
        super.onSuccess(requestCode, obj);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A transport failure on page 1 closes the loading dialog and replaces the list with an
        // error message; later pages offer a load-more retry and fall through to BaseActivity
        // handling.
        if (pageNum == 1) {
            PLDialogLoad.dismiss(mContext);
            mAdapter.showError(HttpUtils.getFailureDesc(state, result));
            return;
        }
        mAdapter.loadMoreFailed();
        super.onFailure(requestCode, state, result);
    }

    @Override
    public void onRankChange() {
        pageNum = 1;
        request(GET_LIST);
    }

    public class ViewHolder extends AbstractViewHolder<BeanRewardHistory> {
        private View layout_head;
        private View layout_main;
        private TextView user_name;
        private TextView date;
        private TextView month;
        private TextView money1;
        private TextView money2;
        private TextView types;
        private TextView time;
        private CircleImageView user_head;

        public ViewHolder(ViewGroup container) {
            super(container, R.layout.listview_reward_history);
            layout_head = itemView.findViewById(R.id.layout_head);
            layout_main = itemView.findViewById(R.id.layout_main);
            user_name = itemView.findViewById(R.id.user_name);
            date = itemView.findViewById(R.id.date);
            month = itemView.findViewById(R.id.month);
            money1 = itemView.findViewById(R.id.money1);
            money2 = itemView.findViewById(R.id.money2);
            types = itemView.findViewById(R.id.types);
            time = itemView.findViewById(R.id.time);
            user_head = itemView.findViewById(R.id.user_head);
        }


        @Override
        public void setData(BeanRewardHistory bean) {
            Glide.with(mContext).load(bean.getHeadPic())
                    .error(R.mipmap.ic_default_head).into(user_head);
            month.setText(UtilTime.getMonth(bean.getCreateTime()));
            // Dates are cut at fixed character positions, so createTime has to follow a yyyy-MM-dd
            // HH:mm layout. Positions 11-16 give the time, and 5-7 and 8-10 give the month and
            // day.
            time.setText(bean.getCreateTime().subSequence(11, 16));
            date.setText(bean.getCreateTime().subSequence(5, 7) + "月" + bean.getCreateTime().subSequence(8, 10) + "日");
            // Names longer than 6 characters are cut to the first 6; a null name goes through
            // Common.doNullStr.
            if(bean.getName() != null && bean.getName().length() > 6)
                user_name.setText(bean.getName().substring(0, 6));
            else
                user_name.setText(Common.doNullStr(bean.getName()));
            // The amount string is parsed and then reformatted through the Common helpers rather
            // than shown as received.
            money1.setText(Common.double2string(Common.string2double(bean.getLaudMoney())));
            money2.setText(bean.getTitle());
            // Types 0, 1 and 2 each get a one-character badge with its own circle colour, and any
            // other value hides the badge. Resetting the text and background keeps a recycled
            // holder from showing a previous row's badge.
            if (bean.getTypes() == 0) {
                types.setText("文");
                types.setBackgroundResource(R.drawable.circle_yellow);
                types.setVisibility(View.VISIBLE);
            } else if (bean.getTypes() == 1) {
                types.setText("奖");
                types.setBackgroundResource(R.drawable.circle_blue);
                types.setVisibility(View.VISIBLE);
            }else if (bean.getTypes() == 2) {
                types.setText("懒");
                types.setBackgroundResource(R.drawable.circle_green);
                types.setVisibility(View.VISIBLE);
            } else {
                types.setText("");
                types.setBackgroundResource(R.drawable.circle_press);
                types.setVisibility(View.GONE);
            }
            layout_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    public class Adapter extends AbstractAdapter<BeanRewardHistory, ViewHolder> {

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            holder.setData(get(position));
            // The month heading always shows at positions 0 and 1. From position 2 on, it is
            // hidden when the previous item's createTime shares its first 7 characters, the
            // year-month part, so a heading appears only where the month changes.
            if (position <= 1)
                holder.layout_head.setVisibility(View.VISIBLE);
            else {
                if (TextUtils.equals(get(position - 1).getCreateTime().substring(0, 7),
                        get(position).getCreateTime().substring(0, 7)))
                    holder.layout_head.setVisibility(View.GONE);
                else
                    holder.layout_head.setVisibility(View.VISIBLE);
            }
        }
    }
}
