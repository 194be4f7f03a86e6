package com.alreno.zhizhe.utils

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * For example, alpha 255 at fraction 0.5 gives 127, because toInt truncates.
 */
object ColorUtils {

    /** The colour with its alpha multiplied by fraction (0..1). */
    @JvmStatic
    fun changeAlpha(@ColorInt color: Int, fraction: Float): Int =
        Color.argb((Color.alpha(color) * fraction).toInt(), Color.red(color), Color.green(color), Color.blue(color))
}
