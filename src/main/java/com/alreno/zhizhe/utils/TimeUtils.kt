package com.alreno.zhizhe.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 时间计算；后端时间格式为 yyyy-MM-dd HH:mm:ss（也接受只到分钟或只有日期）
 */
object TimeUtils {
    private const val HOUR = 3600_000L
    private const val DAY = 24 * HOUR

    private fun parse(time: String?): Date? {
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
            try {
                return SimpleDateFormat(pattern).parse(time ?: return null)
            } catch (e: Exception) {
            }
        }
        return null
    }

    private fun format(pattern: String, date: Date) = SimpleDateFormat(pattern).format(date)

    /** "刚刚", "n分钟前", "n小时前", "昨天", then "MM-dd" this year and "yyyy-MM-dd" before; unreadable text comes back as is. */
    @JvmStatic
    fun changeTimeFormat(time: String): String {
        val date = parse(time) ?: return time
        val diff = System.currentTimeMillis() - date.time
        val today = parse(getTodyStr())!!.time
        return when {
            diff < 60_000 -> "刚刚"
            diff < HOUR -> "${diff / 60_000}分钟前"
            date.time >= today -> "${diff / HOUR}小时前"
            date.time >= today - DAY -> "昨天"
            format("yyyy", date) == format("yyyy", Date()) -> format("MM-dd", date)
            else -> format("yyyy-MM-dd", date)
        }
    }

    /** True when the time lies in the future; false when it can't be read. */
    @JvmStatic
    fun checkTimeIsAfterNow(time: String): Boolean = parse(time)?.after(Date()) ?: false

    /** Whole days from start to end. */
    @JvmStatic
    fun daysBetween(start: Date, end: Date): Int = ((end.time - start.time) / DAY).toInt()

    @JvmStatic
    fun getNextDay(pattern: String, days: Int): String = format(pattern, Date(System.currentTimeMillis() + days * DAY))

    @JvmStatic
    fun getNextYear(pattern: String): String {
        val c = Calendar.getInstance()
        c.add(Calendar.YEAR, 1)
        return format(pattern, c.time)
    }

    /** Today as "yyyy-MM-dd". */
    @JvmStatic
    fun getTodyStr(): String = format("yyyy-MM-dd", Date())

    /** Whole hours from the time until now; Int.MAX_VALUE when it can't be read. */
    @JvmStatic
    fun hoursBetween(time: String): Int {
        val date = parse(time) ?: return Int.MAX_VALUE
        return ((System.currentTimeMillis() - date.time) / HOUR).toInt()
    }
}
