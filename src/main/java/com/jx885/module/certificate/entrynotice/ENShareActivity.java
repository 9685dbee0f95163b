/*
 * Shows a horizontal pager of notice images passed in through the intent, opened at the chosen
 * index. Pages away from the center are scaled down towards 90% to give a carousel look. A
 * page-change listener keeps currPosition up to date, and the share and download buttons act on
 * datas.get(currPosition) through ENShareController. Each page loads its image from a local saved
 * path when one is set, and from the remote URL otherwise.
 */
package com.jx885.module.certificate.entrynotice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.view.BaseActivity;
import com.jx885.module.certificate.R;
import com.jx885.module.certificate.model.BeanENPhoto;
import com.jx885.module.certificate.model.BeanENTemplateCommon;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * @ Tilte:  入学通知书分享页
 */
public class ENShareActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerViewPager mRecyclerView;
    private ArrayList<BeanENPhoto> datas;
    /**
     * Written by the page-change listener and read by onClick to choose which item to share or
     * save.
     */
    private int currPosition;
    private ENShareController mShareController;
    private BeanENTemplateCommon mBeanENTemplateCommon;

    /**
     * Wraps one bean in a one-element list and opens it at index 0.
     */
    public static void start(Context mContext, BeanENTemplateCommon mBeanENTemplateCommon, BeanENPhoto bean) {
        ArrayList<BeanENPhoto> datas = new ArrayList<>();
        datas.add(bean);
        start(mContext, mBeanENTemplateCommon, datas, 0);
    }

    /**
     * The list goes as a Serializable ArrayList extra together with the index to open at.
     */
    public static void start(Context mContext, BeanENTemplateCommon mBeanENTemplateCommon, ArrayList<BeanENPhoto> datas, int currPosition) {
        Intent intent = new Intent();
        intent.setClass(mContext, ENShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("BeanENTemplateCommon", mBeanENTemplateCommon);
        intent.putExtra("datas", datas);
        intent.putExtra("currPosition", currPosition);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before setContentView and super.onCreate, so the fields are set
        // before later setup code uses them.
        mBeanENTemplateCommon = (BeanENTemplateCommon) getIntent().getSerializableExtra("BeanENTemplateCommon");
        datas = (ArrayList<BeanENPhoto>) getIntent().getSerializableExtra("datas");
        // Bundle.getInt returns 0 when the key is missing, so the pager then opens at the first
        // item.
        currPosition = getIntent().getExtras().getInt("currPosition");
        setContentView(R.layout.en_activity_share);
        super.onCreate(savedInstanceState);
        Common.setTransStatusBar(this);
        mShareController = ENShareController.getInstance(this);
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = findViewById(R.id.viewpager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new Adapter(datas));
        // Jumps to the item that was tapped in the history list.
        mRecyclerView.scrollToPosition(currPosition);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Keeps the share target in step with the page the user settled on.
                currPosition = newPosition;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Assumes at least one child exists and all children share one width. padding is
                // the side gap left when a child is centered.
                int childCount = mRecyclerView.getChildCount();
                int width = mRecyclerView.getChildAt(0).getWidth();

                int padding = (mRecyclerView.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    //往左 从 padding 到 -(v.getWidth()-padding) 的过程中，由大到小
                    if (v.getLeft() <= padding) {
                        float rate = 0;
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }

                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        //往右 从 padding 到 (mRecyclerView.getWidth() -padding) 的过程中，由大到小
                        float rate = 0;
                        // Moving right, rate is 1 at left = padding, because the view width minus
                        // twice the padding equals the child width, and 0 at left = width -
                        // padding. Left = 540 gives (1080 - 108 - 540) / 864 = 0.5 and scale 0.95;
                        // further right it stays at 0.9.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.9f + rate * 0.1f);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // onScrolled runs only during scrolls, so after each layout the side pages are set to 0.9
        // directly. With fewer than 3 children the pager is at an end: at position 0 the neighbor
        // is child 1, otherwise child 0. With 3 children the middle one is current, so children 0
        // and 2 shrink.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mRecyclerView.getChildCount() < 3) {
                    if (mRecyclerView.getChildAt(1) != null) {
                        if (mRecyclerView.getCurrentPosition() == 0) {
                            View sideItem = mRecyclerView.getChildAt(1);
                            sideItem.setScaleY(0.9f);
                            sideItem.setScaleX(0.9f);
                        } else {
                            View sideItem = mRecyclerView.getChildAt(0);
                            sideItem.setScaleY(0.9f);
                            sideItem.setScaleX(0.9f);
                        }
                    }
                } else {
                    if (mRecyclerView.getChildAt(0) != null) {
                        View sideItem = mRecyclerView.getChildAt(0);
                        sideItem.setScaleY(0.9f);
                        sideItem.setScaleX(0.9f);
                    }
                    if (mRecyclerView.getChildAt(2) != null) {
                        View sideItem = mRecyclerView.getChildAt(2);
                        sideItem.setScaleY(0.9f);
                        sideItem.setScaleX(0.9f);
                    }
                }
            }
        });

        findViewById(R.id.share_weixin_chat).setOnClickListener(this);
        findViewById(R.id.share_weixin_friends).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.share_weixin_chat) {
            // Shares whichever page is currently shown.
            mShareController.shareWXChat(datas.get(currPosition));
        } else if (id == R.id.share_weixin_friends) {
            mShareController.shareWXPYQ(datas.get(currPosition));
        } else if (id == R.id.btn_download) {
            mShareController.saveToLocalAlbum(datas.get(currPosition));
        }
    }

    /**
     * This screen sends no requests of its own; both callbacks simply defer to the base class.
     */
    @Override
    public Object doInBackground(int what, String tag) throws HttpException {
        return super.doInBackground(what, tag);
    }

    @Override
    public void onSuccess(int what, Object t) {
        super.onSuccess(what, t);
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * The same list object the activity reads from, so indices in onClick match adapter
         * positions.
         */
        private ArrayList<BeanENPhoto> data;

        Adapter(ArrayList<BeanENPhoto> data) {
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.listview_template_share, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each page is the screen width minus 36dp on each side. For example, 1080px with 36dp
            // = 108px gives 864px, and the height scales from the template ratio as in the history
            // grid.
            int templateW = getResources().getDisplayMetrics().widthPixels - Common.getPixels(36) * 2;

            BeanENPhoto bean = data.get(position);
            holder.template.getLayoutParams().height = mBeanENTemplateCommon.getTemplateSizeH() * templateW / mBeanENTemplateCommon.getTemplateSizeW();

            // A local saved file takes priority, and the remote URL is used only when no local
            // path is set.
            String localTemplate = bean.getLocalSavePath();
            if (!TextUtils.isEmpty(localTemplate)) {
                Glide.with(mContext).load(new File(localTemplate)).dontAnimate().override(mBeanENTemplateCommon.getTemplateSizeW(), mBeanENTemplateCommon.getTemplateSizeH()).error(R.drawable.default_loadimage).into(holder.template);
            } else {
                Glide.with(mContext).load(bean.getOssUrl()).dontAnimate().override(mBeanENTemplateCommon.getTemplateSizeW(), mBeanENTemplateCommon.getTemplateSizeH()).error(R.drawable.default_loadimage).into(holder.template);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView template;

            ViewHolder(View itemView) {
                super(itemView);
                template = itemView.findViewById(R.id.template);
            }
        }
    }
}
