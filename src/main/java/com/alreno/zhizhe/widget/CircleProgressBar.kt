/*
 * setProgress clamps and stores the value and then invalidates. onDraw turns the stored value into
 * the sweep of one arc, drawn with a single white stroke paint.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A ring drawn clockwise from the top over progress percent (0..100) of its circle. */
class CircleProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }
    private var mProgress = 0

    fun setProgress(progress: Int) {
        mProgress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke keeps the centred stroke inside the view. For example,
        // progress 25 sweeps 90 degrees, from -90 (the top) round to the right.
        val inset = mPaint.strokeWidth / 2
        canvas.drawArc(inset, inset, width - inset, height - inset, -90f, 360f * mProgress / 100, false, mPaint)
    }
}
