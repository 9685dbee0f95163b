/*
 * Shows a paged history of generated notice images, either as a two-column grid of thumbnails or
 * as a list grouped under month headers, and an options-menu item switches between the two. Every
 * load goes through request(what), and the doInBackground, onSuccess and onFailure overrides
 * branch on the _GET_DIPLOMA_LIST or _DEL_DIPLOMA code. pageNum and showType are shared
 * state: pageNum is reset to 1 before any fresh load and advanced only after a page that is not
 * the last, and showType decides which of the two adapters every callback writes to. Tapping an
 * item opens DCShareActivity on the whole loaded list, and the list view also offers sharing and a
 * confirmed delete.
 */
package com.jx885.module.certificate.diploma;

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
import com.jx885.module.certificate.model.BeanDCTemplateCommon;
import com.jx885.module.certificate.model.BeanENPhoto;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLGridLayoutManager;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DCHistoryActivity extends BaseActivity {
    /**
     * Request codes passed to request(); doInBackground, onSuccess and onFailure branch on them,
     * so the two values must stay distinct.
     */
    private final int _GET_DIPLOMA_LIST = 8;
    private final int _DEL_DIPLOMA = 18;
    private PLRecyclerView mRecycler;
    private AdapterType0 mAdapterType0;
    private AdapterType1 mAdapterType1;
    /**
     * Next page to fetch, starting at 1. It is reset to 1 for a refresh or a view switch and
     * incremented only in onSuccess when more pages remain, which is what allows onLoadMore to
     * send a request.
     */
    private int pageNum = 1;
    /**
     * 0 selects the grid adapter mAdapterType0 and 1 selects the list adapter mAdapterType1. Only
     * the adapter matching the current value is sure to exist, because mAdapterType1 is first
     * built when the user switches to the list.
     */
    private int showType = 0;
    private BeanDCTemplateCommon mBeanDCTemplateCommon;
    private DCShareController mShareController;

    MenuItem menuListType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.en_activity_history);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The template width and height in this bean fix the thumbnail aspect ratio in
        // ViewHolderType0, and the bean is forwarded unchanged to DCShareActivity.
        mBeanDCTemplateCommon = (BeanDCTemplateCommon) getIntent().getSerializableExtra("BeanDCTemplateCommon");

        mShareController = DCShareController.getInstance(mContext);

        // The first load fetches page 1 into whichever adapter initView built.
        pageNum = 1;
        request(_GET_DIPLOMA_LIST);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void start(Context activity, BeanDCTemplateCommon beanDCTemplateCommon) {
        Intent intent = new Intent();
        intent.setClass(activity, DCHistoryActivity.class);
        intent.putExtra("BeanDCTemplateCommon", beanDCTemplateCommon);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        mRecycler = findViewById(R.id.recycler);
        // showType is still 0 on first creation, so the grid adapter is the one normally built
        // here.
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
                pageNum = 1;
                request(_GET_DIPLOMA_LIST);
            }
        });

        mRecycler.setLoadMoreListener(new PLRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNum stays 1 until a first page loads successfully, so a load-more fired
                // before that is ignored instead of fetching page 1 a second time.
                if (pageNum > 1)
                    request(_GET_DIPLOMA_LIST);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.en_menu_history, menu);
        menuListType = menu.findItem(R.id.action_en_listtype);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switches between grid and list. It builds a fresh adapter for the new type and changes
        // the padding: 8 on each side for the grid gutters, none for the list. It then reloads
        // from page 1, because the new adapter starts empty.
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
            request(_GET_DIPLOMA_LIST);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Object doInBackground(int what, String requestUrl) throws HttpException {
        if (what == _GET_DIPLOMA_LIST) {
            if (showType == 1) {
                // The loading state shows only for a first page going into an empty adapter, so a
                // pull-to-refresh keeps the current items visible.
                if (pageNum == 1 && mAdapterType1.getItemCount() == 0)
                    mAdapterType1.showLoading();
            } else {
                if (pageNum == 1 && mAdapterType0.getItemCount() == 0)
                    mAdapterType0.showLoading();
            }
            return NoticeDiplomaAction.queryMyNoticeDiploma(2, pageNum);
        } else if (what == _DEL_DIPLOMA) {
            // delDiplomaId is set by the delete dialog just before request(_DEL_DIPLOMA), so
            // this sends the id that was confirmed.
            return NoticeDiplomaAction.deleteNoticeDiploma(delDiplomaId);
        } else
            return super.doInBackground(what, requestUrl);
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == _GET_DIPLOMA_LIST) {
            ENHistoryResponse mResponse = (ENHistoryResponse) result;

            if (mResponse.isSucc()) {
                List<BeanENPhoto> data = mResponse.getData();
                // On page 1, an empty result shows the empty state and returns early, leaving
                // pageNum at 1 so load-more stays inactive. A non-empty result clears the old
                // items first, so a refresh replaces the list instead of appending to it.
                if (pageNum == 1) {
                    if (data == null || data.size() == 0) {
                        if (showType == 1) {
                            mAdapterType1.showEmpty();
                        } else {
                            mAdapterType0.showEmpty();
                        }
                        return;
                    }
                    if (showType == 1) {
                        mAdapterType1.clear();
                    } else {
                        mAdapterType0.clear();
                    }
                }
                if (showType == 1) {
                    mAdapterType1.addAll(data);
                } else {
                    mAdapterType0.addAll(data);
                }

                // The last page is detected when fewer than 10 items came back or the server's
                // page number has reached its page count. For example, page 3 of 3 shows no-more
                // whether it holds 4 items or exactly 10; only a full page before the last
                // increments pageNum.
                if (data == null || data.size() < 10 || (mResponse.getPage() != null &&
                        mResponse.getPage().getPageNumber() >= mResponse.getPage().getPageCount())) {
                    if (showType == 1) {
                        mAdapterType1.showNoMore();
                    } else {
                        mAdapterType0.showNoMore();
                    }
                } else {
                    pageNum++;
                }

            } else {
                // Server-reported failure. On page 1 the message replaces the list. On later pages
                // a retryable load-more error is shown while the page info says more pages remain;
                // otherwise the end marker is shown.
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
        } else if (what == _DEL_DIPLOMA) {
            // Closes the blocking load dialog that the delete confirmation opened, before the
            // outcome is handled.
            PLDialogLoad.dismiss(mContext);
            BaseResponse mResponse = (BaseResponse) result;
            if (mResponse.isSucc()) {
                removePosition();
            } else {
                UtilToast.showErr(mResponse.getErrInfo());
            }
        }
        super.onSuccess(what, result);
    }

    @Override
    public void onFailure(int what, int errorType, Object object) {
        // A transport failure of the list request shows an error state in the current adapter on
        // page 1 and a retryable load-more failure on later pages. Other codes fall through to the
        // base handling.
        if (what == _GET_DIPLOMA_LIST) {
            if (pageNum > 1) {
                if (showType == 1) {
                    mAdapterType1.loadMoreFailed();
                } else {
                    mAdapterType0.loadMoreFailed();
                }
            } else if (showType == 1) {
                mAdapterType1.showError(HttpUtils.getFailureDesc(errorType, object));
            } else {
                mAdapterType0.showError(HttpUtils.getFailureDesc(errorType, object));
            }
        } else {
            super.onFailure(what, errorType, object);
        }
    }

    //region 删除操作

    private String delDiplomaId;

    /**
     * Removes every list item whose notice id equals delDiplomaId. It walks backwards so that
     * removing index i does not shift the indices still to be checked. Only the list adapter is
     * touched, because only its rows carry a delete button. When nothing remains, the empty state
     * is shown.
     */
    private void removePosition() {
        ArrayList<BeanENPhoto> data = (ArrayList<BeanENPhoto>) mAdapterType1.getData();

        for (int i = data.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(data.get(i).getNoticeDiplomaId(), delDiplomaId)) {
                mAdapterType1.remove(i);
            }
        }

        mAdapterType1.notifyDataSetChanged();

        if (mAdapterType1.getDataSize() == 0) {
            mAdapterType1.showEmpty();
        }
    }

    //endregion

    //region 显示列表类型1

    private class AdapterType1 extends AbstractAdapter<BeanENPhoto, ViewHolderType1> {
        @Override
        protected ViewHolderType1 onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolderType1(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolderType1 holder, final int position) {
            final BeanENPhoto bean = get(position);

            holder.setData(bean);

            // Opens the share pager on the full loaded list, starting at the tapped row.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DCShareActivity.start(mContext, mBeanDCTemplateCommon, (ArrayList<BeanENPhoto>) mAdapterType1.getData(), position);
                }
            });

            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PLDialog mDialog = new PLDialog(mContext);
                    mDialog.setData("删除提示", "您确定要删除这条记录吗？", "取消", "删除");
                    mDialog.setCallBack(new PLDialog.PLDialogCallBack() {
                        @Override
                        public void onClickLeft() {
                        }

                        @Override
                        public void onClickRight() {
                            // The id is read when the user confirms and is kept in a field,
                            // because doInBackground receives no item argument.
                            PLDialogLoad.show(mContext);
                            delDiplomaId = mAdapterType1.get(position).getNoticeDiplomaId();
                            request(_DEL_DIPLOMA);
                        }
                    });
                    mDialog.show();
                }
            });

            holder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareController.shareWXChat(bean);
                }
            });

            // 设置日期显示
            if (position == 0) {
                holder.layout_head.setVisibility(View.VISIBLE);
            } else {
                // The month header shows on the first row and wherever the first seven characters
                // of createTime differ from the previous row's. Rows are therefore grouped by
                // month only as far as the server returns them in order.
                String pre = get(position - 1).getCreateTime().substring(0, 7);
                String cur = get(position).getCreateTime().substring(0, 7);
                if (TextUtils.equals(pre, cur)) {
                    holder.layout_head.setVisibility(View.GONE);
                } else {
                    holder.layout_head.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class ViewHolderType1 extends AbstractViewHolder<BeanENPhoto> {

        private View layout, layout_head;
        private ImageButton btn_delete, btn_share;
        private TextView month, date, time, student_name;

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
        public void setData(BeanENPhoto data) {
            month.setText(UtilTime.getMonth(data.getCreateTime()));
            // createTime is sliced at fixed offsets: 11 to 16 for the time, 5 to 7 for the month
            // and 8 to 10 for the day. It must be at least 16 characters long in that layout, or
            // subSequence throws.
            time.setText(data.getCreateTime().subSequence(11, 16));
            date.setText(data.getCreateTime().subSequence(5, 7) + "月" + data.getCreateTime().subSequence(8, 10) + "日");

            student_name.setText(data.getStudentName());
        }
    }
    //endregion

    //region 显示列表类型0

    private class AdapterType0 extends AbstractAdapter<BeanENPhoto, ViewHolderType0> {
        int templateW = 0;

        AdapterType0() {
            // Column width for two columns with three 8-unit gaps (left, middle and right),
            // matching the grid padding set in onOptionsItemSelected. For example, if widthPixels
            // is 1080 and Common.getPixels(8) returns 24, templateW = (1080 - 72) / 2 = 504.
            templateW = (getResources().getDisplayMetrics().widthPixels - Common.getPixels(8) * 3) / 2;
        }

        @Override
        protected ViewHolderType0 onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolderType0(parent, templateW);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolderType0 holder, final int position) {
            BeanENPhoto bean = get(position);

            holder.setData(bean);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DCShareActivity.start(mContext, mBeanDCTemplateCommon, (ArrayList<BeanENPhoto>) mAdapterType0.getData(), position);
                }
            });
        }
    }

    private class ViewHolderType0 extends AbstractViewHolder<BeanENPhoto> {

        private View layout;
        private ImageView template;
        private int templateW = 0;

        ViewHolderType0(ViewGroup parent, int templateW) {
            super(parent, R.layout.en_listview_history_1);

            this.templateW = templateW;
            layout = itemView.findViewById(R.id.layout);
            template = itemView.findViewById(R.id.template);
        }

        @Override
        public void setData(BeanENPhoto data) {
            // The height keeps the template's aspect ratio using integer math. For example,
            // templateW 504 with a 600x800 template gives 504 * 800 / 600 = 672.
            template.getLayoutParams().height = templateW * mBeanDCTemplateCommon.getTemplateSizeH() / mBeanDCTemplateCommon.getTemplateSizeW();

            // Glide decodes the image at the template's own size and shows the default image if
            // the URL fails to load.
            Glide.with(mContext)
                    .load(data.getOssUrl())
                    .dontAnimate()
                    .override(mBeanDCTemplateCommon.getTemplateSizeW(), mBeanDCTemplateCommon.getTemplateSizeH())
                    .error(R.drawable.default_loadimage)
                    .into(template);
        }
    }
    //endregion

}
