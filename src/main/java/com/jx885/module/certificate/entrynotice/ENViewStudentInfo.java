/*
 * Shows the student's name in bold followed by the fixed 同学 label. Font sizes and colours come
 * from the template, and the width reaches from the name's X offset to the template's right edge.
 */
package com.jx885.module.certificate.entrynotice;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx885.module.certificate.R;
import com.jx885.module.certificate.model.BeanENTemplate;
import com.jx885.module.certificate.model.BeanENTemplateCommon;

public class ENViewStudentInfo extends RelativeLayout {
    private TextView tvName;

    public ENViewStudentInfo(Context context, BeanENTemplateCommon eTemplate, BeanENTemplate eTemplateCell) {
        super(context);
        inflate(context, R.layout.en_view_student_info, this);

        tvName = findViewById(R.id.tv_student_info_name);
        TextView studentDesc = findViewById(R.id.tv_student_info_desc);

        // Unlike the coach block, the height wraps the content. For example, a width of 750 minus
        // an X of 120 gives 630 px.
        LayoutParams layoutParams = new LayoutParams(eTemplate.getTemplateSizeW() - eTemplateCell.getStudentNameX(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        studentDesc.setText("同学");

        // Template sizes are applied as raw pixels, not sp.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, eTemplateCell.getStudentNameTextSize());
        studentDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, eTemplateCell.getStudentDescTextSize());

        tvName.setTextColor(Color.parseColor(eTemplateCell.getStudentNameTextColor()));
        studentDesc.setTextColor(Color.parseColor(eTemplateCell.getStudentDescTextColor()));
    }

    /**
     * A null name is shown as the bold text null. For example, A<b> is encoded to A&lt;b&gt; and
     * rendered back as the bold literal A<b> instead of opening a tag.
     */
    public void setName(String studentName) {
        // 名字先转义，避免其中的字符被当作HTML标签解析
        String safeName = studentName == null ? "null" : TextUtils.htmlEncode(studentName);
        tvName.setText(Html.fromHtml("<b>" + safeName + "</b>"));
    }
}
