/*
 * Helpers for an Activity's status bar. They read its height from the system dimension resource,
 * paint it a solid colour, make it transparent so content draws beneath it, and switch icon
 * contrast. setColor picks the icon contrast itself from the colour's luminance, using isDarkColor
 * and setTextDark. Each Context overload acts only when given an Activity and otherwise does
 * nothing.
 */
package com.jx885.library.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.ColorUtils

class MyStatusBarUtils {

    /**
     * 获取状态栏高度
     */
    fun getHeight(context: Context): Int {
        // Stays 0 when the resource is missing or the lookup throws, so callers get 0 rather than
        // an error.
        var result = 0
        try {
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun setColor(window: Window, statusColor: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The translucent flags must be cleared, because statusBarColor takes effect only when
            // the window draws the bar background and FLAG_TRANSLUCENT_STATUS is not set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            // This is an assignment rather than an or, so it resets every other visibility flag,
            // including any earlier light-status-bar bit; the setTextDark call that follows puts
            // the right one back.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = statusColor
            // A light colour gets dark icons: white has luminance 1.0, so isDarkColor is false and
            // isDark becomes true.
            setTextDark(window, !isDarkColor(statusColor))
        }
    }

    fun setColor(context: Context, statusColor: Int) {
        if (context is Activity) {
            setColor(context.window, statusColor)
        }
    }

    fun setTextDark(window: Window, isDark: Boolean) {
        // Light status bar icons exist only from API 23, so on older versions this call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val option = decorView.systemUiVisibility
            if (isDark) {
                decorView.systemUiVisibility = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // Clears only the light-status-bar bit and keeps every other flag already set on
                // the decor view.
                decorView.systemUiVisibility = option and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    fun setTextDark(context: Context, isDark: Boolean) {
        if (context is Activity) {
            setTextDark(context.window, isDark)
        }
    }

    fun isDarkColor(color: Int): Boolean {
        // Relative luminance runs from 0 to 1 and below 0.5 counts as dark: black at 0.0 is dark
        // and white at 1.0 is not.
        return ColorUtils.calculateLuminance(color) < 0.5
    }

    /**
     * window 方式设置状态栏透明
     */
    fun setTransparent(window: Window){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView: View = window.getDecorView()
            // LAYOUT_FULLSCREEN lets content extend under the status bar, so layouts may need
            // getHeight as top padding.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 设置状态栏是透明
     */
    fun setTransparent(context: Context) {
        if (context is Activity) {
            setTransparent(context.window)
        }
    }
}
