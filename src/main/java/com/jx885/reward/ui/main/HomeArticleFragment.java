/*
 * Builds the article home screen: a collapsing header holds a banner carousel, a shortcut menu and
 * a laud-total label, and below it sit two tabbed article lists in a ViewPager, all inside a
 * pull-to-refresh layout. onCreateView binds the views and listeners, then onActivityCreated
 * attaches the pager adapter and fires the banner request. The banner's success handler then
 * starts the laud-ranking request, so the two loads always run in that order. An app bar offset
 * listener turns refresh on or off and fades the header as it collapses. The WeChat bind tip is
 * rechecked on creation, on resume and on bind-change callbacks.
 */
package com.jx885.reward.ui.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.ICallBack;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseFragment;
import com.jx885.library.view.VpSwipeRefreshLayout;
import com.jx885.module.certificate.diploma.DCCreateActivity;
import com.jx885.module.certificate.entrynotice.ENCreateActivity;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.controller.IWeixinBindChangeListener;
import com.jx885.reward.controller.WeixinBindController;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.response2.BeanDictionaryMainBanner;
import com.jx885.reward.http.response2.LaudMyRankingResponse;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.TheNewPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.article.ArticleListFragment;
import com.jx885.reward.ui.article.ArticleSearchActivity;
import com.jx885.reward.ui.award.AWCreateActivity;
import com.jx885.reward.ui.graduation.GRCreateActivity;
import com.jx885.reward.ui.web.WebActivity;
import com.jx885.reward.ui.web.WebLrjkActivity;

import java.util.List;

/**
 * 头条主页
 */
public class HomeArticleFragment extends BaseFragment implements View.OnClickListener, IWeixinBindChangeListener {

    public static final String TAG = HomeArticleFragment.class.getSimpleName();

    /**
     * Request codes passed to request(); doInBackground and onSuccess branch on them to tell the
     * banner load from the laud-ranking load.
     */
    private final int _GET_BANNER = 8;
    private final int _GET_MY_LAUD = 28;

    private View actionbar_statusbar_layout;
    private View mViewBindTips;

    private ImageButton btnKF;
    private View statusBar1;
    private View statusBar2;
    private VpSwipeRefreshLayout swipe_layout;
    private View actionbar_search_1;
    private View actionbar_search_2;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Label filled by the laud-ranking response; the offset listener hides it once the header is
     * almost fully collapsed.
     */
    private TextView tvLaudCountTv1;

    private BGABanner mBGABanner;
    private LinearLayout banner_menu;
    private View banner_menu_bg;
    private View collapsing_toolbar_layout;

    private ImageView statusBarH1, statusBarH2;

    /**
     * Pages created lazily by SectionsPagerAdapter.getItem, or restored by the fragment manager
     * after a recreation, and cached here by instantiateItem, so the refresh listener reaches the
     * same instances the pager shows; both stay null until the pager first asks for them.
     */
    private ArticleListFragment frag1 = null;
    private ArticleListFragment frag2 = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_article, null);

        statusBar1 = rootView.findViewById(R.id.actionbar_statusbar_1);
        statusBar2 = rootView.findViewById(R.id.actionbar_statusbar_2);
        statusBarH1 = rootView.findViewById(R.id.actionbar_statusbar_h1);
        statusBarH2 = rootView.findViewById(R.id.actionbar_statusbar_h2);

        actionbar_statusbar_layout = rootView.findViewById(R.id.actionbar_statusbar_layout);
        mViewPager = rootView.findViewById(R.id.container);
        tabLayout = rootView.findViewById(R.id.tabs);

        swipe_layout = rootView.findViewById(R.id.swipe_layout);
        tvLaudCountTv1 = rootView.findViewById(R.id.banner_laud_count_tv1);

        mBGABanner = rootView.findViewById(R.id.banner_guide_content);
        banner_menu = rootView.findViewById(R.id.banner_menu);
        banner_menu_bg = rootView.findViewById(R.id.banner_menu_bg);
        actionbar_search_1 = rootView.findViewById(R.id.actionbar_search_1);
        actionbar_search_2 = rootView.findViewById(R.id.actionbar_search_2);

        collapsing_toolbar_layout = rootView.findViewById(R.id.collapsing_toolbar_layout);

        mViewBindTips = rootView.findViewById(R.id.weixin_bind_tips);

        btnKF = rootView.findViewById(R.id.actionbar_home_btn_kf);

        rootView.findViewById(R.id.banner_menu_award).setOnClickListener(this);
        rootView.findViewById(R.id.banner_menu_entrynotice).setOnClickListener(this);
        rootView.findViewById(R.id.banner_menu_graduation).setOnClickListener(this);
        rootView.findViewById(R.id.banner_menu_diploma).setOnClickListener(this);
        rootView.findViewById(R.id.banner_menu_lrjk).setOnClickListener(this);
        actionbar_search_1.setOnClickListener(this);
        actionbar_search_2.setOnClickListener(this);
        btnKF.setOnClickListener(this);

        // Must run after the lookups above, because it resizes statusBarH1/H2 and moves
        // actionbar_search_1 and btnKF through their layout params.
        setStatusBar();

        // Only installs the banner's adapter and click delegate; the items arrive later through
        // setData in onSuccess.
        showBGABanner();

        // The bind tip shows only while no WeChat unionid is stored; onResume and
        // onWeixinBindChange repeat the same check.
        if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
            mViewBindTips.setVisibility(View.VISIBLE);
        } else {
            mViewBindTips.setVisibility(View.GONE);
        }

        swipe_layout.setProgressViewOffset(true, 0, 100);
        swipe_layout.setColorSchemeResources(
                R.color.material_blue,
                R.color.material_green,
                R.color.material_red,
                R.color.material_yellow);
        // Refreshes the current tab through getData(1, true, callback) and stops the spinner in
        // that callback; every branch with no pager or no cached page stops the spinner at once,
        // so it doesn't keep spinning with nothing loading.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != mViewPager) {
                    if (mViewPager.getCurrentItem() == 0) {
                        if (null != frag1) {
                            frag1.getData(1, true, new ICallBack() {
                                @Override
                                public void onCallBack(Object... object) {
                                    swipe_layout.setRefreshing(false);
                                }
                            });
                        } else {
                            swipe_layout.setRefreshing(false);
                        }
                    } else {
                        if (null != frag2) {
                            frag2.getData(1, true, new ICallBack() {
                                @Override
                                public void onCallBack(Object... object) {
                                    swipe_layout.setRefreshing(false);
                                }
                            });
                        } else {
                            swipe_layout.setRefreshing(false);
                        }
                    }
                } else {
                    swipe_layout.setRefreshing(false);
                }
            }
        });
        AppBarLayout appbar = rootView.findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative as it
                // collapses, so pull-to-refresh only works with the header fully open and doesn't
                // fight the collapse scroll.
                swipe_layout.setEnabled(verticalOffset >= 0);
                // Under the same condition that makes setStatusBar hide
                // actionbar_statusbar_layout, all fading below is skipped.
                if (!Common.isCompatible(Build.VERSION_CODES.KITKAT)) {
                    return;
                }

                Activity activity = getActivity();
                if (null == activity) {
                    return;
                }

                Context context = getContext();
                if (null == context) {
                    return;
                }

                // h_now is the header height still visible. For example, with h_bar 800 and offset
                // -750, h_now is 50, which is at most 80 (h_bar/10), so the laud label gives way
                // to actionbar_search_2.
                float h_bar = collapsing_toolbar_layout.getHeight();
                float h_now = h_bar + verticalOffset;

                if (h_now <= h_bar / 10) {
                    tvLaudCountTv1.setVisibility(View.INVISIBLE);
                    actionbar_search_2.setVisibility(View.VISIBLE);
                } else {
                    tvLaudCountTv1.setVisibility(View.VISIBLE);
                    actionbar_search_2.setVisibility(View.GONE);
                }

                // In the last quarter of the collapse the bars turn colorPrimary and the alpha
                // rises linearly from 0 at h_now = h_bar/4 to 1 at h_now = 0. For example, h_bar
                // 800 and h_now 100 give (200 - 100) / 200 = 0.5.
                if (h_now <= h_bar / 4) {
                    statusBar2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    statusBarH1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    statusBarH2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    actionbar_statusbar_layout.setAlpha((h_bar / 4 - h_now) / (h_bar / 4));
                    banner_menu_bg.setAlpha((h_bar / 4 - h_now) / (h_bar / 4));
                } else {
                    // Above the last quarter the status layout stays fully opaque over a
                    // transparent bar and the menu background is hidden.
                    statusBar2.setBackgroundColor(getResources().getColor(R.color.trans));
                    statusBarH1.setBackgroundColor(getResources().getColor(R.color.default_bg_v2));
                    statusBarH2.setBackgroundColor(getResources().getColor(R.color.default_bg_v2));
                    actionbar_statusbar_layout.setAlpha(1);
                    banner_menu_bg.setAlpha(0);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister call in onStop; onResume registers again.
        WeixinBindController.getInstance().registerWeixinBindListener(this);

        // The child fragment manager makes this fragment the owner of the two article pages.
        mViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));

        // Tabs take their titles from getPageTitle, that is, from sectionTitles.
        tabLayout.setupWithViewPager(mViewPager);

        // 获取BannerAction
        request(_GET_BANNER);
    }

    @Override
    public void onStop() {
        // Removes the listener before the base stop logic runs.
        WeixinBindController.getInstance().unRegisterWeixinBindListener(this);
        super.onStop();
    }

    /**
     * @description 设置状态栏样式
     */
    private void setStatusBar() {
        // Makes the status bar transparent first; the branches below then either lay content under
        // it or fall back to the plain statusBar1 spacer.
        Common.setTransStatusBar(getActivity());
        if (Common.isCompatible(Build.VERSION_CODES.KITKAT)) {
            // h is the status bar height; statusBarBottom comes from Common.getPixels(12) and h2
            // is half of what remains. For example, with h = 72 and statusBarBottom = 36, h2 is
            // 18, and the two spacers of 18 each cover the 36 left over.
            int h = Common.getStatusBarHeight();
            /*
             * 计算状态栏以下模拟盒子高度
             */
            int statusBarBottom = Common.getPixels(12);
            int h2 = h - statusBarBottom;
            h2 = h2 / 2;
            statusBar1.setVisibility(View.GONE);
            ViewGroup.LayoutParams LP1 = statusBarH1.getLayoutParams();
            ViewGroup.LayoutParams LP2 = statusBarH2.getLayoutParams();
            LP2.height = h2;
            LP1.height = h2;
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) actionbar_search_1
                    .getLayoutParams();
            // Pushes the search box and the service button below the status bar by h plus
            // Common.getPixels(8).
            lp1.topMargin = Common.getPixels(8) + h;
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) btnKF
                    .getLayoutParams();
            lp2.topMargin = h + Common.getPixels(8);

            // Bottom padding tops the menu up by getPixels(12) minus h2 and is clamped at 0. With
            // the numbers above it is 36 - 18 = 18; when h2 is larger than getPixels(12), the
            // padding is 0.
            int paddingBottom = Common.getPixels(12) - h2;
            banner_menu.setPadding(0, statusBarBottom, 0, paddingBottom < 0 ? 0 : paddingBottom);
        } else {
            // Without the overlay, the visible statusBar1 spacer takes the status bar's place, and
            // the offset listener returns early, so the hidden layout is never faded.
            statusBar1.setVisibility(View.VISIBLE);
            actionbar_statusbar_layout.setVisibility(View.GONE);
        }
    }

    /**
     * @description 顶部Banner广告
     */
    private void showBGABanner() {
        // Each image is loaded at screen width with its height scaled by its own aspect ratio in
        // integer math; for example, a 750x300 image on a 1080-wide screen is loaded at 1080x432.
        final int imageW = getResources().getDisplayMetrics().widthPixels;
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, BeanDictionaryMainBanner>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, BeanDictionaryMainBanner model, int position) {
                Glide.with(HomeArticleFragment.this.getActivity())
                        .load(model.getImgPath())
                        .override(imageW, imageW * model.getImgHeight() / model.getImgWidth())
                        .centerCrop()
                        .dontAnimate()
                        .into(itemView);
            }
        });
        mBGABanner.setDelegate(new BGABanner.Delegate<ImageView, BeanDictionaryMainBanner>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, BeanDictionaryMainBanner model, int position) {
                // Type 1 jumps inside the app, type 2 opens the in-app web page and type 3 hands
                // the path to any app that handles ACTION_VIEW, with a toast when none does; any
                // other type does nothing.
                int eventType = model.getClickEventType();
                String eventPath = model.getClickEventPath();
                if (eventType == 1) {
                    App.jumpToActivity(mContext, eventPath);
                } else if (eventType == 2) {
                    WebActivity.start(mContext, eventPath);
                } else if (eventType == 3) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(eventPath));
                    try {
                        startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        UtilToast.show("没有可以打开的应用");
                    }
                }
            }
        });
    }

    @Override
    public Object doInBackground(int action, String actionName) throws HttpException {
        // Maps each request code to its network call; any other code falls through to
        // BaseFragment.
        if (action == _GET_BANNER) {
            return JavaDictionaryAction.getMainBanner();
        } else if (action == _GET_MY_LAUD) {
            return JX885Action.getMyLaudRanking();
        }
        return super.doInBackground(action, actionName);
    }

    @Override
    public void onSuccess(int action, Object object) {
        // A result that comes after the fragment has left its activity, because the screen was
        // closed or turned while loading, has no screen to fill.
        if (null == getActivity()) {
            return;
        }
        if (action == _GET_BANNER) {
            // The banner call's result is cast unchecked; a null or empty list leaves the banner
            // untouched.
            List<BeanDictionaryMainBanner> listApps = (List<BeanDictionaryMainBanner>) object;
            if (null != listApps && listApps.size() > 0) {
                int width = listApps.get(0).getImgWidth();
                int height = listApps.get(0).getImgHeight();

                // The whole banner is sized from the first item's aspect ratio at screen width,
                // with the same formula fillBannerItem uses, so the other items are shown in that
                // same box.
                mBGABanner.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels
                        * height / width;
                // 图片数量大于1才自动播放
                mBGABanner.setAutoPlayAble(listApps.size() > 1);
                // The second argument, null, passes no tip texts for the banner items.
                mBGABanner.setData(listApps, null);
            }
            // Started only after the banner result is handled, and also when the list is empty, so
            // the laud total loads even without banners.
            request(_GET_MY_LAUD);
        } else if (action == _GET_MY_LAUD) {
            LaudMyRankingResponse response = (LaudMyRankingResponse) object;
            // The label changes only when the call succeeded and a rank is present; otherwise it
            // keeps its layout text.
            if (response.isSucc() && response.getMyRank() != null) {
                // Html.fromHtml renders the laud amount inside a font tag built from the integer
                // value of colorPrimary.
                tvLaudCountTv1.setText(Html.fromHtml("赞赏总额<font color=" + getResources()
                        .getColor(R.color.colorPrimary) + ">" + response
                        .getMyRank().getSumLaudMoney() + "</font>元"));
            }
        }
        // The base handler runs for every action, after the branches above.
        super.onSuccess(action, object);
    }

    @Override
    public void onFailure(int action, int state, Object object) {
        // Adds nothing to the base failure handling; a failed banner load never starts the laud
        // request.
        super.onFailure(action, state, object);
    }

    @Override
    public void onResume() {
        super.onResume();
        WeixinBindController.getInstance().registerWeixinBindListener(this);
        // Guards against a resume before onCreateView has bound the tip view.
        if (mViewBindTips != null) {
            if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
                mViewBindTips.setVisibility(View.VISIBLE);
            } else {
                mViewBindTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWeixinBindChange(BeanWXUser beanWXUser) {
        // The bean argument is ignored; the stored unionid is read again instead.
        if (mViewBindTips != null) {
            if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
                mViewBindTips.setVisibility(View.VISIBLE);
            } else {
                mViewBindTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_menu_award:
                // TheNewPreferences.unFunAward runs before the award editor opens, and unFunLrjk
                // does the same for the lrjk entry further down.
                TheNewPreferences.unFunAward();
                AWCreateActivity.startCreate(mContext);
                break;
            case R.id.banner_menu_entrynotice:
                ENCreateActivity.start(this.getActivity());
                break;
            case R.id.banner_menu_graduation:
                GRCreateActivity.startCreate(mContext);
                break;
            case R.id.banner_menu_diploma:
                DCCreateActivity.start(mContext);
                break;
            case R.id.banner_menu_lrjk:
                TheNewPreferences.unFunLrjk();
                WebLrjkActivity.start(this.getActivity());
                break;
            case R.id.actionbar_search_1:
            case R.id.actionbar_search_2:
                startActivity(new Intent(getActivity(), ArticleSearchActivity.class));
                break;
            case R.id.actionbar_home_btn_kf:
                // Leaves when detached; otherwise the host is cast to MainActivity, so this
                // fragment must be hosted by MainActivity.
                if (null == getActivity()) {
                    return;
                }
                MainActivity activity = (MainActivity) getActivity();
                activity.startChatService();
                break;
            default:
                break;
        }
    }

    /**
     * Serves the two article pages from the cached frag1 and frag2, so the pager and the refresh
     * listener always work on the same instances; pages the fragment manager restores without
     * getItem are cached in instantiateItem.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to frag1 and every other position maps to frag2, each created once
            // with its position as argument.
            if (position == 0) {
                if (null == frag1) {
                    frag1 = ArticleListFragment.newInstance(position);
                }
                return frag1;
            } else {
                if (null == frag2) {
                    frag2 = ArticleListFragment.newInstance(position);
                }
                return frag2;
            }
        }

        @Override
        public int getCount() {
            // Both the page count and the tab titles come from sectionTitles, so the pager has
            // exactly positions 0 and 1.
            return sectionTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ArticleListFragment page = (ArticleListFragment) super.instantiateItem(container, position);
            if (position == 0) {
                frag1 = page;
            } else {
                frag2 = page;
            }
            return page;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sectionTitles[position];
        }
    }

    private String[] sectionTitles = new String[]{"每日更新", "精选推荐"};
}
