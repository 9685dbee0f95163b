/*
 * Head picture screen: shows the current head ("imgUrl", optional) under the title passed in
 * "title", and lets the user pick a new image with the system picker. The picked image is cut to a
 * centred square, turned upright, scaled to HEAD_SIZE and saved as a JPEG in the cache dir; the
 * screen then returns RESULT_OK with that local path in "imagePath", which the caller uploads.
 */
package com.jx885.reward.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ModifyHeadActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQ_PICK_IMAGE = 1;
    private static final int _SAVE_HEAD = 2;
    /**
     * Side of the saved square head picture, in pixels.
     */
    private static final int HEAD_SIZE = 400;

    private Uri pickedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_head);
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
    }

    @Override
    public void initView() {
        super.initView();
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) setTitle(title);

        ImageView image = findViewById(R.id.modify_head_image);
        String imgUrl = getIntent().getStringExtra("imgUrl");
        if (TextUtils.isEmpty(imgUrl)) {
            image.setImageResource(R.mipmap.ic_default_head);
        } else {
            Glide.with(this).load(imgUrl).placeholder(R.mipmap.ic_default_head)
                    .error(R.mipmap.ic_default_head).dontAnimate().into(image);
        }
        findViewById(R.id.modify_head_choose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_head_choose) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQ_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pickedUri = data.getData();
            PLDialogLoad.show(mContext);
            request(_SAVE_HEAD);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        if (requestCode == _SAVE_HEAD) {
            return saveHead(pickedUri);
        }
        return super.doInBackground(requestCode, param);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == _SAVE_HEAD) {
            PLDialogLoad.dismiss(mContext);
            if (result == null) {
                UtilToast.showErr(getString(R.string.modify_head_failed));
            } else {
                Intent intent = new Intent();
                intent.putExtra("imagePath", (String) result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * Decodes the picked image (sub-sampled so its short side stays at least HEAD_SIZE), crops the
     * centred square, applies the EXIF rotation and writes it as cache/head.jpg. Returns the file's
     * path, or null when the image cannot be read.
     */
    private String saveHead(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= HEAD_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap source = decode(uri, options);
            if (source == null) return null;

            int side = Math.min(source.getWidth(), source.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale((float) HEAD_SIZE / side, (float) HEAD_SIZE / side);
            matrix.postRotate(readRotation(uri));
            Bitmap head = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side, matrix, true);

            File file = new File(getCacheDir(), "head.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                head.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            NLog.e("ModifyHeadActivity", "save head failed: " + e);
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        }
    }

    private int readRotation(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? 0 : new ExifInterface(in).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
