/*
 * Provides an article search screen that first shows a grid of preset tags and, once the user
 * searches or taps a tag, swaps that grid for an ArticleListFragment holding the results. The
 * fragment is created once in initView and then driven in place: typed searches call
 * setSearchField and tag taps call setOrderBy. The visibility of mSearchTag and layoutSearch
 * decides which half is showing. TAGS_NAME and TAGS_ICON are loaded before the adapter is set,
 * because the adapter reads both.
 */
package com.jx885.reward.ui.article;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jx885.library.util.Common;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.FullGridView;
import com.jx885.reward.R;
import com.jx885.reward.ui.view.ViewSearch;

public class ArticleSearchActivity extends BaseActivity {

    private ViewSearch mViewSearch;
    private FullGridView mSearchTag;
    private View layoutSearch;
    private ArticleListFragment frag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate so the layout is already in place when the
        // base class runs; initView looks up all of its views in this layout.
        setContentView(R.layout.activity_article_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        mViewSearch = findViewById(R.id.mViewSearch);
        mSearchTag = findViewById(R.id.layout_tags);
        layoutSearch = findViewById(R.id.layout_search_data);

        // The single results fragment, started with showType 0, is kept in frag so that later
        // searches and tag taps update it instead of adding another one. A recreated screen
        // takes back the fragment its saved state restored.
        frag = (ArticleListFragment) getSupportFragmentManager().findFragmentById(R.id.layout_search_data);
        if (frag == null) {
            frag = new ArticleListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("showType", 0);
            frag.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_search_data, frag).commitAllowingStateLoss();
        }

        // TAGS_NAME and TAGS_ICON are parallel arrays: index i of each gives the label and the
        // icon of the tag at grid position i.
        TAGS_NAME = getResources().getStringArray(R.array.information_search_order);
        TAGS_ICON = getResources().obtainTypedArray(R.array.information_search_order_ic);
        mSearchTag.setAdapter(new AdapterTags());

        mViewSearch.setOnSearchListener(new ViewSearch.OnSearchListener() {
            @Override
            public void onTextChanged(CharSequence s) {

            }

            @Override
            public void onClean() {
                // Clearing the search goes back to the tag grid, hides the results and brings the
                // keyboard back up for new input.
                mSearchTag.setVisibility(View.VISIBLE);
                layoutSearch.setVisibility(View.GONE);
                Common.showSoftInputFromWindow(layoutSearch);
            }

            @Override
            public void onSearch(String s) {
                // An empty query is ignored, so the current view stays as it is.
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                Common.hideSoftInputFromWindow(ArticleSearchActivity.this);
                // A search refused while the list is still loading leaves the view as it is.
                if (!frag.setSearchField(s)) {
                    return;
                }
                mSearchTag.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    protected void onDestroy() {
        TAGS_ICON.recycle();
        super.onDestroy();
    }

    private String[] TAGS_NAME;
    private TypedArray TAGS_ICON;

    private class AdapterTags extends BaseAdapter {

        @Override
        public int getCount() {
            return TAGS_NAME.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.listview_search_tag, parent, false);

            TextView tvName = view.findViewById(R.id.tag_name);
            tvName.setText(TAGS_NAME[position]);

            ImageButton btn_tag = view.findViewById(R.id.tag_btn);
            // getResourceId falls back to 0 when the icon array has no resource at this index.
            btn_tag.setImageResource(TAGS_ICON.getResourceId(position, 0));
            btn_tag.setOnClickListener(v -> {
                Common.hideSoftInputFromWindow(ArticleSearchActivity.this);
                // Tag positions start at 0 but the order value sent to the fragment starts at 1,
                // so tapping the first tag (position 0) calls setOrderBy(1). The tag label is also
                // written into the search box, and the screen switches to results the same way a
                // typed search does, without calling setSearchField.
                frag.setOrderBy(position + 1);
                mViewSearch.setText(TAGS_NAME[position]);
                mSearchTag.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);
            });

            return view;
        }

    }

}
