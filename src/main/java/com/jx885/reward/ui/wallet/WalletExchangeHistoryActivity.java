/*
 * Shows the user's wallet transaction history as a paged list. Pages load from onCreate,
 * pull-to-refresh, load-more and balance-change events, all through one request code. pageNum is
 * the state they share: it holds the next page to fetch, goes back to 1 for a fresh load, and goes
 * up only after a page that may have more behind it. doInBackground fetches the account log, and
 * onSuccess or onFailure updates the adapter's list and its loading, empty, error or no-more
 * footer. Each row's holder turns a record's type, amounts and state into labels and colours.
 */
package com.jx885.reward.ui.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.util.Common;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.controller.BalanceController;
import com.jx885.reward.controller.IBalanceChangeListener;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.response.AccountLogResponse;
import com.jx885.reward.model.BeanRewardExchangeHistory;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.List;

/**
 * Listens for balance changes so the list can reload itself; onCreate registers it and onDestroy
 * unregisters it.
 */
public class WalletExchangeHistoryActivity extends BaseActivity implements IBalanceChangeListener{

    /**
     * Request code for every history page request, whatever started it.
     */
    private final int GET_LIST = 8;
    /**
     * One-based number of the next page to request.
     */
    private int pageNum = 1;

    private Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recyclerview);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the controller does not keep a reference to
        // this activity after it is gone.
        BalanceController.getInstance().registerBalanceListener(this);
        setDisplayHomeAsUpEnabled();
        pageNum = 1;
        request(GET_LIST);
    }

    @Override
    protected void onDestroy() {
        BalanceController.getInstance().unRegisterBalanceListener(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        PLRecyclerView recyclerView = findViewById(R.id.recycler);
        mAdapter = new Adapter();
        recyclerView.setLayoutManager(new PLLinearLayoutManager(mContext));
        recyclerView.setAdapterWithLoading(mAdapter);
        recyclerView.setRefreshListener(() -> {
            pageNum = 1; request(GET_LIST);
        });
        recyclerView.setLoadMoreListener(() -> request(GET_LIST));
    }

    @Override
    public void onBalanceChange() {
        // A balance change can add new records at the top, so the list reloads from the first page
        // instead of appending.
        pageNum = 1;
        request(GET_LIST);
    }

    @Override
    public Object doInBackground(int requestCode, String action) throws HttpException {
        if (requestCode == GET_LIST) {
            // Shows the full-list loading state only for a first-page load into an empty list, so
            // a refresh of a list that already has rows keeps those rows on screen.
            if (pageNum == 1 && mAdapter.getItemCount() ==0)mAdapter.showLoading();
            return JX885Action.getAccountLog(pageNum);
        }
        return super.doInBackground(requestCode, action);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == GET_LIST){
            AccountLogResponse response = (AccountLogResponse)result;
            if (response.isSuccess()){
                List<BeanRewardExchangeHistory> datas = response.getDatas();
                // The first page replaces the list. An empty first page shows the empty state and
                // returns before pageNum changes.
                if (pageNum == 1) {
                    if (datas == null || datas.size() == 0 ) {
                        mAdapter.showEmpty();
                        return;
                    }
                    mAdapter.clear();
                }
                mAdapter.addAll(datas);
                // Another page is expected if the server sent no paging info, if the page number
                // is below the page count, or if this page had at least 10 rows. For example,
                // page 3 of 3 with 7 rows shows "no more", while page 3 of 3 with 10 rows still
                // moves pageNum to 4, and the empty page 4 of 3 then shows "no more".
                if (response.getPage() == null || response.getPage().getPageNumber() < response.getPage().getPageCount() || response.getDatas().size() >= 10 ){
                    pageNum++;
                }else {
                    mAdapter.showNoMore();
                }
            }else {
                // A server error on the first page fills the list with the error text. On a later
                // page it allows a load-more retry only while the server reports pages remaining.
                if (pageNum == 1){
                    mAdapter.showError(response.getErrInfo());
                }else{
                    if (response.getPage() != null && response.getPage().getPageNumber() < response.getPage().getPageCount()) {
                        mAdapter.loadMoreFailed();
                    }else{
                        mAdapter.showNoMore();
                    }
                }
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Network failures are handled the same way: a first-page failure closes any loading
        // dialog and shows the reason in the list, and later pages offer a load-more retry and
        // use the base handling.
        if (pageNum == 1){
            PLDialogLoad.dismiss(mContext);
            mAdapter.showError(HttpUtils.getFailureDesc(errorCode, result));
        }else {
            mAdapter.loadMoreFailed();
            super.onFailure(requestCode, errorCode, result);
        }
    }

    /**
     * Not static, because setData reads colours through the activity's getResources().
     */
    public class ViewHolder extends AbstractViewHolder<BeanRewardExchangeHistory>{

        private View layout;

        private TextView doctype, money, time, state;
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.listview_wallet_exchange_history);
            layout = itemView.findViewById(R.id.layout);
            doctype = itemView.findViewById(R.id.doctype);
            money = itemView.findViewById(R.id.money);
            time = itemView.findViewById(R.id.time);
            state = itemView.findViewById(R.id.state);
        }

        @Override
        public void setData(BeanRewardExchangeHistory data) {
            // A non-empty object name wins over the type code. Otherwise codes "1", "2", "3" and
            // "5" (the DocType a withdrawal is sent with) pick fixed labels, and any other code,
            // including null, gets the fallback label.
            if (!TextUtils.isEmpty(data.getObjName())){
                doctype.setText(Common.doNullStr(data.getObjName()));
            }else if (TextUtils.equals(data.getDocType(), "1")){
                doctype.setText("打赏收益");
            }else if (TextUtils.equals(data.getDocType(), "2")){
                doctype.setText("提现至微信钱包");
            }else if (TextUtils.equals(data.getDocType(), "3")){
                doctype.setText("提现至银行卡");
            }else if (TextUtils.equals(data.getDocType(), "5")){
                doctype.setText("提现至支付宝");
            }else {
                doctype.setText("其它");
            }
            time.setText(data.getCreateTime());
            double outMoney = Common.string2double(data.getOutMoney());
            double inMoney = Common.string2double(data.getInMoney());
            // A zero out-amount marks an income row, shown as "+" and the in-amount in green.
            // Anything else is shown as "-" and the out-amount. For example, outMoney "0" and
            // inMoney "12.5" gives "+ " followed by the formatted 12.5.
            if (outMoney == 0){
                money.setText("+ "+Common.double2Money(inMoney));
                money.setTextColor(getResources().getColor(R.color.default_color_green));
            }else {
                money.setText("- "+Common.double2Money(outMoney));
                money.setTextColor(getResources().getColor(R.color.text_333));
            }
            // Only the in-progress and failed states are shown. A failed row adds the memo after a
            // full-width colon when the memo is present, and every other state hides the view.
            if (TextUtils.equals(data.getState(), "处理中")){
                state.setVisibility(View.VISIBLE);
                state.setTextColor(getResources().getColor(R.color.colorGreen));
                state.setText(Common.doNullStr(data.getState()));
            }else if (TextUtils.equals(data.getState(), "提现失败")){
                state.setVisibility(View.VISIBLE);
                state.setTextColor(getResources().getColor(R.color.colorRed));
                if (TextUtils.isEmpty(data.getMemo())){
                    state.setText(Common.doNullStr(data.getState()));
                }else {
                    state.setText(Common.doNullStr(data.getState()) + "："+Common.doNullStr(data.getMemo()));
                }
            }else {
                state.setVisibility(View.GONE);
                state.setTextColor(getResources().getColor(R.color.text_999)); state.setText(Common.doNullStr(data.getState()));
            }
        }
    }



    public class Adapter extends AbstractAdapter<BeanRewardExchangeHistory, ViewHolder>{

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            holder.setData(get(position));
            // Even and odd positions get different selector backgrounds to stripe the rows.
            if (position % 2 == 0) {
                holder.layout.setBackgroundResource(R.drawable.list_selector_white);
            }else {
                holder.layout.setBackgroundResource(R.drawable.list_selector);
            }
        }
    }

}
