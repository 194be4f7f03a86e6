/*
 * Builds one NumberPicker per entry of mFields, so a wheel's index is its field's index in that
 * array; mNow holds the chosen moment. A wheel change goes through onPick, which rebuilds mNow
 * from all five wheels, and then through show, which clamps mNow into mStart..mEnd and resets
 * every wheel's range and value. The setters end in show too.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Year, month, day, hour and minute wheels ("yyyy-MM-dd HH:mm") kept between a start and an end
 * time: each wheel's range narrows while the wheels before it sit on the start's or end's value.
 */
class DatePickerLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val mFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private val mFields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
    private val mStart = Calendar.getInstance().apply { time = mFormat.parse("1900-01-01 00:00")!! }
    /**
     * Round-tripping the current time through the format drops its seconds and milliseconds. mEnd,
     * and the mNow cloned from it, therefore start on a whole minute, like every time parsed from
     * input.
     */
    private val mEnd = Calendar.getInstance().apply { time = mFormat.parse(mFormat.format(time))!! }
    private val mNow = mEnd.clone() as Calendar
    private val mPickers = mFields.map { field ->
        NumberPicker(context).apply {
            descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            // Calendar months are zero-based, so the month wheel holds 0..11 and shows 01..12.
            setFormatter { String.format("%02d", if (field == Calendar.MONTH) it + 1 else it) }
            setOnValueChangedListener { _, _, _ -> onPick() }
            this@DatePickerLayout.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    val selectTime: String
        get() = mFormat.format(mNow.time)

    init {
        show()
    }

    fun setStartAndEndTime(start: String, end: String) {
        mStart.time = mFormat.parse(start)!!
        mEnd.time = mFormat.parse(end)!!
        show()
    }

    fun setNow(now: String) {
        mNow.time = mFormat.parse(now)!!
        show()
    }

    fun showSpecificTime(show: Boolean) {
        for (i in 3..4) mPickers[i].visibility = if (show) VISIBLE else GONE
    }

    fun setIsLoop(loop: Boolean) {
        mPickers.forEach { it.wrapSelectorWheel = loop }
    }

    private fun onPick() {
        val v = mPickers.map { it.value }
        // The day is set to 1 first so that a day past the new month's length cannot roll into the
        // next month before it is clamped. For example, the 31st with April picked becomes April
        // 30.
        mNow.set(v[0], v[1], 1, v[3], v[4])
        mNow.set(Calendar.DAY_OF_MONTH, minOf(v[2], mNow.getActualMaximum(Calendar.DAY_OF_MONTH)))
        show()
    }

    private fun show() {
        if (mNow.before(mStart)) mNow.time = mStart.time
        if (mNow.after(mEnd)) mNow.time = mEnd.time
        var atStart = true
        var atEnd = true
        // A wheel keeps the start's bound only while every wheel before it sits on the start's
        // value, and the same holds for the end. For example, with start 2000-05-10, year 2000
        // makes the month wheel begin at 05, while year 2001 makes it begin at 01.
        mFields.forEachIndexed { i, field ->
            val min = if (atStart) mStart.get(field) else mNow.getActualMinimum(field)
            val max = if (atEnd) mEnd.get(field) else mNow.getActualMaximum(field)
            val value = mNow.get(field)
            mPickers[i].minValue = min
            mPickers[i].maxValue = max
            mPickers[i].value = value
            atStart = atStart && value == min
            atEnd = atEnd && value == max
        }
    }
}
