/*
 * A left-aligned title bar that inflates view_titlebar into itself and reads its title text and
 * colour from XML attributes. One colour, white by default, is applied both to the title text and
 * to the back icon tint. Tapping the back icon finishes the host Activity.
 */
package com.jx885.library.view.customView

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jx885.library.R

class TitleBarLeft(context: Context, attrs: AttributeSet, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var titleName: String = ""
    private var titleColor = Color.parseColor("#ffffffff")

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private fun initView(context: Context, attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true)
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLeft)
        val title = typedArray.getString(R.styleable.TitleBarLeft_TitleBar_titleText)

        // A missing or empty attribute leaves titleName at its empty default.
        if (!TextUtils.isEmpty(title)) {
            titleName = title!!
        }

        // Unlike SimpleTitle, the attribute is read as a direct colour value, with opaque white as
        // the default.
        titleColor = typedArray.getColor(R.styleable.TitleBarLeft_TitleBar_titleColor, Color.parseColor("#ffffffff"))
        typedArray.recycle()

        findViewById<TextView>(R.id.viewTitleBar_title).text = titleName
        findViewById<TextView>(R.id.viewTitleBar_title).setTextColor(titleColor)
        // Tinting the back icon with the title colour keeps the arrow and the text matching.
        findViewById<ImageView>(R.id.viewTitleBar_backImg).imageTintList = ColorStateList.valueOf(titleColor)

        // 返回事件，默认finish
        findViewById<ImageView>(R.id.viewTitleBar_backImg).setOnClickListener {
            if (context is Activity) {
                context.finish()
            }
        }
    }

    fun setTitle(text: String) {
        // Writes straight to the TextView, so the new title shows at once.
        findViewById<TextView>(R.id.viewTitleBar_title).text = text
    }

    fun setColor(color:Int){
        titleColor = color
        findViewById<TextView>(R.id.viewTitleBar_title).setTextColor(color)
        findViewById<ImageView>(R.id.viewTitleBar_backImg).imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * This comes after the property initialisers, which run in textual order, so the values
     * initView sets are not overwritten by their defaults.
     */
    init {
        initView(context, attrs)
    }
}
