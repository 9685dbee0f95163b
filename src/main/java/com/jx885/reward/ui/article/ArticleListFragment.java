/*
 * Shows a paged list of articles from JX885Action.getNewlist, fifteen per page, filtered by the
 * showType argument and optionally by a search term or sort order. Every entry point checks
 * isApiGetIng first: first load, load-more, error retry, getData, setSearchField and setOrderBy.
 * While a request is running it refuses with a toast; otherwise it sets the flag and calls
 * request(GET_ARTICLE). doInBackground reads pageNum, searchField and orderByType at that moment,
 * and onSuccess or onFailure clears the flag. Tapping a row either jumps to a pinned article's
 * link or opens ArticleDetailsActivity.
 */
package com.jx885.reward.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.util.Common;
import com.jx885.library.util.ICallBack;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseFragment;
import com.jx885.library.view.RoundedImageView;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.response.ArticleResponse;
import com.jx885.reward.model.BeanInformation;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLLinearLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.List;

public class ArticleListFragment extends BaseFragment {
    public static final String TAG = ArticleListFragment.class.getSimpleName();
    /**
     * Request id passed through request, doInBackground, onSuccess and onFailure.
     */
    private final int GET_ARTICLE = 8;
    private PLRecyclerView mRecycler;
    private Adapter mAdapter;
    private int imageW, imageH;
    /**
     * Page the next request asks for; reset to 1 by getData(1), search and sort, and raised in
     * onSuccess only after a full page.
     */
    private int pageNum=1;

    private int showType=0;


    private String searchField;
    private int orderByType = 0;
    /**
     * Guards against overlapping loads: set before each request and cleared only in onSuccess or
     * onFailure for GET_ARTICLE.
     */
    private boolean isApiGetIng=false;
    /**
     * Sent negated as the last getNewlist argument; load-more leaves it at whatever value was last
     * set.
     */
    private boolean isPullRefresh=false;
    /**
     * Called only after a page-1 result or page-1 failure; later pages never call it.
     */
    private ICallBack callback;

    /**
     * showType goes into the arguments Bundle and is read back in onActivityCreated.
     */
    public static ArticleListFragment newInstance(int showType) {
        ArticleListFragment f = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Inside ArticleSearchActivity the plain recycler layout is used; both layouts must
        // contain R.id.recycler.
        if (getActivity() instanceof ArticleSearchActivity) {
            v = inflater.inflate(R.layout.fragment_recyclerview, null);
        } else {
            v = inflater.inflate(R.layout.fragment_article_list, null);
        }
        mRecycler=v.findViewById(R.id.recycler);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showType = getArguments().getInt("showType");
        // The adapter must exist before getData below, which calls mAdapter.showLoading and clear.
        mAdapter = new Adapter();
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);
        // Load-more requests the current pageNum, which onSuccess already advanced after the last
        // full page.
        mRecycler.setLoadMoreListener(() -> {
            if(isApiGetIng){
                UtilToast.show("请稍候...");
                return;
            }
            isApiGetIng=true;
            request(GET_ARTICLE);
        });

        mRecycler.configureErrorView(errorView -> {
            // Retry after an error repeats the same pageNum and marks the request as a pull
            // refresh.
            errorView.setOnClickListener(v -> {
                if(isApiGetIng){
                    UtilToast.show("请稍候...");
                    return;
                }
                isApiGetIng=true;
                isPullRefresh=true;
                request(GET_ARTICLE);
            });
        });
        imageW = Common.getPixels(88);//图片宽
        imageH = Common.getPixels(66);//图片高
        // First load of page 1, not a pull refresh, with an empty callback.
        getData(1, false, os -> {
        });
    }

    /**
     * Page 1 clears the list and shows loading before the request, while other pages append. The
     * callback is kept for onSuccess and onFailure.
     */
    public void getData(int page, boolean isPullRefresh,ICallBack callBack) {
        if(isApiGetIng){
            UtilToast.show("请稍候...");
            return;
        }
        pageNum=page;
        if(pageNum==1){
            mAdapter.showLoading();
            mAdapter.clear();
        }
        callback=callBack;
        isApiGetIng=true;
        this.isPullRefresh=isPullRefresh;
        request(GET_ARTICLE);
    }

    /**
     * @return false when the search is refused because a load is still running
     */
    public boolean setSearchField(String searchField) {
        if(isApiGetIng){
            UtilToast.show("请稍候...");
            return false;
        }
        // Starting a search restarts at page 1 with order type 0, so an earlier setOrderBy choice
        // is dropped.
        isApiGetIng=true;
        this.searchField = searchField;
        pageNum=1;
        orderByType=0;
        mAdapter.showLoading();
        mAdapter.clear();
        request(GET_ARTICLE);
        return true;
    }
    /**
     * 排序
     */
    public void setOrderBy(int type) {
        if(isApiGetIng){
            UtilToast.show("请稍候...");
            return;
        }
        isApiGetIng=true;
        // Sorting clears the search term, so these two setters never leave a search and a sort
        // active together.
        searchField = "";
        pageNum=1;
        this.orderByType=type;
        mAdapter.showLoading();
        mAdapter.clear();
        request(GET_ARTICLE);
    }

    @Override
    public Object doInBackground(final int requestId, String action)
            throws HttpException {
        switch (requestId) {
            case GET_ARTICLE:
                // Page size 15 must match the end-of-list test in onSuccess; isPullRefresh is
                // negated, so a normal load sends true and a pull refresh sends false.
                return JX885Action.getNewlist(pageNum,15,showType,searchField, orderByType,isPullRefresh?false:true);
        }
        return super.doInBackground(requestId, action);
    }

    public class ViewHolder
            extends AbstractViewHolder<BeanInformation> {
        View layout, stick_top;
        RoundedImageView info_image;
        TextView info_title, info_count_review, info_count_share;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.listview_article);
            layout = itemView.findViewById(R.id.layout);
            stick_top = itemView.findViewById(R.id.stick_top);
            info_image = itemView.findViewById(R.id.info_image);
            info_title = itemView.findViewById(R.id.info_title);
            info_count_review = itemView.findViewById(R.id.info_count_review);
            info_count_share = itemView.findViewById(R.id.info_count_share);
        }

        @Override
        public void setData(BeanInformation article) {
            info_title.setText(Common.doNullStr(article.getTitle()));
            // The image URL is the server prefix from DefaultPreferences joined to the article's
            // small image path, resized to the imageW by imageH computed from Common.getPixels.
            Glide.with(info_image.getContext())
                    .load(DefaultPreferences.getNetServer() + article.getSmallImgs())
                    .placeholder(R.mipmap.ic_logo_4_3_grey)
                    .error(R.mipmap.ic_logo_4_3)
                    .override(imageW, imageH)
                    .centerCrop()
                    .dontAnimate()
                    .into(info_image);

            // Pinned rows (hot 2 or 3) get the top badge, and those without a urlPath hide their
            // read count and reward amount; all other rows show both.
            boolean showCountInfoLayout = true;
            if (article.getHot() == 2 || article.getHot() == 3) {
                stick_top.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(article.getUrlPath())) {
                    showCountInfoLayout = false;
                }
            } else {
                stick_top.setVisibility(View.GONE);
            }
            if (showCountInfoLayout) {
                info_count_review.setText(Common.doNullStr(article.getYdcount()));
                // Laud money is parsed to a double and reformatted with Common.double2string
                // before it fills the string resource.
                info_count_share.setText(getString(R.string.information_list_rewardcount,
                        Common.double2string(Common.string2double(article.getLaudMoney()))));
                info_count_review.setVisibility(View.VISIBLE);
                info_count_share.setVisibility(View.VISIBLE);
            } else {
                info_count_review.setText("");
                info_count_share.setText("");
                info_count_review.setVisibility(View.GONE);
                info_count_share.setVisibility(View.GONE);
            }
        }
    }

    public class Adapter
            extends AbstractAdapter<BeanInformation, ViewHolder> {

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            BeanInformation article = get(position);
            holder.setData(article);
            // The listener captures this position's article, so a tap opens the row that was
            // bound.
            holder.layout.setOnClickListener(v -> OnItemClick(article));
        }

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
    }


    /**
     * Pinned articles with a link go through App.jumpToActivity. Others open
     * ArticleDetailsActivity with an information URL carrying the article id and user id. Sharing
     * is offered only when the user id is above 0, so with no stored id (0) there is no share.
     */
    private void OnItemClick(BeanInformation article) {
        int userId = UserPreferences.getUserId();
        String urlPath = article.getUrlPath();
        if ((article.getHot() == 2 || article.getHot() == 3) && !TextUtils.isEmpty(urlPath)) {
            App.jumpToActivity(mContext, urlPath);
        } else {
            Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
            String url = BaseAction.getUrlInformation() + "/Wx_Newinfo_App.aspx?id="
                    + article.getID() + "&jlid=" + userId;
            intent.putExtra("url", url);
            intent.putExtra("isShowShare", userId > 0);
            intent.putExtra("information", article);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(int requestId, Object data) {
        switch (requestId) {
            case GET_ARTICLE:
                ArticleResponse articleResp = (ArticleResponse) data;
                if(articleResp.isSuccess()){
                    // Page 1 is cleared again here because a retry or load-more on page 1 did not
                    // clear it before the request.
                    if (pageNum == 1) {
                        mAdapter.clear();
                        if(callback!=null){
                            callback.onCallBack();
                        }
                    }
                    List<BeanInformation> articleList=articleResp.getArticleList();
                    if(articleList!=null&&articleList.size()>0){
                        mAdapter.addAll(articleList);
                        // Fewer than 15 items ends the list; a full page moves pageNum on.
                        // Example: page 2 returning 15 items sets pageNum to 3, while 7 items
                        // shows no more and leaves it at 2.
                        if(articleList.size()<15){
                            mAdapter.showNoMore();
                        }else{
                            pageNum++;
                        }
                    }else{
                        mAdapter.showNoMore();
                    }
                }else {
                    // An unsuccessful response on page 1 shows the error view with the server's
                    // text; on later pages it only ends the list.
                    if(pageNum==1){
                        mAdapter.showError(articleResp.getErrInfo());
                        if(callback!=null){
                            callback.onCallBack();
                        }
                    }else{
                        mAdapter.showNoMore();
                    }
                }
                // Cleared after the adapter is updated, so the next request can start.
                isApiGetIng=false;
                break;
        }
        super.onSuccess(requestId, data);
    }

    @Override
    public void onFailure(int requestId, int errCode, Object errMsg) {
        switch (requestId) {
            case GET_ARTICLE:
                isApiGetIng=false;
                // Only page 1 shows the error view and calls the callback; a failed later page
                // just clears the flag and leaves pageNum unchanged.
                if(pageNum==1){
                    mAdapter.showError(HttpUtils.getFailureDesc(errCode, errMsg));
                    if(callback!=null){
                        callback.onCallBack();
                    }
                }
                // Returns before reaching the base class handler for this request.
                return;
        }
        super.onFailure(requestId, errCode, errMsg);
    }
}
