/*
 * A swipeable gallery of pictures on black. Extras: "imageUrls" (ArrayList<String>),
 * "imagePosition" (the picture shown first) and "showType" (-1: only browsing, the one mode there
 * is). A tap closes the screen.
 */
package com.jx885.library.album;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jx885.library.R;
import com.jx885.library.view.BaseActivity;

import java.util.ArrayList;

/**
 * Extras are read in initView, and the pager builds its pages from imageUrls, so that list is set
 * before any page is made.
 */
public class PhotoBrowseActivity extends BaseActivity {

    private ArrayList<String> imageUrls;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lib_activity_photo_browse);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        // A missing "imageUrls" extra becomes an empty list, so the pager shows no pages and the
        // counter stays blank.
        imageUrls = getIntent().getStringArrayListExtra("imageUrls");
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("imagePosition", 0);
        // An out-of-range start falls back to the first picture. For example, "imagePosition" 5
        // with three URLs shows picture 0, and with no URLs any value becomes 0.
        if (position < 0 || position >= imageUrls.size()) {
            position = 0;
        }
        tvIndex = findViewById(R.id.lib_photo_index);
        ViewPager pager = findViewById(R.id.lib_photo_pager);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Passing false jumps straight to the start picture without scrolling past the others.
        pager.setCurrentItem(position, false);
        // onPageSelected fires only when the page actually changes, so for a start at position 0
        // the counter would stay blank without this direct call.
        showIndex(position);
    }

    private void showIndex(int position) {
        // The counter is one-based. For example, position 0 of three URLs reads "1/3".
        tvIndex.setText(imageUrls.isEmpty() ? "" : (position + 1) + "/" + imageUrls.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Fade animations replace the default close transition. They are set right after
        // super.finish(), as overridePendingTransition requires.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem, so
            // identity is the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap on any picture closes the gallery.
            image.setOnClickListener(v -> finish());
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide is tied to the activity, so loads stop with the activity's lifecycle.
            Glide.with(PhotoBrowseActivity.this).load(imageUrls.get(position)).into(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // ViewPager keeps only the pages near the current one, and drops the others here by
            // removing their views.
            container.removeView((View) object);
        }
    }
}
