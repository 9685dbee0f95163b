/*
 * Shows a two-column grid of background templates passed in through the intent, marks the one at
 * choosePosition and hands the tapped one back to the caller. onCreate reads the shared
 * BeanAWTemplateCommon, works out a thumbnail size from the screen width, then fills the adapter
 * that initView built. Each holder loads its thumbnail with Glide from the common image path plus
 * the item's small image name. A tap stores the position and the item in the result intent and
 * finishes.
 */
package com.jx885.reward.ui.award;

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
import com.jx885.reward.model.BeanAWTemplateBg;
import com.jx885.reward.model.BeanAWTemplateCommon;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.AbstractViewHolder;
import com.pengl.PLRecyclerView.PLGridLayoutManager;
import com.pengl.PLRecyclerView.PLRecyclerView;

import java.util.List;

public class AWCreateBgActivity extends BaseActivity {
    public static String TAG = AWCreateBgActivity.class.getSimpleName();

    private Adapter mAdapter;

    /**
     * Read from the "TemplateCommon" extra; supplies the image path prefix and the small template
     * width and height used to size and load every thumbnail.
     */
    private BeanAWTemplateCommon mTemplateCommon;


    /**
     * Thumbnail size in pixels, shared by every holder through Glide's override.
     */
    private int imageW;
    private int imageH;
    private int choosePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recyclerview);
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();

        mTemplateCommon = (BeanAWTemplateCommon) getIntent().getSerializableExtra("TemplateCommon");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Allows 24 dp on each side, converted to pixels. On a 1080 px wide screen at density 3,
        // padding is 144, so imageW is (1080 - 144) / 2 = 468; with a small size of 4 by 3, imageH
        // is 468 * 3 / 4 = 351.
        float padding = dm.density * 24 * 2;
        imageW = (int) (dm.widthPixels - padding) / 2;
        imageH = (int) (1.0 * imageW * mTemplateCommon.getTemplateSmallSizeH() / mTemplateCommon.getTemplateSmallSizeW());

        List<BeanAWTemplateBg> datas = (List<BeanAWTemplateBg>) getIntent().getSerializableExtra("data");
        // A missing or empty list shows a toast and closes the screen.
        if (datas == null || datas.size() <= 0) {
            UtilToast.show("请稍候再试");
            finish();
            return;
        }
        // Defaults to 0, so the first item is marked when the caller sends no choice.
        choosePosition = getIntent().getIntExtra("choosePosition", 0);
        // mAdapter is only assigned in initView, so this line depends on initView having run
        // during super.onCreate.
        mAdapter.addAll(datas);
    }

    @Override
    public void initView() {
        super.initView();
        PLRecyclerView plRecyclerView = findViewById(R.id.recycler);
        mAdapter = new Adapter();
        plRecyclerView.setLayoutManager(new PLGridLayoutManager(mContext, 2));
        plRecyclerView.setAdapterWithLoading(mAdapter);
        // The whole list arrives in the intent, so the end-of-list view and automatic loading of
        // more items are turned off.
        plRecyclerView.setNoMoreViewEnabled(false);
        plRecyclerView.setAutoLoadEnable(false);
    }

    public class Adapter extends AbstractAdapter<BeanAWTemplateBg, ViewHolder> {

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, final int position) {
            holder.setData(get(position));

            if (position == choosePosition) {
                holder.check.setImageResource(R.mipmap.tips_succ);
            } else {
                holder.check.setImageResource(R.drawable.trans);
            }
            // The empty view is shown only at odd positions, which fall in the right-hand column
            // of the two-column grid.
            holder.empty.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
            holder.layout.setOnClickListener(v -> {
                // The tap moves the mark, then returns both the position and the item; the
                // item goes as a Serializable extra, which BeanAWTemplateBg implements.
                choosePosition = position;
                notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("choosePosition", choosePosition);
                intent.putExtra("data", mAdapter.get(choosePosition));
                setResult(RESULT_OK, intent);
                finish();
            });
        }
    }

    public class ViewHolder extends AbstractViewHolder<BeanAWTemplateBg> {
        private View layout;
        private ImageView check;
        private ImageView photo;
        private View empty;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.aw_listview_template_bg);
            layout = itemView.findViewById(R.id.layout);
            check = itemView.findViewById(R.id.check);
            photo = itemView.findViewById(R.id.photo);
            empty = itemView.findViewById(R.id.empty);
        }

        @Override
        public void setData(BeanAWTemplateBg data) {
            // The URL is the common image path joined with the item's small image name; the
            // picture is scaled to imageW by imageH and centre-cropped, and the logo image is
            // shown if loading fails.
            Glide.with(photo.getContext())
                    .load(mTemplateCommon.getImageOSSPath() + data.getSmallimg())
                    .error(R.mipmap.ic_logo_4_3)
                    .override(imageW, imageH)
                    .centerCrop()
                    .dontAnimate()
                    .into(photo);
        }
    }

}
