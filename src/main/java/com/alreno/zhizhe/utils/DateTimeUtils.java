/*
 * Formats timestamps and Date objects into fixed or caller-given patterns, splits yyyy-MM-dd
 * strings into year, month and day, builds such a string from parts, and checks strings against a
 * pattern. Each method creates its own SimpleDateFormat, since that class is not thread-safe, and
 * all of them use the device's default time zone and locale. Most formatters catch failures and
 * return an empty string. The parsers instead fall back to the current time.
 */
package com.alreno.zhizhe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期时间相关工具类
 */
public class DateTimeUtils {

    /**
     * 获取当前时间戳
     *
     * @return 返回当前时间戳
     */
    public static long getNowTimestamp() {
        Date d = new Date();
        return d.getTime();
    }

    /**
     * 将日期转为：yyyy-MM-dd
     */
    public static String getDate() {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = GregorianCalendar.getInstance();
        String dateStr = "";
        try {
            dateStr = sdf.format(cal.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateStr;
    }

    /**
     * @Title: getDate
     * @Description: 将日期转为： yyyy-MM-dd
     */
    public static String getDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 日期类型转日期字符串yyyy.MM.dd
     *
     * @param date 日期
     * @return 转换后的字符串
     */
    public static String getDateString(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // A null date throws inside format and is turned into an empty string by the catch.
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 日期类型转日期+时间字符串yyyy.MM.dd HH:mm
     *
     * @param date 日期
     * @return 转换后的字符串
     */
    public static String getDateTimeString(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * long类型时间戳转字符串日期
     */
    public static String transformDateByTime(Long time, String pattern) {
        try {
            // A null time fails on unboxing and a malformed pattern fails in the constructor; both
            // reach the catch and return an empty string.
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 日期类型转时间字符串HH:mm
     *
     * @param date 日期
     * @return 转换后的字符串
     */
    public static String getTimeStringHM(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 日期类型转时间字符串mm:ss
     *
     * @param data 日期
     * @return 转换后的字符串
     */
    public static String getTimeStringMS(Date data) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            // Only the minute and second fields of the Date are printed, so hours are dropped.
            return sdf.format(data);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @Title: getYear
     * @Description: 通过"yyyy-MM-dd"类型的日期字符串获取年份
     */
    public static int getYear(String strDate) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = GregorianCalendar.getInstance();
        try {
            // If parsing fails the calendar still holds the current time, so a bad string yields
            // the current year rather than an error.
            cal.setTime(sdf.parse(strDate));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cal.get(Calendar.YEAR);
    }

    public static int getMonth(String strDate) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = GregorianCalendar.getInstance();

        try {
            cal.setTime(sdf.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar months are zero-based: a string for March returns 2.
        return cal.get(Calendar.MONTH);
    }

    public static int getDay(String strDate) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = GregorianCalendar.getInstance();

        try {
            cal.setTime(sdf.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal.get(Calendar.DATE);
    }

    /**
     * 拼接出生日期
     */
    public static String getBirthdayTime(int year, int month, int day) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Starts from the current moment, so the hour, minute and second fields are left as they
        // are; they do not affect the yyyy-MM-dd output.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // month is zero-based and the calendar is lenient: month 1 with day 30 in a non-leap year
        // rolls over to the 2nd of March.
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        return sdf.format(cal.getTime());
    }

    /**
     * 获取下一年的时间
     */
    public static String getDateStringNextYear() {
        try {

            Date date = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Adding a year to February 29 gives February 28 of the next year, because Calendar
            // clamps the day to the target month.
            calendar.add(Calendar.YEAR, 1);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            return sdf.format(calendar.getTime());

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 校验日期字符串格式
     */
    public static boolean isValidDate(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            // Strict parsing rejects out-of-range fields such as day 30 in February; parse still
            // reads only a leading match, so trailing characters after a valid date do not cause a
            // failure.
            sdf.setLenient(false);
            sdf.parse(dateStr);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }
}
