/*
 * Lays out the coach's name, the fixed 教练 label and the phone number in a block placed beside the
 * coach head on the notice. Fonts, colours and size come from the template, and the text is filled
 * in later through setData.
 */
package com.jx885.module.certificate.entrynotice;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx885.module.certificate.R;
import com.jx885.module.certificate.model.BeanENTemplate;
import com.jx885.module.certificate.model.BeanENTemplateCommon;

public class ENViewCoachInfo extends RelativeLayout {
    private TextView tvName;
    private TextView tvPhone;

    public ENViewCoachInfo(Context context, BeanENTemplateCommon eTemplate, BeanENTemplate eTemplateCell) {
        super(context);
        inflate(context, R.layout.en_view_coach_info, this);

        tvName = findViewById(R.id.tv_coach_info_name);
        TextView tvDesc = findViewById(R.id.tv_coach_info_desc);
        tvPhone = findViewById(R.id.tv_coach_info_phone);

        // The width is what remains right of the name's X offset. For example, a template width of
        // 750 and an X of 300 give 450 px. The height equals the head size, so the block matches
        // the avatar.
        int coachInfoWidth = eTemplate.getTemplateSizeW() - eTemplateCell.getCoachNameAxisX();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(coachInfoWidth,
                eTemplate.getCoachHeadSize());
        setLayoutParams(layoutParams);

        tvDesc.setText("教练");

        // Sizes are raw pixels taken from the template, so they follow the template's scale
        // instead of the user's font setting.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, eTemplateCell.getCoachNameTextSize());
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, eTemplateCell.getCoachDescTextSize());
        tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, eTemplateCell.getCoachPhoneTextSize());

        // Color.parseColor throws IllegalArgumentException on a malformed colour string, which
        // makes construction fail.
        tvName.setTextColor(Color.parseColor(eTemplateCell.getCoachNameTextColor()));
        tvDesc.setTextColor(Color.parseColor(eTemplateCell.getCoachDescTextColor()));
        tvPhone.setTextColor(Color.parseColor(eTemplateCell.getCoachPhoneTextColor()));
    }

    /**
     * Can be called any time after construction; TextView shows a null value as empty text.
     */
    public void setData(String coachName, String coachPhone) {
        tvName.setText(coachName);
        tvPhone.setText(coachPhone);
    }
}
