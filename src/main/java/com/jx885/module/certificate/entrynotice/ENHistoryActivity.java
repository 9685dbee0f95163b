/*
 * Shows the user's notice history from a paged server query, either as a two-column grid of images
 * (showType 0, AdapterType0) or as a dated list with share and delete buttons (showType 1,
 * AdapterType1). Every request goes through request(what), then doInBackground, then onSuccess or
 * onFailure, and the what code picks the branch. pageNum and showType are shared state that decide
 * which page is asked for and which adapter gets the result. Switching layouts from the menu
 * builds a new adapter and reloads from page 1. A delete stores delNoticeId, sends the delete
 * request, and on success drops the matching rows through removePosition.
 */
package com.jx885.module.certificate.entrynotice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialog;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilTime;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.module.certificate.R;
import com.jx885.module.certificate.http.NoticeDiplomaAction;
import com.jx885.module.certificate.http.response.ENHistoryResponse;
import com.jx885.module.certificate.model.BeanENPhoto;
import com.jx885.module.certificate.model.BeanENTemplateCommon;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLGridLayoutManager;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Title: 入学通知书记录
 */
public class ENHistoryActivity extends BaseActivity {

    /**
     * Request code for a page of the list; it differs from _DEL_ENTRY_NOTICE so the callbacks can
     * tell the two results apart.
     */
    private final int _GET_ENTRY_NOTICE_LIST = 8;
    private PLRecyclerView mRecycler;
    private AdapterType0 mAdapterType0;
    private AdapterType1 mAdapterType1;
    private ENShareController mShareController;
    private BeanENTemplateCommon mBeanENTemplateCommon;
    /**
     * Next 1-based page to ask for. It is reset to 1 on create, on refresh and on a layout switch,
     * and goes up only after a successful page that is not the last one.
     */
    private int pageNum = 1;
    /**
     * 0 means grid and 1 means list. Only the adapter that matches this value is ever built or
     * fed, so every callback branches on it.
     */
    private int showType = 0;
    MenuItem menuListType;
    private final int _DEL_ENTRY_NOTICE = 18;
    /**
     * Set in the delete dialog before request(_DEL_ENTRY_NOTICE), then read by doInBackground and
     * again by removePosition, so it has to stay unchanged between the two.
     */
    private String delNoticeId;

    /**
     * The template bean travels as a Serializable extra. NEW_TASK allows starting from a Context
     * that is not an Activity.
     */
    public static void start(Context context, BeanENTemplateCommon mBeanENTemplateCommon) {
        Intent intent = new Intent();
        intent.setClass(context, ENHistoryActivity.class);
        intent.putExtra("BeanENTemplateCommon", mBeanENTemplateCommon);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView looks up R.id.recycler, so the layout has to be set before anything calls it.
        setContentView(R.layout.en_activity_history);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Grid cell heights and image sizes divide by this bean's template width, so the extra
        // must be present and its width must not be zero.
        mBeanENTemplateCommon = (BeanENTemplateCommon) getIntent().getSerializableExtra("BeanENTemplateCommon");
        mShareController = ENShareController.getInstance(mContext);
        pageNum = 1;
        request(_GET_ENTRY_NOTICE_LIST);
    }

    @Override
    public void initView() {
        super.initView();
        mRecycler = findViewById(R.id.recycler);
        // showType is still 0 on first build, so the grid is the starting layout.
        if (showType == 1) {
            mAdapterType1 = new AdapterType1();
            mRecycler.setLayoutManager(new PLLinearLayoutManager(this));
            mRecycler.setAdapterWithLoading(mAdapterType1);
        } else {
            mAdapterType0 = new AdapterType0();
            mRecycler.setLayoutManager(new PLGridLayoutManager(this, 2));
            mRecycler.setAdapterWithLoading(mAdapterType0);
        }
        mRecycler.setRefreshListener(new PLRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at page 1; onSuccess then clears the adapter before
                // adding the new rows, so rows are replaced rather than appended.
                pageNum = 1;
                request(_GET_ENTRY_NOTICE_LIST);
            }
        });
        mRecycler.setLoadMoreListener(new PLRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for a page only after an earlier page has pushed pageNum past 1.
                // If the first page was also the last, pageNum stays 1 and load-more does nothing.
                if (pageNum > 1) {
                    request(_GET_ENTRY_NOTICE_LIST);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.en_menu_history, menu);
        // Kept so onOptionsItemSelected can match the toggle item by identity.
        menuListType = menu.findItem(R.id.action_en_listtype);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each switch builds a fresh adapter, so rows already loaded are dropped and fetched again
        // from page 1. The grid gets 8dp side padding to match the gaps assumed in AdapterType0's
        // cell width; the list gets none.
        if (item == menuListType) {
            if (showType == 1) {
                showType = 0;
                menuListType.setIcon(R.mipmap.ic_menu_list1);
                mAdapterType0 = new AdapterType0();
                mRecycler.setPadding(Common.getPixels(8), 0, Common.getPixels(8), 0);
                mRecycler.setLayoutManager(new PLGridLayoutManager(this, 2));
                mRecycler.setAdapterWithLoading(mAdapterType0);
            } else {
                showType = 1;
                menuListType.setIcon(R.mipmap.ic_menu_list2);
                mAdapterType1 = new AdapterType1();
                mRecycler.setPadding(0, 0, 0, 0);
                mRecycler.setLayoutManager(new PLLinearLayoutManager(this));
                mRecycler.setAdapterWithLoading(mAdapterType1);
            }
            pageNum = 1;
            request(_GET_ENTRY_NOTICE_LIST);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Object doInBackground(int what, String tag) throws HttpException {
        // The full loading state shows only for page 1 on an empty adapter, so a refresh over
        // existing rows keeps them on screen.
        if (what == _GET_ENTRY_NOTICE_LIST) {
            if (showType == 1) {
                if (pageNum == 1) {
                    if (mAdapterType1.getItemCount() == 0) {
                        mAdapterType1.showLoading();
                    }
                }
            } else {
                if (pageNum == 1) {
                    if (mAdapterType0.getItemCount() == 0) {
                        mAdapterType0.showLoading();
                    }
                }
            }
            // Asks for page pageNum; the first argument is always 1 here.
            return NoticeDiplomaAction.queryMyNoticeDiploma(1, pageNum);
        } else if (what == _DEL_ENTRY_NOTICE) {
            // Deletes the record whose id was captured when the dialog was confirmed.
            return NoticeDiplomaAction.deleteNoticeDiploma(delNoticeId);
        }
        return super.doInBackground(what, tag);
    }

    @Override
    public void onSuccess(int what, Object t) {
        if (what == _GET_ENTRY_NOTICE_LIST) {
            ENHistoryResponse mResponse = (ENHistoryResponse) t;
            if (mResponse.isSucc()) {
                List<BeanENPhoto> datas = mResponse.getData();
                // An empty first page shows the empty state and returns at once. That leaves
                // pageNum at 1 and also skips super.onSuccess below.
                if (pageNum == 1) {
                    if (datas == null || datas.size() == 0) {
                        if (showType == 1) {
                            mAdapterType1.showEmpty();
                        } else {
                            mAdapterType0.showEmpty();
                        }
                        return;
                    }
                    // The adapter is cleared only once page 1 has data, just before the new rows
                    // are added.
                    if (showType == 1) {
                        mAdapterType1.clear();
                    } else {
                        mAdapterType0.clear();
                    }
                }
                if (showType == 1) {
                    mAdapterType1.addAll(datas);
                } else {
                    mAdapterType0.addAll(datas);
                }

                // Paging stops when this page has fewer than 10 rows or the page number has
                // reached the page count. Page 3 of 3 shows no-more with 4 rows or with 10; only a
                // full page that is not the last, or full with no page info, moves pageNum on.
                if (datas == null || datas.size() < 10 || (mResponse.getPage() != null && mResponse.getPage().getPageNumber() >= mResponse.getPage().getPageCount())) {
                    if (showType == 1) {
                        mAdapterType1.showNoMore();
                    } else {
                        mAdapterType0.showNoMore();
                    }
                } else {
                    pageNum++;
                }
            } else {
                // A failed first page replaces the content with the server message. On a later
                // page, the load-more can be retried if the server says pages remain; otherwise
                // the list shows no-more.
                if (pageNum == 1) {
                    if (showType == 1) {
                        mAdapterType1.showError(mResponse.getMsg());
                    } else {
                        mAdapterType0.showError(mResponse.getMsg());
                    }
                } else {
                    if (mResponse.getPage() != null && mResponse.getPage().getPageNumber() < mResponse.getPage().getPageCount()) {
                        if (showType == 1) {
                            mAdapterType1.loadMoreFailed();
                        } else {
                            mAdapterType0.loadMoreFailed();
                        }
                    } else {
                        if (showType == 1) {
                            mAdapterType1.showNoMore();
                        } else {
                            mAdapterType0.showNoMore();
                        }
                    }
                }
            }
        } else if (what == _DEL_ENTRY_NOTICE) {
            // Closes the loading dialog that was opened when the delete was confirmed.
            PLDialogLoad.dismiss(mContext);
            BaseResponse mBaseResponse = (BaseResponse) t;
            if (mBaseResponse.isSucc()) {
                // Rows are removed locally instead of reloading the list.
                removePosition();
            } else {
                UtilToast.showErr(mBaseResponse.getErrInfo());
            }
        }
        super.onSuccess(what, t);
    }

    @Override
    public void onFailure(int what, int error, Object msg) {
        // A transport failure on the list shows the error state on page 1 and, like the later-page
        // branch in onSuccess, a retryable load-more failure on later pages. Other request codes,
        // delete included, go to super.
        if (what == _GET_ENTRY_NOTICE_LIST) {
            if (pageNum > 1) {
                if (showType == 1) {
                    mAdapterType1.loadMoreFailed();
                } else {
                    mAdapterType0.loadMoreFailed();
                }
            } else if (showType == 1) {
                mAdapterType1.showError(HttpUtils.getFailureDesc(error, msg));
            } else {
                mAdapterType0.showError(HttpUtils.getFailureDesc(error, msg));
            }
        } else {
            super.onFailure(what, error, msg);
        }
    }

    private class AdapterType0 extends AbstractAdapter<BeanENPhoto, ViewHolderType0> {

        /**
         * Two cells share the screen width minus three 8dp gaps (two side paddings and one
         * gutter). For example, 1080px wide with 8dp = 24px gives (1080 - 72) / 2 = 504px.
         */
        int templateW = (getResources().getDisplayMetrics().widthPixels - Common.getPixels(8) * 3) / 2;

        @Override
        protected ViewHolderType0 onNewCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolderType0(viewGroup, templateW);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolderType0 mHolder, final int position) {
            mHolder.setData(get(position));
            // Opens the pager on the whole loaded list at the position captured at bind time. The
            // cast requires getData to return an ArrayList.
            mHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ENShareActivity.start(mContext, mBeanENTemplateCommon, (ArrayList<BeanENPhoto>) mAdapterType0.getData(), position);
                }
            });
        }
    }

    private class ViewHolderType0 extends AbstractViewHolder<BeanENPhoto> {

        private View layout;
        private ImageView template;
        private int templateW;

        ViewHolderType0(ViewGroup parent, int templateW) {
            super(parent, R.layout.en_listview_history_1);
            layout = itemView.findViewById(R.id.layout);
            template = itemView.findViewById(R.id.template);
            this.templateW = templateW;
        }

        @Override
        public void setData(BeanENPhoto mBean) {
            // Keeps the template's aspect ratio, multiplying before dividing to keep integer
            // precision. A 750x1334 template in a 504px cell gives 1334 * 504 / 750 = 896px.
            template.getLayoutParams().height = mBeanENTemplateCommon.getTemplateSizeH() * templateW / mBeanENTemplateCommon.getTemplateSizeW();
            // Loads the remote image at the template's own pixel size, with a placeholder if
            // loading fails.
            Glide.with(mContext).load(mBean.getOssUrl()).dontAnimate().override(mBeanENTemplateCommon.getTemplateSizeW(), mBeanENTemplateCommon.getTemplateSizeH()).error(R.drawable.default_loadimage).into(template);
        }
    }

    private class AdapterType1 extends AbstractAdapter<BeanENPhoto, ViewHolderType1> {

        @Override
        protected ViewHolderType1 onNewCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolderType1(viewGroup);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolderType1 mHolder, final int position) {
            final BeanENPhoto bean = get(position);
            mHolder.setData(bean);

            mHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ENShareActivity.start(mContext, mBeanENTemplateCommon, (ArrayList<BeanENPhoto>) mAdapterType1.getData(), position);
                }
            });

            mHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PLDialog dialog = new PLDialog(mContext);
                    dialog.setData("删除提示", "您确定要删除这条记录吗？", "取消", "删除");
                    dialog.setCallBack(new PLDialog.PLDialogCallBack() {
                        @Override
                        public void onClickRight() {
                            PLDialogLoad.show(mContext);
                            // The id is read at confirm time through the position captured when
                            // the row was bound.
                            delNoticeId = mAdapterType1.get(position).getNoticeDiplomaId();
                            request(_DEL_ENTRY_NOTICE);
                        }

                        @Override
                        public void onClickLeft() {

                        }
                    });
                    dialog.show();
                }
            });

            mHolder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares this row's item directly, without opening the pager.
                    mShareController.shareWXChat(bean);
                }
            });

            // A month header shows on the first row and wherever the first 7 characters of
            // createTime differ from the row above. Two rows with the prefix "YYYY-MM" equal share
            // one header. createTime must be at least 7 characters long.
            if (position == 0) {
                mHolder.layout_head.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.equals(get(position - 1).getCreateTime().substring(0, 7), get(position).getCreateTime().substring(0, 7))) {
                    mHolder.layout_head.setVisibility(View.GONE);
                } else {
                    mHolder.layout_head.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class ViewHolderType1 extends AbstractViewHolder<BeanENPhoto> {

        private View layout;      //列表
        private View layout_head;  //月 顶部时间节点
        private TextView month;     //月
        private TextView date;      //日
        private TextView time;      //时分
        private TextView student_name;  //被通知人

        private ImageButton btn_delete;
        private ImageButton btn_share;

        ViewHolderType1(ViewGroup parent) {
            super(parent, R.layout.en_listview_history_2);
            layout = itemView.findViewById(R.id.layout);

            layout_head = itemView.findViewById(R.id.layout_head);
            month = itemView.findViewById(R.id.month);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            student_name = itemView.findViewById(R.id.student_name);

            btn_delete = itemView.findViewById(R.id.btn_delete);
            btn_share = itemView.findViewById(R.id.btn_share);
        }

        @Override
        public void setData(BeanENPhoto mBean) {
            // Relies on fixed positions in createTime: month digits at 5-6, day at 8-9 and
            // hour:minute at 11-15. Strings shorter than 16 characters would fail here.
            month.setText(UtilTime.getMonth(mBean.getCreateTime()));
            time.setText(mBean.getCreateTime().subSequence(11, 16));
            date.setText(mBean.getCreateTime().subSequence(5, 7) + "月" + mBean.getCreateTime().subSequence(8, 10) + "日");

            student_name.setText(mBean.getStudentName());
        }
    }

    /**
     * Runs only on the list adapter, because delete is reachable only from list rows. Walking
     * backwards keeps indices not yet visited valid as rows are removed, and every row with the
     * deleted id is dropped, not just the tapped one.
     */
    private void removePosition() {
        ArrayList<BeanENPhoto> datas = (ArrayList<BeanENPhoto>) mAdapterType1.getData();
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(datas.get(i).getNoticeDiplomaId(), delNoticeId)) {
                mAdapterType1.remove(i);
            }
        }

        // A full refresh is needed because a row's month header depends on the row above it, and
        // removals change which row is above.
        mAdapterType1.notifyDataSetChanged();

        if (mAdapterType1.getDataSize() == 0) {
            mAdapterType1.showEmpty();
        }
    }
}
