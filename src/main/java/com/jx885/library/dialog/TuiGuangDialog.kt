/*
 * Shows a dialog with two buttons. Each button notifies the optional TuiGuangListener and then
 * cancels the dialog. Touches outside the dialog do not close it.
 */
package com.jx885.library.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import com.jx885.library.R
import com.jx885.library.interfaceA.TuiGuangListener

class TuiGuangDialog(context: Context) : Dialog(context) {

    /**
     * When this is null, the buttons only close the dialog.
     */
    private var onClick: TuiGuangListener? = null

    fun setOnNextTimeClickListener(onClick: TuiGuangListener) {
        this.onClick = onClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.hyt_dialog_tuiguang)

        //        按照屏幕的尺寸自动设置Dialog的大小
        changeDialogStyle()

        findViewById<Button>(R.id.nextTime).setOnClickListener {
            onClick?.nextTimeClick()
            // cancel, rather than dismiss, also runs any cancel listener set on the dialog before
            // it closes.
            cancel()
        }

        findViewById<Button>(R.id.gotoBazaar).setOnClickListener {
            onClick?.gotoBazaarClick()
            cancel()
        }

        // Only outside touches are blocked here, so the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false)

    }

    private fun changeDialogStyle() {
        val params: WindowManager.LayoutParams? = window?.attributes
        if (params != null) {
            // Full screen width, with height following the layout's content.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

}
