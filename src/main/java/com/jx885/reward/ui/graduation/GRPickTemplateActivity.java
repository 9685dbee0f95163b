/*
 * Shows graduation template backgrounds in a two-column grid, marks the current choice and returns
 * the tapped one to the caller. The caller passes the common template, the background list and the
 * chosen index as extras. A tap sends back the index and the chosen background with RESULT_OK and
 * closes the screen.
 */
package com.jx885.reward.ui.graduation;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.model.BeanGRTemplateBg;
import com.jx885.reward.model.BeanGRTemplateCommon;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLGridLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.List;

public class GRPickTemplateActivity extends BaseActivity {
    private Adapter mAdapter;
    /**
     * Index of the highlighted template, taken from the caller's extra and defaulting to the
     * first.
     */
    private int choosePosition = 0;
    private BeanGRTemplateCommon mTemplateCommon;
    private int imageW, imageH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recyclerview);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTemplateCommon = (BeanGRTemplateCommon) getIntent().getSerializableExtra("TemplateCommon");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each cell gets half of the screen width less 48dp. For example, 1080 px at density 3
        // gives (1080 - 144) / 2 = 468 px.
        imageW = (int) ((dm.widthPixels - dm.density * 48) / 2);
        // The height keeps the common template's small-size aspect ratio. Multiplying by 1.0 first
        // keeps the division in floating point, so a 300 by 400 small size gives 468 * 400 / 300 =
        // 624 px rather than a truncated ratio.
        imageH = (int) (imageW * (1.0) * mTemplateCommon.getTemplateSmallSizeH() / (mTemplateCommon.getTemplateSmallSizeW()));

        List<BeanGRTemplateBg> data = (List<BeanGRTemplateBg>) getIntent().getSerializableExtra("data");
        if (data == null || data.size() <= 0) {
            UtilToast.show("请稍候再试");
            finish();
            return;
        }
        choosePosition = getIntent().getIntExtra("choosePosition", 0);
        // mAdapter is assigned only in initView, so this line relies on initView having run inside
        // super.onCreate.
        mAdapter.addAll(data);
    }

    @Override
    public void initView() {
        super.initView();
        PLRecyclerView recycler = findViewById(R.id.recycler);

        mAdapter = new Adapter();
        recycler.setLayoutManager(new PLGridLayoutManager(mContext, 2));
        recycler.setAdapterWithLoading(mAdapter);
        recycler.setNoMoreViewEnabled(false);
        recycler.setAutoLoadEnable(false);
    }

    public class Adapter extends AbstractAdapter<BeanGRTemplateBg, ViewHolder> {
        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, final int position) {
            holder.setData(get(position));
            if (position == choosePosition) {
                holder.check.setImageResource(R.mipmap.round_selector_checked);
            } else {
                holder.check.setImageResource(R.mipmap.round_selector_normal);
            }
            // The spacer is hidden on even positions and shown on odd ones, which in the
            // two-column grid are the left and right cells.
            holder.empty.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is rebound to move the check mark. Then the index and the
                    // chosen background are returned and the screen closes.
                    choosePosition = position;
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("choosePosition", choosePosition);
                    intent.putExtra("data", mAdapter.get(choosePosition));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    public class ViewHolder extends AbstractViewHolder<BeanGRTemplateBg> {
        private View layout = itemView.findViewById(R.id.layout);
        private ImageView check = itemView.findViewById(R.id.check);
        private ImageView photo = itemView.findViewById(R.id.photo);
        private View empty = itemView.findViewById(R.id.empty);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.gr_listview_template_bg);
        }

        @Override
        public void setData(BeanGRTemplateBg data) {
            // Thumbnails are decoded at the computed cell size and center-cropped, with the logo
            // shown if loading fails.
            Glide.with(photo.getContext())
                    .load(mTemplateCommon.getImageOSSPath() + data.getSmallimgV())
                    .error(R.mipmap.ic_logo_4_3)
                    .override(imageW, imageH)
                    .centerCrop()
                    .dontAnimate()
                    .into(photo);
        }
    }
}
