/*
 * Builds a circular avatar showing the head image stored in CertificatePreferences, which falls
 * back to the default head mipmap on a load error.
 */
package com.jx885.module.certificate.entrynotice;

import android.content.Context;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jx885.library.view.CircleImageView;
import com.jx885.module.certificate.R;
import com.jx885.module.certificate.storage.CertificatePreferences;

public class ENViewCoachHead extends LinearLayout {
    public ENViewCoachHead(Context context, int headSize) {
        super(context);

        inflate(context, R.layout.en_view_coach_head, this);

        final CircleImageView ivHead = findViewById(R.id.head);
        Glide.with(context).load(CertificatePreferences.getHead()).error(R.mipmap.ic_default_head).centerCrop().dontAnimate().into(ivHead);

        // Replaces the inflated size so the avatar is a square of headSize pixels.
        ivHead.setLayoutParams(new LinearLayout.LayoutParams(headSize, headSize));
    }
}
