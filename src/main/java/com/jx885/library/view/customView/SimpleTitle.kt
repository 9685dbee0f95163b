/*
 * A title bar view that inflates simple_title into itself and shows the titleText attribute next
 * to a back icon. By default, tapping the icon finishes the host Activity. Attribute values are
 * read once during init, and the back icon tint and title colour are applied only on API 23 and
 * up.
 */
package com.jx885.library.view.customView

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jx885.library.R

class SimpleTitle(context: Context, attrs: AttributeSet, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var titleName: String = ""

    private fun initView(context: Context, attrs: AttributeSet) {
        val view = LayoutInflater.from(context).inflate(R.layout.simple_title, this, true)

        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleTitle)
        titleName = typedArray.getString(R.styleable.SimpleTitle_titleText) ?: ""
        // Both values are resource ids rather than colours, default to white, and are resolved
        // further down.
        val titleColor = typedArray.getResourceId(R.styleable.SimpleTitle_title_color, R.color.white)
        val backgroundColor = typedArray.getResourceId(R.styleable.SimpleTitle_icon_bg, R.color.white)
        // recycle must come after the last read, because the array goes back to a shared pool.
        typedArray.recycle()

        val textTitle = view.findViewById<TextView>(R.id.simpleTitleText)

        textTitle.text = titleName

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The icon_bg attribute becomes the back icon's tint, resolved as a ColorStateList
            // against a new theme.
            val colorState = resources.getColorStateList(backgroundColor, resources.newTheme())
            view.findViewById<ImageView>(R.id.simpleTitleBack).imageTintList = colorState
            view.findViewById<TextView>(R.id.simpleTitleText).setTextColor(context.getColor(titleColor))
        }



        // 返回事件，默认finish
        view.findViewById<ImageView>(R.id.simpleTitleBack).setOnClickListener {
            // Only an Activity context can be finished; with any other context the tap does
            // nothing.
            if (context is Activity) {
                context.finish()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)


    /**
     * Property initialisers and init blocks run in textual order, so titleName already holds its
     * default here and the value set by initView is not overwritten.
     */
    init {
        initView(context, attrs)
    }

    fun setTitle(text: String) {
        titleName = text
        findViewById<TextView>(R.id.simpleTitleText).text = text
    }

    /**
     * 返回事件
     */
    fun setBackListener(onClickListener: OnClickListener) {
        // Replaces the default finish-on-tap listener set in initView.
        findViewById<ImageView>(R.id.simpleTitleBack).setOnClickListener(onClickListener)
    }

}
