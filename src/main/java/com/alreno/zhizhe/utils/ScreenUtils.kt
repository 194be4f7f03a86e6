package com.alreno.zhizhe.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.alreno.zhizhe.App

/**
 * 屏幕尺寸与单位换算
 */
object ScreenUtils {
    private val metrics: DisplayMetrics
        get() = App.getContext().resources.displayMetrics

    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2dip(px: Float): Int = (px / metrics.density + 0.5f).toInt()

    /** Width of the area apps draw in. */
    @JvmStatic
    fun getScreenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics.heightPixels

    /** Full size of the display, system bars included. */
    @JvmStatic
    fun getDisplayWidth(): Int = realMetrics().widthPixels

    @JvmStatic
    fun getDisplayHeight(): Int = realMetrics().heightPixels

    private fun realMetrics(): DisplayMetrics {
        val dm = DisplayMetrics()
        (App.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(dm)
        return dm
    }
}
