/*
 * Shows one picture full screen on black (extra "imgUrl": an http(s) URL or "file://" + a local
 * path). A tap closes the screen.
 */
package com.jx885.library.album;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jx885.library.R;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;

public class PhotoPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lib_activity_photo_preview);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        ImageView image = findViewById(R.id.lib_photo_image);
        final View progress = findViewById(R.id.lib_photo_progress);
        // Both the root and the image close the screen, so a tap anywhere closes it, including on
        // the black border around a fitted picture.
        findViewById(R.id.lib_photo_root).setOnClickListener(v -> finish());
        image.setOnClickListener(v -> finish());

        String imgUrl = getIntent().getStringExtra("imgUrl");
        // The spinner stays visible until one of the two listener methods runs.
        Glide.with(this).load(imgUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the spinner goes away and the user gets a toast. Returning false
                // still lets Glide hand the failure to the ImageView target as usual.
                progress.setVisibility(View.GONE);
                UtilToast.show("图片加载失败");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // Returning false lets Glide put the drawable into the ImageView. Returning true
                // would mean the listener had handled it and the image would stay empty.
                return false;
            }
        }).into(image);
    }

    @Override
    public void finish() {
        super.finish();
        // The same fade is used on closing as in the gallery, set after super.finish() so it
        // applies to this close.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
