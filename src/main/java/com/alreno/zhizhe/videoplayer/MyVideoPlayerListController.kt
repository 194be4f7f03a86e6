package com.alreno.zhizhe.videoplayer

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.alreno.zhizhe.listener.VideoClickListener
import com.alreno.zhizhe.utils.Utils

/** The list's video cell: cover, play button and length; a tap goes to the listener (which opens the post). */
class MyVideoPlayerListController(context: Context, private val mListener: VideoClickListener?) : MyVideoPlayerController(context) {

    private val mLength = TextView(context).apply { setTextColor(Color.WHITE) }

    init {
        val margin = (8 * resources.displayMetrics.density).toInt()
        addView(mLength, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM).apply { setMargins(margin, margin, margin, margin) })
    }

    override fun onClickVideo() {
        mListener?.onVideoClick()
    }

    /** [durations] is the length in seconds, e.g. "63.5", shown as 01:03. */
    fun setLength(durations: String) {
        mLength.text = Utils.secToTime(durations.toFloatOrNull()?.toLong() ?: 0L)
    }
}
