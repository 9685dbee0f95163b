/*
 * Builds a seal view of the given pixel size and colour from a layout, and sets its two lines of
 * text. The font size of the first line shrinks as that text gets longer, and the second line is
 * always 4 smaller. Color.parseColor throws IllegalArgumentException on a colour string it cannot
 * parse.
 */
package com.jx885.module.certificate.diploma;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.jx885.module.certificate.R;
import com.jx885.module.certificate.view.ViewSeal;

public class DCViewSeal extends LinearLayout {

    public DCViewSeal(Context context, int size, String color, String textFirst, String textSecond) {
        super(context);
        View.inflate(context, R.layout.dc_view_seal, this);
        ViewSeal seal = findViewById(R.id.seal);
        seal.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        seal.setTextFirst(textFirst);
        seal.setTextSecond(textSecond);
        seal.setColor(Color.parseColor(color));
        // The length is clamped to 5..14, so every input falls into the switch. For example, 9
        // characters give 25 and 21, while 20 characters clamp to 14, hit the default, and give 20
        // and 16.
        int length = textFirst.length();
        if (length > 14) {
            length = 14;
        } else if (length < 5) {
            length = 5;
        }
        int firstTextSize = 20;
        switch (length) {
            case 5:
                firstTextSize = 29;
                break;
            case 6:
                firstTextSize = 28;
                break;
            case 7:
                firstTextSize = 27;
                break;
            case 8:
                firstTextSize = 26;
                break;
            case 9:
                firstTextSize = 25;
                break;
            case 10:
                firstTextSize = 24;
                break;
            case 11:
                firstTextSize = 23;
                break;
            case 12:
                firstTextSize = 22;
                break;
            case 13:
                firstTextSize = 21;
                break;
            default:
                break;
        }
        seal.setFirstTextSize(firstTextSize);
        seal.setSecondTextSize(firstTextSize - 4);
    }

}
