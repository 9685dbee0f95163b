/*
 * Shows the tip ranking: a list of ranked users, plus a pinned row for the current user that can
 * scroll the list to their own place. Loading is chained. initView asks for the user's own rank
 * first. Its onSuccess stores that rank in mBeanMyRank and in DefaultPreferences, then calls
 * getData; a failed request calls getData too. getData sets the shared isForce flag and requests
 * the full list. That list fills the adapter and then the pinned row. Pull-to-refresh and
 * onRankChange from RankRefreshController both reload the list with isForce set to true.
 */
package com.jx885.reward.ui.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.util.Common;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.CircleImageView;
import com.jx885.reward.R;
import com.jx885.reward.controller.IRankChangeListener;
import com.jx885.reward.controller.RankRefreshController;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.response2.GetLaudRankingResponse;
import com.jx885.reward.http.response2.LaudMyRankingResponse;
import com.jx885.reward.model.BeanLaudMyRanking;
import com.jx885.reward.model.BeanRewardRank;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.Configure;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.List;

public class RewardRankActivity extends BaseActivity implements IRankChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reward_rank);
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this, findViewById(R.id.actionbar_statusbar));
        // Registering here, and unregistering in onDestroy, keeps the controller from holding or
        // calling this screen after it is gone.
        RankRefreshController.getInstance().registerRankListener(this);
    }

    @Override
    protected void onDestroy() {
        RankRefreshController.getInstance().unRegisterRankListener(this);
        super.onDestroy();
    }

    /**
     * Request ids go to request() and come back through doInBackground, onSuccess and onFailure,
     * so the two values must differ.
     */
    private final int _GET_RANKING = 18;
    private final int _GET_MY_LAUD = 28;

    private PLRecyclerView mRecycler;
    private View rankMine;
    private Adapter mAdapter;

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecycler = findViewById(R.id.mRecyclerView);

        View rankHeadBg = findViewById(R.id.rank_head_bg);
        ViewGroup.LayoutParams layoutParams = rankHeadBg.getLayoutParams();
        double screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The header background height follows the screen width: a 1080 px wide screen gives
        // (int)(1080 * 0.425) = 459 px.
        layoutParams.height = (int) (screenWidth * 0.425d);

        rankMine = findViewById(R.id.rank_mine);
        // Tapping the pinned row scrolls only when the stored rank is positive and no larger than
        // the number of loaded rows. For example, rank 12 with 200 rows scrolls to position 11,
        // while rank 0 or rank 250 does nothing.
        rankMine.setOnClickListener(v -> {
            if (null != mBeanMyRank) {
                if (mBeanMyRank.getMyRank() > 0 && mBeanMyRank.getMyRank() <= mAdapter.getDataSize()) {
                    mRecycler.get().smoothScrollToPosition(mBeanMyRank.getMyRank() - 1);
                }
            }
        });

        mAdapter = new Adapter();
        mRecycler.setLayoutManager(new PLLinearLayoutManager(this));
        mRecycler.setAdapterWithLoading(mAdapter);
        // A manual pull-to-refresh always asks for a forced ranking fetch.
        mRecycler.setRefreshListener(() -> getData(true));
        mRecycler.configureView(new Configure() {
            @Override
            public void configureLoadingView(View loadview) {

            }

            @Override
            public void configureEmptyView(View emptyview) {

            }

            @Override
            public void configureErrorView(View errorview) {

            }

            @Override
            public void configureLoadMoreView(View loadMoreView) {

            }

            @Override
            public void configureLoadMoreFailedView(View loadFailedView) {

            }

            // Only the no-more footer is customized. It shows a notice that the board lists just
            // the top 200, in 11 dip text with 32 px of padding above and below.
            @Override
            public void configureNoMoreView(View noMoreView) {
                TextView tv_content = noMoreView.findViewById(R.id.tv_content);
                tv_content.setText("当前榜单仅显示前200名，未上榜的教练加油...");
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tv_content.setPadding(0, Common.getPixels(32), 0, Common.getPixels(32));
            }
        });

        // Only the own-rank request starts here. The list request is issued from its onSuccess or
        // onFailure, so mBeanMyRank is already set, when that request succeeded, before rows bind
        // and check for highlighting.
        request(_GET_MY_LAUD);

    }

    /**
     * Fills the pinned row. Money and rank come from mBeanMyRank when present; otherwise the money
     * comes from UserPreferences and the rank shows as unknown. The phone argument is shown as
     * given: onSuccess passes the response message, or the rank number when the message is empty.
     */
    private void initDataMine(String phone) {

        ImageView rank_medal = rankMine.findViewById(R.id.rank_medal);
        CircleImageView rank_user_head = rankMine.findViewById(R.id.rank_user_head);
        TextView rank_num = rankMine.findViewById(R.id.rank_num);
        TextView rank_user_name = rankMine.findViewById(R.id.rank_user_name);
        TextView rank_phone = rankMine.findViewById(R.id.rank_phone);
        TextView rank_money = rankMine.findViewById(R.id.rank_money);

        //数据
        if (null != mBeanMyRank) {
            rank_money.setText(String.valueOf(mBeanMyRank.getMyLaudMoney()));
        } else {
            // With no server rank, the money falls back to the locally stored total, parsed as a
            // double and then formatted as money.
            rank_money.setText(Common.double2Money(Common.string2double(UserPreferences.getSumLaudMoney())));
        }
        rank_user_name.setText(Common.doNullStr(UserPreferences.getName()));
        Glide.with(rank_user_head.getContext()).
                load(JX885Action.getPhotoHead(UserPreferences.getHead()))
                .error(R.mipmap.ic_default_head)
                .into(rank_user_head);

        int myRank = 0;
        if (null != mBeanMyRank) {
            myRank = mBeanMyRank.getMyRank();
        }
        // A missing or non-positive rank shows the unknown medal and hides the number. A positive
        // rank hides the medal and shows the number.
        if (myRank <= 0) {
            rank_medal.setImageResource(R.mipmap.medal_unkonw);
            rank_medal.setVisibility(View.VISIBLE);
            rank_num.setVisibility(View.INVISIBLE);
        } else {
            rank_medal.setVisibility(View.INVISIBLE);
            rank_num.setVisibility(View.VISIBLE);
            rank_num.setText(String.valueOf(myRank));
            // Ranks 5 and above switch to 16 dip text; rank 3 keeps the size set in the layout.
            if (myRank >= 5) {
                rank_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }

        rank_phone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        rank_phone.setText(phone);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Object doInBackground(int id, String param) throws HttpException {
        if (id == _GET_MY_LAUD) {
            return JX885Action.getMyLaudRanking();
        } else if (id == _GET_RANKING) {
            // isForce is set by getData just before request() is called, and is read here on the
            // background side.
            return JX885Action.getLaudRanking(isForce);
        }
        return super.doInBackground(id, param);
    }

    private boolean isForce;
    private BeanLaudMyRanking mBeanMyRank;

    @Override
    public void onSuccess(int id, Object data) {
        if (id == _GET_MY_LAUD) {
            LaudMyRankingResponse response = (LaudMyRankingResponse) data;
            if (response.isSucc() && null != response.getMyRank()) {
                mBeanMyRank = response.getMyRank();
                DefaultPreferences.setRankPositionMine(mBeanMyRank.getMyRank());
                // The stored rank decides whether the list fetch is forced: rank 15 gives true,
                // rank 300 gives false. The saved preference is what RewardReceiverTipsActivity
                // later compares against.
                getData(mBeanMyRank.getMyRank() < 220);
            } else {
                // A failed or empty own-rank response still loads the list, without forcing.
                getData(false);
            }
        } else if (id == _GET_RANKING) {
            GetLaudRankingResponse response = (GetLaudRankingResponse) data;
            if (response.isSucc()) {
                List<BeanRewardRank> rankList = response.getRankList();
                if (null != rankList && rankList.size() > 0) {
                    // The whole list arrives in one response, so the adapter is cleared rather
                    // than appended to, and is marked as having no more pages.
                    mAdapter.clear();
                    mAdapter.addAll(rankList);
                    mAdapter.showNoMore();
                    String message = response.getMessage();
                    // When the server sends no message, the pinned row's phone line shows the
                    // user's rank number instead.
                    if (TextUtils.isEmpty(message) && null != mBeanMyRank) {
                        message = String.valueOf(mBeanMyRank.getMyRank());
                    }
                    initDataMine(message);
                } else {
                    // An empty list shows the empty state and leaves the pinned row as it was.
                    mAdapter.showEmpty();
                }
            } else {
                mAdapter.showError(response.getMsg());
            }
        }
        super.onSuccess(id, data);
    }

    @Override
    public void onFailure(int id, int state, Object data) {
        // Only list failures are shown inside the list; a failed own-rank request goes to the base
        // class handling and, like a refused one, still loads the list without forcing.
        if (id == _GET_RANKING) {
            mAdapter.showError(HttpUtils.getFailureDesc(state, data));
        } else {
            super.onFailure(id, state, data);
            getData(false);
        }
    }

    /**
     * The flag is stored in a field because doInBackground receives only the request id.
     */
    private void getData(boolean isForce) {
        this.isForce = isForce;
        request(_GET_RANKING);
    }

    private class ViewHolder extends AbstractViewHolder<BeanRewardRank> {
        private View layout_main;
        private ImageView rank_medal;
        private CircleImageView rank_user_head;
        private TextView rank_num;
        private TextView rank_user_name;
        private TextView rank_phone;
        private TextView rank_money;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.listview_reward_rank);
            layout_main = itemView.findViewById(R.id.layout_main);
            rank_medal = itemView.findViewById(R.id.rank_medal);
            rank_user_head = itemView.findViewById(R.id.rank_user_head);
            rank_num = itemView.findViewById(R.id.rank_num);
            rank_user_name = itemView.findViewById(R.id.rank_user_name);
            rank_phone = itemView.findViewById(R.id.rank_phone);
            rank_money = itemView.findViewById(R.id.rank_money);
        }

        @Override
        public void setData(final BeanRewardRank data) {
            // 添加数据到控件中
            rank_money.setText(Common.double2Money(Common.string2double(data.getSumLaudMoney())));
            rank_user_name.setText(Common.doNullStr(data.getName()));
            rank_phone.setText(Common.doNullStr(data.getPhone()));

            Glide.with(rank_user_head.getContext())
                    .load(JX885Action.getPhotoHead(data.getHeadpic()))
                    .error(R.mipmap.ic_default_head)
                    .into(rank_user_head);

            // The adapter position is zero-based. Positions 0 to 2 show medals instead of numbers,
            // and position 3 shows "4".
            int rank = getAdapterPosition();
            if (rank == 0) {
                rank_medal.setImageResource(R.mipmap.medal_1);
                rank_medal.setVisibility(View.VISIBLE);
                rank_num.setVisibility(View.INVISIBLE);
            } else if (rank == 1) {
                rank_medal.setImageResource(R.mipmap.medal_2);
                rank_medal.setVisibility(View.VISIBLE);
                rank_num.setVisibility(View.INVISIBLE);
            } else if (rank == 2) {
                rank_medal.setImageResource(R.mipmap.medal_3);
                rank_medal.setVisibility(View.VISIBLE);
                rank_num.setVisibility(View.INVISIBLE);
            } else {
                rank_medal.setVisibility(View.INVISIBLE);
                rank_num.setVisibility(View.VISIBLE);
                rank_num.setText(String.valueOf(rank + 1));
            }
            // A row is highlighted when its one-based place equals the user's rank; for example,
            // rank 4 highlights position 3.
            if (null != mBeanMyRank && mBeanMyRank.getMyRank() == (getAdapterPosition() + 1)) {
                layout_main.setBackgroundResource(R.drawable.list_selector_white);
            } else {
                layout_main.setBackgroundResource(R.drawable.list_selector);
            }
        }
    }

    @Override
    public void onRankChange() {
        getData(true);
    }

    public class Adapter extends AbstractAdapter<BeanRewardRank, ViewHolder> {

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            // Rows bind straight from the adapter's stored list at the same position.
            holder.setData(get(position));
        }
    }
}
