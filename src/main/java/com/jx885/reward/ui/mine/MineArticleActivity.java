/*
 * Lists the user's own articles page by page in a PLRecyclerView, under a header that offers to
 * write a new article and shows a WeChat binding prompt when no union ID is stored. getData,
 * pull-to-refresh and the error-view retry all start request GET_ARTICLE. Its background step
 * fetches the current pageNum, and onSuccess or onFailure fills the adapter, moves pageNum on and
 * clears isGetData. isGetData is a single in-flight guard shared by every trigger, so a second
 * trigger only shows a wait toast. The activity registers with WeixinBindController on create and
 * unregisters on destroy, so the prompt follows binding changes. When the list's end comes into
 * view, getData loads the next page.
 */
package com.jx885.reward.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.controller.IWeixinBindChangeListener;
import com.jx885.reward.controller.WeixinBindController;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.response.ArticleResponse;
import com.jx885.reward.model.BeanInformation;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.article.ArticleDetailsActivity;
import com.jx885.reward.ui.view.ViewWXBind;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.Configure;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;
import com.pengl.PLRecyclerView.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class MineArticleActivity extends BaseActivity implements IWeixinBindChangeListener {
    /**
     * Request code that doInBackground, onSuccess and onFailure use to tell this fetch apart from
     * requests the base class handles.
     */
    private static final int GET_ARTICLE = 8;//我的文章

    private Adapter mAdapter;
    /**
     * True from the start of a fetch until onSuccess or onFailure handles GET_ARTICLE; it blocks
     * overlapping fetches.
     */
    private boolean isGetData = false;
    /**
     * The 1-based page to request next; reset to 1 on refresh and advanced only when a full page
     * arrives.
     */
    private int pageNum = 1;

    private int imageW, imageH;

    private ViewWXBind mViewBindTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_article);
        super.onCreate(savedInstanceState);

        Common.setStatusBarColor(this, R.color.actionbar_bg_aiticle);

        Toolbar actionbar = findViewById(R.id.actionbar);
        actionbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WeixinBindController.getInstance()
                .registerWeixinBindListener(this);

        // Thumbnail size for every row's image load, computed once here.
        imageW = Common.getPixels(120);
        imageH = Common.getPixels(90);

        // getData calls mAdapter, which is assigned in initView, so initView must have run before
        // this point.
        pageNum = 1;
        getData();
    }

    @Override
    public void initView() {
        super.initView();
        PLRecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mAdapter = new Adapter();

        mRecyclerView.setLayoutManager(new PLLinearLayoutManager(this));
        mRecyclerView.setAdapterWithLoading(mAdapter);
        // Pull-to-refresh restarts from page 1 unless a fetch is already running.
        mRecyclerView.setRefreshListener(() -> {
            if (isGetData) {
                UtilToast.show("请稍候...");
                return;
            }
            pageNum = 1;
            getData();
        });
        mRecyclerView.setLoadMoreListener(this::getData);
        mRecyclerView.configureView(new Configure() {
            @Override
            public void configureLoadingView(View loadingView) {
            }

            @Override
            public void configureEmptyView(View emptyView) {
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void configureErrorView(View errorView) {
                // The retry calls request directly instead of getData, so it skips showLoading and
                // clear but still sets the same guard and resets to page 1.
                errorView.setOnClickListener(v -> {
                    if (isGetData) {
                        UtilToast.show("请稍候...");
                        return;
                    }
                    isGetData = true;
                    pageNum = 1;
                    request(GET_ARTICLE);
                });
            }

            @Override
            public void configureLoadMoreView(View loadMoreView) {
            }

            @Override
            public void configureNoMoreView(View noMoreView) {
                noMoreView.setVisibility(View.GONE);
            }

            @Override
            public void configureLoadMoreFailedView(View loadMoreFailedView) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeixinBindController.getInstance()
                .unRegisterWeixinBindListener(this);
    }

    @Override
    public void onWeixinBindChange(BeanWXUser bean) {
        // Reads the stored union ID, not the passed bean. mViewBindTips is assigned when the
        // header view is created, so this expects the header to exist.
        if (TextUtils.isEmpty(UserPreferences.getWxUnionid()))
            mViewBindTips.setVisibility(View.VISIBLE);
        else
            mViewBindTips.setVisibility(View.GONE);
    }

    private void getData() {
        if (isGetData) {
            UtilToast.show("请稍候...");
            return;
        }
        // Only the first page clears the list and shows the loading state; later pages append to
        // what is shown.
        if (pageNum == 1) {
            mAdapter.showLoading();
            mAdapter.clear();
        }
        isGetData = true;
        request(GET_ARTICLE);
    }

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        if (requestCode == GET_ARTICLE) {
            // The background step reads pageNum when it runs, so pageNum must stay unchanged until
            // the response is handled.
            return JX885Action.getMyNewlist(pageNum, null);
        }
        return super.doInBackground(requestCode, param);
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == GET_ARTICLE) {
            ArticleResponse response = (ArticleResponse) object;
            if (response.isSuccess()) {
                // A first page always rebuilds the list with a fresh header before adding rows,
                // dropping rows from any earlier load.
                if (pageNum == 1) {
                    mAdapter.clear();
                    mAdapter.addHeader(new ViewHolderHeader());
                }
                List<BeanInformation> list = response.getArticleList();
                if (list == null || list.size() <= 0) {
                    // On page 1 an empty list leaves only the header; the library's empty view is
                    // hidden in configureEmptyView, so the header is all that shows.
                    if (pageNum == 1) mAdapter.addAll(new ArrayList<>());
                    else mAdapter.showNoMore();
                } else {
                    mAdapter.addAll(list);
                    // A page is treated as full at 15 rows. For example, 15 rows move pageNum from
                    // 1 to 2 for the next load, while 9 rows show the end marker.
                    if (list.size() < 15) mAdapter.showNoMore();
                    else pageNum++;
                }
            } else {
                // A response flagged as unsuccessful is handled like an empty one: page 1 shows
                // only the header and later pages show the end marker.
                if (pageNum == 1) {
                    mAdapter.clear();
                    mAdapter.addHeader(new ViewHolderHeader());
                    mAdapter.addAll(new ArrayList<>());
                } else mAdapter.showNoMore();
            }
            isGetData = false;
        }
        // The base class sees every success, GET_ARTICLE included, unlike failures below.
        super.onSuccess(requestCode, object);
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        if (requestCode == GET_ARTICLE) {
            isGetData = false;
            if (pageNum == 1) {
                mAdapter.clear();
                mAdapter.addHeader(new ViewHolderHeader());
                mAdapter.addAll(new ArrayList<>());
            } else mAdapter.showNoMore();
        } else {
            // Only other request codes reach the base failure handling; GET_ARTICLE failures are
            // handled fully above.
            super.onFailure(requestCode, state, object);
        }
    }

    /**
     * item点击
     */
    private void onItemClick(BeanInformation bean) {
        int userId = UserPreferences.getUserId();
        Intent intent = new Intent(this, ArticleDetailsActivity.class);
        // The detail URL joins the information base URL with the article ID and the user ID;
        // sharing is offered only for a positive user ID.
        String url = BaseAction.getUrlInformation() + "/Wx_Newinfo_App.aspx?id=" + bean.getID() + "&jlid=" + userId;
        intent.putExtra("url", url);
        intent.putExtra("isShowShare", userId > 0);
        intent.putExtra("information", bean);
        // shflag 0, 1 and 2 each pick a share title; any other value leaves shareTitle unset.
        int type = bean.getShflagToInt();
        if (type == 0)
            intent.putExtra("shareTitle", getString(R.string.article_mine_renew_ing));
        else if (type == 1)
            intent.putExtra("shareTitle", getString(R.string.article_mine_renew_share));
        else if (type == 2)
            intent.putExtra("shareTitle", getString(R.string.article_mine_renew_no));
        startActivity(intent);
    }


    /**
     * Header row, recreated on each first-page load; every creation reassigns the mViewBindTips
     * that onWeixinBindChange uses.
     */
    private class ViewHolderHeader implements SectionItem {
        private View information_head_mine_reply;

        @Override
        public View createView(ViewGroup parent) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_article_mine_head, parent, false);
            mViewBindTips = convertView.findViewById(R.id.weixin_bind_tips);
            // Both header buttons open the same new-article screen.
            convertView.findViewById(R.id.information_head_mine_send).setOnClickListener(v -> {
                Intent intent = new Intent(mContext, MineArticleNewActivity.class);
                startActivity(intent);
            });
            information_head_mine_reply = convertView.findViewById(R.id.information_head_mine_reply);
            information_head_mine_reply.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, MineArticleNewActivity.class);
                startActivity(intent);
            });
            return convertView;
        }

        @Override
        public void onBind() {
            // The write-an-article prompt shows only while the adapter holds no article rows, for
            // example on an empty first page.
            if (mAdapter.getDataSize() > 0) information_head_mine_reply.setVisibility(View.GONE);
            else information_head_mine_reply.setVisibility(View.VISIBLE);

            // Shows the binding prompt when no union ID is stored, the same rule
            // onWeixinBindChange applies later.
            if (TextUtils.isEmpty(UserPreferences.getWxUnionid()))
                mViewBindTips.setVisibility(View.VISIBLE);
            else
                mViewBindTips.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends AbstractViewHolder<BeanInformation> {
        private View layout;
        private ImageView info_image;
        private TextView info_title;
        private TextView info_time;
        private View info_count_layout;
        private TextView info_status;
        private TextView info_count_review;
        private TextView info_count_share;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.listview_article_mine);
            layout = itemView.findViewById(R.id.layout);
            info_image = itemView.findViewById(R.id.info_image);
            info_title = itemView.findViewById(R.id.info_title);
            info_time = itemView.findViewById(R.id.info_time);
            info_status = itemView.findViewById(R.id.info_status);
            info_count_layout = itemView.findViewById(R.id.info_count_layout);
            info_count_review = itemView.findViewById(R.id.info_count_review);
            info_count_share = itemView.findViewById(R.id.info_count_share);
        }

        @Override
        public void setData(BeanInformation bean) {
            info_title.setText(Common.doNullStr(bean.getTitle()));
            info_time.setText(Common.doNullStr(bean.getModitime()));

            // The image path from the bean is appended to the server base from DefaultPreferences;
            // if the load fails, the grey logo shows instead.
            Glide.with(info_image.getContext()).load(DefaultPreferences.getNetServer() + bean.getSmallImgs())
                    .error(R.mipmap.ic_logo_4_3_grey)
                    .override(imageW, imageH)
                    .centerCrop().dontAnimate().into(info_image);

            // Status by shflag: 0 shows the in-review text, 2 shows the rejection text with the
            // memo in red, and 1 or any other value shows no text. Counts show only for 1 and
            // unknown values; INVISIBLE hides them but keeps the row height.
            int type = bean.getShflagToInt();
            if (type == 0) {
                info_status.setText(R.string.article_mine_status_ing);
                info_status.setTextColor(getResources().getColor(R.color.text_666));

                info_count_layout.setVisibility(View.INVISIBLE);
            } else if (type == 1) {
                info_status.setText("");
                info_status.setTextColor(getResources().getColor(R.color.text_999));

                info_count_layout.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                info_status.setText(getString(R.string.article_mine_status_no, Common.doNullStr(bean.getMemo())));
                info_status.setTextColor(getResources().getColor(R.color.colorRed));

                info_count_layout.setVisibility(View.INVISIBLE);
            } else {
                info_status.setText("");
                info_status.setTextColor(getResources().getColor(R.color.text_999));

                info_count_layout.setVisibility(View.VISIBLE);
            }

            info_count_review.setText(getString(R.string.information_list_readcount, Common.doNullStr(bean.getYdcount())));//阅读
            // The reward amount arrives as a string and is parsed to a double, then formatted back
            // for display.
            info_count_share.setText(getString(R.string.information_list_rewardcount, Common.double2string(Common.string2double(bean.getLaudMoney())))); //转发、赏金
        }
    }

    public class Adapter extends AbstractAdapter<BeanInformation, ViewHolder> {
        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            final BeanInformation bean = get(position);
            holder.setData(bean);
            // The listener is set on every bind, so a recycled holder opens the article it
            // currently shows.
            holder.layout.setOnClickListener(v -> onItemClick(bean));
        }
    }
}
