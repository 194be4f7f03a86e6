package com.alreno.zhizhe.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alreno.zhizhe.videoplayer.TextureVideoViewOutlineProvider

/** A centre-cropped image clipped to a card with 8dp rounded corners. */
class CardRoundedImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    init {
        scaleType = ScaleType.CENTER_CROP
        // Converts 8dp to whole pixels. For example, density 3 gives a 24px radius.
        outlineProvider = TextureVideoViewOutlineProvider((8 * resources.displayMetrics.density).toInt())
        // Without this, the outline only shapes the shadow and the image keeps its square corners.
        clipToOutline = true
    }
}
