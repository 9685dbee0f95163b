/*
 * Shows a full-screen dialog that loads the poster image with Glide and, when the share card is
 * tapped, turns the displayed image into a file named sharePicPath under the "Poster" directory
 * from WXShareUtils.getFileDir, then passes that file's path to WXShareUtils.shareWxImg. If that
 * file already exists, it is reused without redrawing. The optional click listener fires after
 * every share tap, whether or not sharing succeeded.
 */
package com.jx885.library.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.jx885.library.R
import com.jx885.library.interfaceA.OnClickListener
import com.jx885.library.util.NLog
import com.jx885.library.util.SaveFileToGallery
import com.jx885.library.util.UtilPicture
import com.jx885.library.util.UtilToast
import com.jx885.library.util.WXShareUtils
import java.io.File

class DialogSharePoster(context: Context, private val poster: String, private val sharePicPath: String) : Dialog(context) {
    /**
     * Optional callback that runs after each share tap, even when the share attempt threw.
     */
    private var onClick: OnClickListener? = null

    fun setOnClickListener(onClick: OnClickListener) {
        this.onClick = onClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.dialog_share_poster)
        // Both calls look up or resize views, so they must follow setContentView.
        changeDialogStyle()
        initView()
    }

    private fun initView() {
        Glide.with(context).load(poster).into(findViewById<ImageView>(R.id.poster_poster))
        findViewById<ImageView>(R.id.poster_cancel).setOnClickListener {
            dismiss()
        }
        NLog.d("Share", "sharePicPath:$sharePicPath")
        NLog.d("Share", "poster:$poster")
        findViewById<CardView>(R.id.poster_share).setOnClickListener {
            // Any exception from rendering, saving or sharing only shows an error toast, and the
            // listener below still runs.
            try {
                val file = compositePhoto(true, sharePicPath)
                WXShareUtils.shareWxImg(context, file.absolutePath, 1)
            } catch (e: Exception) {
                UtilToast.showErr("分享失败")
            }
            if (onClick != null) {
                onClick!!.click()
            }
        }
    }

    /**
     * Returns the target file path in either case. An existing file is returned at once, so a
     * second tap shares the first render. Otherwise the file is written by UtilPicture at quality
     * 90 or by SaveFileToGallery.
     */
    private fun compositePhoto(isSaveToSelfDirectory: Boolean, saveFileName: String): File {
        val dir = WXShareUtils.getFileDir(context, "Poster").path + "/"
        val file = File(dir, saveFileName)

        if (file.exists()) {
            if (!isSaveToSelfDirectory) {
                SaveFileToGallery.save(saveFileName, file)
            }
            return file
        }

        // The bitmap takes the image view's laid-out size, so this needs the view to be measured.
        // A zero width or height makes createBitmap throw, which the share handler catches.
        val bitmap = Bitmap.createBitmap(findViewById<ImageView>(R.id.poster_poster).width, findViewById<ImageView>(R.id.poster_poster).height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val posterDrawable = findViewById<ImageView>(R.id.poster_poster).drawable
        val posterBitmap = drawableToBitmap(posterDrawable)
        // The view's image matrix places the drawable's bitmap as the view shows it (scaled and
        // centred), so the file holds the displayed poster.
        posterBitmap?.let { canvas.drawBitmap(it, findViewById<ImageView>(R.id.poster_poster).imageMatrix, null) }

        if (isSaveToSelfDirectory) {
            UtilPicture.saveSelfDirectory(bitmap, 90, dir, saveFileName)
        } else {
            SaveFileToGallery.save(saveFileName, bitmap)
        }
        return file
    }

    /**
     * Drawable转换成Bitmap
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The intrinsic size is used, and drawables without one report -1, which createBitmap
        // rejects.
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // Opaque drawables use RGB_565, at 2 bytes per pixel instead of 4, since they need no
        // alpha.
        val config = when {
            // 取 drawable 的颜色格式
            drawable.opacity != PixelFormat.OPAQUE -> Bitmap.Config.ARGB_8888
            else -> Bitmap.Config.RGB_565
        }
        // 建立对应 bitmap
        val bitmap = Bitmap.createBitmap(w, h, config)
        // 建立对应 bitmap 的画布
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        // 把 drawable 内容画到画布中
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Requests match-parent width and height so the poster fills the screen. It does nothing when
     * the dialog has no window.
     */
    private fun changeDialogStyle() {
        val params = window?.attributes
        if (params != null) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }
    }
}
