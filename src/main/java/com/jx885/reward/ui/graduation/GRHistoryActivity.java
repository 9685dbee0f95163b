/*
 * Lists graduation records fetched page by page, lets each one be opened, deleted or shared, and
 * loads the two template lookups those actions need. Requests use BaseActivity's request-code
 * scheme: doInBackground picks the network call for a code, and onSuccess handles the result under
 * the same code. After each list page, onSuccess chains the template fetches: first the common
 * template if it was not passed in, then the background list if it is still empty. Row clicks and
 * sharing find a record's background by template id through getGRTemplateBg, so they do nothing
 * until that list and the common template have arrived.
 */
package com.jx885.reward.ui.graduation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jx885.library.dialog.PLDialog;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.EnumShareFlag;
import com.jx885.library.util.UtilTime;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.http.GraduationAction;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.response2.GRHistoryResponse;
import com.jx885.reward.http.response2.GetGRTemplateResponse;
import com.jx885.reward.model.BeanGRHistory;
import com.jx885.reward.model.BeanGRTemplateBg;
import com.jx885.reward.model.BeanGRTemplateCommon;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.view.DialogShare;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.List;

public class GRHistoryActivity extends BaseActivity {
    /**
     * Request codes passed to request() and matched in both doInBackground and onSuccess, so each
     * must stay distinct.
     */
    private final int _GET_GR_LIST = 8;
    private final int _DEL_GR = 18;
    private final int _GET_GR_TEMPLATE_COMMON = 28;
    private final int _GET_GR_TEMPLATE_BG = 38;
    private Adapter mAdapter;
    /**
     * Next page to fetch, starting at 1. It is reset to 1 on create and on pull-to-refresh, and it
     * advances only after a page that was not judged to be the last.
     */
    private int pageNum = 1;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * Opens the list, optionally with a common template so the screen can skip fetching it.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void start(Context context, BeanGRTemplateCommon beanGRTemplateCommon) {
        Intent intent = new Intent(context, GRHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (beanGRTemplateCommon != null) {
            intent.putExtra("BeanGRTemplateCommon", beanGRTemplateCommon);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.gr_activity_history);
        // mAdapter is assigned only in initView, so the first list request below relies on
        // initView having run during super.onCreate.
        mBeanGRTemplateCommon = (BeanGRTemplateCommon) getIntent().getSerializableExtra("BeanGRTemplateCommon");
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pageNum = 1;
        request(_GET_GR_LIST);
    }

    @Override
    public void initView() {
        super.initView();
        PLRecyclerView recycler = findViewById(R.id.recycler);

        mAdapter = new Adapter();
        recycler.setLayoutManager(new PLLinearLayoutManager(this));
        recycler.setAdapterWithLoading(mAdapter);
        recycler.setRefreshListener(new PLRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                request(_GET_GR_LIST);
            }
        });
        recycler.setLoadMoreListener(new PLRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more fires only after a first page has succeeded without being the last,
                // because only then has pageNum grown past 1. Otherwise it would repeat the
                // first-page request.
                if (pageNum > 1) {
                    request(_GET_GR_LIST);
                }
            }
        });
    }

    /**
     * Id of the record the user confirmed for deletion. It is set just before the _DEL_GR request
     * and read by both that call and removePosition.
     */
    private int delGRId;

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        if (requestCode == _GET_GR_LIST) {
            // The loading state shows only for a first load with no rows, so a pull-to-refresh
            // keeps the current rows visible.
            if (pageNum == 1 && mAdapter.getItemCount() == 0) {
                mAdapter.showLoading();
            }
            return GraduationAction.QueryMyGraduation(pageNum);
        } else if (requestCode == _DEL_GR) {
            return GraduationAction.DeleteGraduation(delGRId);
        } else if (requestCode == _GET_GR_TEMPLATE_COMMON) {
            return JavaDictionaryAction.getDictGraduationCommon();
        } else if (requestCode == _GET_GR_TEMPLATE_BG) {
            return JavaDictionaryAction.getDictGraduationTemplate();
        }
        return super.doInBackground(requestCode, param);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        if (requestCode == _GET_GR_LIST) {
            GRHistoryResponse response = (GRHistoryResponse) data;
            if (response.isSucc()) {
                List<BeanGRHistory> list = response.getList();
                // A first page replaces the rows. An empty first page shows the empty state and
                // returns early, which also skips the template fetches below.
                if (pageNum == 1) {
                    if (list == null || list.size() == 0) {
                        mAdapter.showEmpty();
                        return;
                    }
                    mAdapter.clear();
                }
                mAdapter.addAll(list);
                // The end is reached when the page held fewer than 10 rows or the server reports the
                // current page as the last. For example, page 2 of 2 shows no more with 7 rows or
                // with exactly 10; only a full page before the last advances pageNum.
                if (list == null || list.size() < 10 || (response.getPage() != null
                                && response.getPage().getPageNumber() >= response.getPage().getPageCount())) {
                    mAdapter.showNoMore();
                } else {
                    pageNum++;
                }
            } else {
                // A failed first page shows the error in place of the list. A failed later page
                // offers a retry only while the server still reports pages left.
                if (pageNum == 1) {
                    mAdapter.showError(response.getErrInfo());
                } else {
                    if (response.getPage() != null && response.getPage().getPageNumber() < response.getPage().getPageCount()) {
                        mAdapter.loadMoreFailed();
                    } else {
                        mAdapter.showNoMore();
                    }
                }
            }
            // The template lookups are chained here: the common template first when it was not
            // passed in, otherwise the background list when it is still missing. Both are needed
            // before a row can be opened or shared.
            if (mBeanGRTemplateCommon == null) {
                request(_GET_GR_TEMPLATE_COMMON);
            } else {
                if (GRTemplateBgData == null || GRTemplateBgData.size() == 0) {
                    request(_GET_GR_TEMPLATE_BG);
                }
            }
        } else if (requestCode == _DEL_GR) {
            PLDialogLoad.dismiss(mContext);
            BaseResponse response = (BaseResponse) data;
            if (response.isSucc()) {
                removePosition();
            } else {
                UtilToast.showErr(response.getErrInfo());
            }
        } else if (requestCode == _GET_GR_TEMPLATE_COMMON) {
            GetGRTemplateResponse response = (GetGRTemplateResponse) data;
            if (response.isSucc()) {
                mBeanGRTemplateCommon = response.getData().getCommon();
            }
            // This runs even when the common fetch failed. The next list page then tries the
            // common fetch again, because the field is still null.
            if (GRTemplateBgData == null || GRTemplateBgData.size() == 0) {
                request(_GET_GR_TEMPLATE_BG);
            }
        } else if (requestCode == _GET_GR_TEMPLATE_BG) {
            GetGRTemplateResponse response = (GetGRTemplateResponse) data;
            if (response.isSucc()) {
                GRTemplateBgData = response.getData().getTemplate().getGRTemplate();
            }
            // Rebinds the rows once the background fetch returns, whether or not it succeeded.
            mAdapter.notifyDataSetChanged();
        }
        super.onSuccess(requestCode, data);
    }

    /**
     * Drops every row whose id matches delGRId, walking backwards so that a removal never shifts
     * an index still to be visited. With no rows left, the empty state replaces the list.
     */
    private void removePosition() {
        List<BeanGRHistory> data = mAdapter.getData();
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getID() == delGRId) {
                mAdapter.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getDataSize() == 0) {
            mAdapter.showEmpty();
        }
    }

    private class Adapter extends AbstractAdapter<BeanGRHistory, ViewHolder> {
        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, final int position) {
            final BeanGRHistory bean = get(position);
            holder.setData(bean);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The background is looked up at click time, so a tap before the template list
                    // loads, or on a record with an unmatched template id, does nothing.
                    BeanGRTemplateBg beanGRTemplateBg = getGRTemplateBg(bean.getTemplateId());
                    if (beanGRTemplateBg != null) {
                        GRReviewRealActivity.start(mContext, bean, mBeanGRTemplateCommon, beanGRTemplateBg, false);
                    }
                }
            });
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PLDialog dialog = new PLDialog(mContext);
                    dialog.setData("删除", "您确定要删除这条记录吗？", "取消", "删除");
                    dialog.setCallBack(new PLDialog.PLDialogCallBack() {
                        @Override
                        public void onClickLeft() {
                        }

                        @Override
                        public void onClickRight() {
                            PLDialogLoad.show(mContext);
                            // The id is read again from the adapter at confirm time and stored in
                            // delGRId, where doInBackground and removePosition pick it up.
                            delGRId = mAdapter.get(position).getID();
                            request(_DEL_GR);
                        }
                    });
                    dialog.show();
                }
            });
            holder.btn_share.setOnClickListener(view -> share(bean));
            // A month header shows on the first row and on any row whose first seven createTime
            // characters differ from the row above. This groups consecutive records that share
            // that prefix under one header.
            if (position == 0) {
                holder.layout_head.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.equals(get(position - 1).getCreateTime().substring(0, 7), get(position).getCreateTime().substring(0, 7))) {
                    holder.layout_head.setVisibility(View.GONE);
                } else {
                    holder.layout_head.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private static class ViewHolder extends AbstractViewHolder<BeanGRHistory> {
        private View layout = itemView.findViewById(R.id.layout);
        private View layout_head = itemView.findViewById(R.id.layout_head);
        private TextView month = itemView.findViewById(R.id.month);
        private TextView date = itemView.findViewById(R.id.date);
        private TextView time = itemView.findViewById(R.id.time);
        private TextView student_name = itemView.findViewById(R.id.student_name);
        private ImageButton btn_delete = itemView.findViewById(R.id.btn_delete);
        private ImageButton btn_share = itemView.findViewById(R.id.btn_share);

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.gr_listview_history);
        }

        @Override
        public void setData(BeanGRHistory bean) {
            month.setText(UtilTime.getMonth(bean.getCreateTime()));
            // createTime is sliced at fixed positions: characters 11 to 15 give the time, 5 to 6
            // the month and 8 to 9 the day. So it must be at least 16 characters long in that
            // layout.
            time.setText(bean.getCreateTime().subSequence(11, 16));
            date.setText(bean.getCreateTime().subSequence(5, 7) + "月"
                    + bean.getCreateTime().subSequence(8, 10) + "日");
            student_name.setText(bean.getStudentName());
        }
    }

    /**
     * Builds the share link from the common URL prefix, the background's share address, the record
     * id and the coach id. The thumbnail comes from the common image path plus the background's
     * small image. Returns without a dialog when the record's background is not known.
     */
    private void share(BeanGRHistory beanGR) {
        BeanGRTemplateBg beanGRTemplateBg = getGRTemplateBg(beanGR.getTemplateId());
        if (beanGRTemplateBg == null) return;
        String shareUrl = mBeanGRTemplateCommon.getUrlPrefix() + beanGRTemplateBg.getShareAddress() + beanGR.getID() + "&coachId=" + UserPreferences.getUserId();
        String shareImage = mBeanGRTemplateCommon.getImageOSSPath() + beanGRTemplateBg.getSmallimg();
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        String shareContent = beanGR.getStudentName() + "同学，恭喜您顺利拿到驾照！";
        DialogShare dialogShare = new DialogShare(this);
        dialogShare.setCustomFlag(EnumShareFlag.GR);
        dialogShare.setData(shareContent, "毕业祝福", shareUrl, shareImage);
        dialogShare.isWXMomentsTitleToContent(true);
        dialogShare.show();
    }

    private List<BeanGRTemplateBg> GRTemplateBgData;
    private BeanGRTemplateCommon mBeanGRTemplateCommon;

    /**
     * Linear search by id. Returns null when the list or the common template is not loaded, or no
     * template matches, since its callers need both.
     */
    private BeanGRTemplateBg getGRTemplateBg(int templateId) {
        // Templates may not be loaded yet
        if (GRTemplateBgData == null || mBeanGRTemplateCommon == null) {
            return null;
        }
        for (BeanGRTemplateBg beanGRTemplateBg : GRTemplateBgData) {
            if (templateId == beanGRTemplateBg.getId()) {
                return beanGRTemplateBg;
            }
        }
        return null;
    }
}
