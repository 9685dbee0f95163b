/*
 * Shows a full-screen horizontal pager over a list of generated notice images, opened at a given
 * position from the history screen. Buttons share the current image to WeChat chat or Moments,
 * save it to the album, or close the screen. currPosition is the shared state: it starts from the
 * intent extra, is updated on every page change, and each button acts on datas.get(currPosition)
 * through DCShareController. Scroll and layout listeners scale neighbouring pages down to 0.9 so
 * the centred page stands out.
 */
package com.jx885.module.certificate.diploma;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.view.BaseActivity;
import com.jx885.module.certificate.R;
import com.jx885.module.certificate.model.BeanDCTemplateCommon;
import com.jx885.module.certificate.model.BeanENPhoto;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.File;
import java.util.ArrayList;

public class DCShareActivity extends BaseActivity implements View.OnClickListener {

    private BeanDCTemplateCommon mBeanDCTemplateCommon;
    private ArrayList<BeanENPhoto> datas;
    private int currPosition;
    private DCShareController mDCShareController;

    /**
     * Single-image entry point: wraps the bean in a one-element list and starts at position 0.
     */
    public static void start(Context activity, BeanDCTemplateCommon beanDCTemplateCommon, BeanENPhoto data) {
        ArrayList<BeanENPhoto> datas = new ArrayList<>();
        datas.add(data);
        start(activity, beanDCTemplateCommon, datas, 0);
    }

    /**
     * The list travels in the intent as a Serializable ArrayList, so its BeanENPhoto elements must
     * be serializable for the extra to be written.
     */
    public static void start(Context activity, BeanDCTemplateCommon beanDCTemplateCommon, ArrayList<BeanENPhoto> datas, int currPosition) {
        Intent intent = new Intent();
        intent.setClass(activity, DCShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("BeanDCTemplateCommon", beanDCTemplateCommon);
        intent.putExtra("datas", datas);
        intent.putExtra("currPosition", currPosition);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read first because initView builds the adapter from datas and scrolls to
        // currPosition, so both must be set before it runs.
        mBeanDCTemplateCommon = (BeanDCTemplateCommon) getIntent().getSerializableExtra("BeanDCTemplateCommon");
        datas = (ArrayList<BeanENPhoto>) getIntent().getSerializableExtra("datas");
        currPosition = getIntent().getExtras().getInt("currPosition");

        setContentView(R.layout.en_activity_share);
        super.onCreate(savedInstanceState);

        Common.setTransStatusBar(this);
        mDCShareController = DCShareController.getInstance(this);
    }

    protected RecyclerViewPager mRecyclerView;

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.viewpager);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(new Adapter(datas));
        mRecyclerView.scrollToPosition(currPosition);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Records the page the pager settled on, so the share and save buttons act on the
                // visible image.
                currPosition = newPosition;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scales each visible child by how far its left edge is from padding, the left
                // offset of a centred child. The scale is 1 when centred and falls linearly to 0.9
                // one item-width away, assuming all children are as wide as child 0. For example,
                // a pager 1080 wide with children 936 wide gives padding 72. A child at left 72
                // scales to 1. One at left 540 gets rate (1080 - 72 - 540) / 936 = 0.5 and scale
                // 0.95. One at left 1008 or beyond scales to 0.9.
                int childCount = mRecyclerView.getChildCount();
                int width = mRecyclerView.getChildAt(0).getWidth();
                int padding = (mRecyclerView.getWidth() - width) / 2;
                // 按子项相对居中位置的偏移缩放（0.9 ~ 1）
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    // Left side: rate grows from 0 at padding to 1 a full width further left, and
                    // is held at 1 beyond that.
                    if (v.getLeft() <= padding) {
                        float rate = 0f;
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        float rate = 0f;
                        // Right side: rate is 1 when the child sits at padding and drops to 0 once
                        // its left edge reaches width minus padding, so the scale eases from 1
                        // down to 0.9.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.9f + rate * 0.1f);
                    }

                }
            }
        });
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // onScrolled does not run until the first scroll, so after each layout this sets
                // the starting 0.9 scale on the neighbours. With fewer than three children only
                // one neighbour is attached: at page 0 it is child 1 on the right, otherwise child
                // 0 on the left. With three children, children 0 and 2 flank the centred child 1.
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
    public void onClick(View view) {
        // All three actions use currPosition, which the page-change listener keeps in step with
        // the visible page.
        if (view.getId() == R.id.btn_close) {
            finish();
        } else if (view.getId() == R.id.share_weixin_chat) {
            //分享到微信
            mDCShareController.shareWXChat(datas.get(currPosition));
        } else if (view.getId() == R.id.share_weixin_friends) {
            //分享到微信朋友圈
            mDCShareController.shareWXPYQ(datas.get(currPosition));
        } else if (view.getId() == R.id.btn_download) {
            //保存图片到手机
            mDCShareController.saveToLocalAlbum(datas.get(currPosition));
        }
    }

    @Override
    public Object doInBackground(int what, String requestUrl) throws HttpException {
        return super.doInBackground(what, requestUrl);
    }

    @Override
    public void onSuccess(int what, Object result) {
        super.onSuccess(what, result);
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private ArrayList<BeanENPhoto> data;

        Adapter(ArrayList<BeanENPhoto> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dc_listview_share, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
            //左右边距加起来的总和
            int padding = Common.getPixels(36) * 2;
            //计算每个Item的宽度
            int itemW = getResources().getDisplayMetrics().widthPixels - padding;
            BeanENPhoto bean = data.get(i);

            // The height follows the template aspect ratio at the item width. For example, a
            // screen 1080 wide with Common.getPixels(36) returning 108 gives itemW 864, and a
            // 600x800 template then gives a height of 864 * 800 / 600 = 1152.
            holder.template.getLayoutParams().height = itemW * mBeanDCTemplateCommon.getTemplateSizeH() / mBeanDCTemplateCommon.getTemplateSizeW();
            // 有本地保存路径时优先加载本地图片
            String localSavePath = bean.getLocalSavePath();
            // A null or empty path falls back to the remote URL. Both branches decode at the
            // template size and centre-crop, so local and remote copies render the same.
            if (!TextUtils.isEmpty(localSavePath)) {
                Glide.with(holder.template.getContext())
                        .load(new File(localSavePath))
                        .dontAnimate()
                        .override(mBeanDCTemplateCommon.getTemplateSizeW(), mBeanDCTemplateCommon.getTemplateSizeH())
                        .centerCrop()
                        .into(holder.template);
            } else {
                Glide.with(holder.template.getContext())
                        .load(bean.getOssUrl())
                        .dontAnimate()
                        .override(mBeanDCTemplateCommon.getTemplateSizeW(), mBeanDCTemplateCommon.getTemplateSizeH())
                        .centerCrop()
                        .into(holder.template);
            }
        }

        @Override
        public int getItemCount() {
            // The page count is the size of the list passed in from the intent; the adapter keeps
            // that same list, so page indices match datas and currPosition.
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView template;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                template = itemView.findViewById(R.id.template);
            }
        }
    }
}
