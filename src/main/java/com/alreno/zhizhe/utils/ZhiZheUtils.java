/*
 * Groups static helpers: network-dependent choices about image quality and video autoplay, number
 * and timestamp formatting, rapid-repeat guards kept in static fields, date and interval checks
 * backed by SharedPreferencesUtil keys, bank-name lookups and an EditText input filter. The
 * interval checks work in pairs: a setter stores the current epoch milliseconds under a key, and
 * the matching check compares the present time with it. A key that was never written reads as 0,
 * so its check reports the interval as passed.
 */
package com.alreno.zhizhe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.alreno.zhizhe.App;
import com.alreno.zhizhe.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取数据的函数
 */
public class ZhiZheUtils {
    /*
         * 根据设置返回高清或缩小后的图片地址
         */
    public static String getHDImageUrl(String imageUrl) {
        // In HD mode the URL is returned unchanged; otherwise a fixed image-processing query
        // string is appended.
        if (getIsHD()) {
            return imageUrl;
        }
        return imageUrl + "?x-oss-process=image/resize,p_50";
    }

    // 是否是高清
    private static boolean getIsHD() {
        // With the Wi-Fi-only preference off, which is its default, HD is always on; with it on,
        // HD depends on an available Wi-Fi connection.
        boolean b = SharedPreferencesUtil.getBoolean("only_wifi_load_hd_image", false);
        if (b) {
            return isWifiConnected();
        }
        return true;          //默认打开
    }

    /**
     * 是否自动播放
     */
    public static boolean getIsAutoPlayVideo() {
        // Follows the same rule as getIsHD, under its own preference key.
        boolean b = SharedPreferencesUtil.getBoolean("only_wifi_play_video", false);
        if (b) {
            return isWifiConnected();
        }
        return true;          //默认打开
    }

    // 当前网络是否wifi
    private static boolean isWifiConnected() {
        // The result is false when there is no application context, no active network, or an
        // active network that is not Wi-Fi.
        if (App.getContext() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return activeNetInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * 转换数字，大于1000，小于10000，格式为1.2k,大于10000，格式为1.2w
     */
    public static String getFormatNumber(int number){
        // Examples: 999 stays "999"; 1234 becomes 1.234 and prints as "1.2k"; 2000 prints as "2k"
        // because the pattern drops a zero fraction; 12345 becomes 1.2345 and prints as "1.2w".
        // Negative numbers fall into the first branch.
        if (number < 1000){
            return String.valueOf(number);
        }else if (number < 10000){
            DecimalFormat df1 = new DecimalFormat("#.#");
            return df1.format(number/1000.0) + "k";
        }else {
            DecimalFormat df1 = new DecimalFormat("#.#");
            return df1.format(number/10000.0) + "w";
        }
    }

    /**
     * 时间戳转时间
     */
    public static String timeChange(long time) {

        // Formats epoch milliseconds in the device's default time zone and locale.
        SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long timeLong = Long.parseLong(String.valueOf(time));
        Date date = new Date(timeLong);
        return localTime.format(date);
    }

    public static String timeChangeForBillList(long time) {
        SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long timeLong = Long.parseLong(String.valueOf(time));
        Date date = new Date(timeLong);
        return localTime.format(date);
    }

    // 防暴力点击
    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 500;
    /**
     * The first call after the process starts compares against 0 and returns false. Later calls
     * return true when less than 500 ms have passed since the previous call, and every call, fast
     * or not, resets the timestamp.
     */
    public static boolean isFastClick() {
        //获取当前系统的时间戳
        long curClickTime = System.currentTimeMillis();
        //两次点击的间隔
        boolean isClick2Fast = (curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME ? true : false;
        lastClickTime = curClickTime;
        return isClick2Fast;
    }

    /**
     * 是否两次失败 新加载数据时间间隔过小
     */
    private static long lastRequestDataFailTime;
    /**
     * Uses the same 500 ms window as isFastClick but keeps its own timestamp, so the two guards do
     * not affect each other.
     */
    public static boolean isRequestDataFail() {

        long curRequestDataFailTime = System.currentTimeMillis();
        boolean isRequestDataFailFrist = (curRequestDataFailTime - lastRequestDataFailTime) < FAST_CLICK_DELAY_TIME ? true : false;
        lastRequestDataFailTime = curRequestDataFailTime;
        return isRequestDataFailFrist;
    }

    public static boolean checkIsTodayFirstTimeOpenCircle(Long circleId) {

        // 今天日期
        String nowStr = TimeUtils.getTodyStr();

        // 本地记录的圈子日期
        String lastTimeStr = SharedPreferencesUtil.getString("circleId="+circleId, "");

        // This call also records today's date, so only the first call per circle per day returns
        // true; a null id gives the key "circleId=null".
        if(nowStr.equals(lastTimeStr)) {
            return false; //如果日期相等，不是今天第一次打开此圈子
        } else {
            SharedPreferencesUtil.saveData("circleId="+circleId, nowStr);// 存入今天日期
            return true;
        }
    }

    // 检查当前时间是否与上次APP恢复时间在10分钟之外
    public static boolean checkIsNotResumeState() {
        // 上次恢复APP时间
        long lastTime = SharedPreferencesUtil.getLong("lastResumeTime", 0);
        // 本次时间
        long time = new Date().getTime();

        LogCat.e("lastTime=="+lastTime);
        LogCat.e("time=="+time);

        long l = time - lastTime;

        LogCat.e("时差=="+l);

        // Ten minutes is 600000 ms; a missing lastResumeTime reads as 0, so the first check
        // returns true.
        if(l > 1 * 10 * 60 * 1000) {
            return true; //10分钟以上
        } else {
            return false; //10分钟之内，不算
        }
    }

    // 记录上次打开APP的时间
    public static void setLastOpenAppTime() {
        SharedPreferencesUtil.saveData("lastOpenAppTime", new Date().getTime());
    }
    // 检查距上次打开APP是否超过3天
    public static boolean checkIsMoreThanThirdDay() {
        // 上次打开APP时间
        long lastTime = SharedPreferencesUtil.getLong("lastOpenAppTime", 0);
        // 本次时间
        long time = new Date().getTime();
        long l = time - lastTime;

        // Three days is 259200000 ms, which still fits in int arithmetic; the timestamp compared
        // here is the one written by setLastOpenAppTime.
        if(l > 3 * 24 * 60 * 60 * 1000) {
            return true; //超过3天
        } else {
            return false; //没超过三天
        }
    }

    // 检查是否超过7天了
    public static boolean checkIsMoreThanAWeek() {
        // 上次检查通知时间
        long lastTime = SharedPreferencesUtil.getLong("lastCheckNotificationTime", 0);
        // 本次时间
        long time = new Date().getTime();
        long l = time - lastTime;

        // Seven days is 604800000 ms, compared against the time stored by
        // setCheckNotificationTime.
        if(l > 7 * 24 * 60 * 60 * 1000) {
            return true; //超过7天
        } else {
            return false; //没超过7天
        }
    }
    public static void setCheckNotificationTime() {
        SharedPreferencesUtil.saveData("lastCheckNotificationTime", new Date().getTime());
    }



    // 检查是否超过7天了
    public static boolean checkPermissionIsMoreThanAWeek() {
        // 上次检查权限通知时间
        long lastTime = SharedPreferencesUtil.getLong("lastCheckPermissionNotificationTime", 0);
        // 本次时间
        long time = new Date().getTime();
        long l = time - lastTime;

        // Applies the same seven-day rule, against the key written by setcheckPermissionTime.
        if(l > 7 * 24 * 60 * 60 * 1000) {
            return true; //超过7天
        } else {
            return false; //没超过7天
        }
    }
    public static void setcheckPermissionTime() {
        SharedPreferencesUtil.saveData("lastCheckPermissionNotificationTime", new Date().getTime());
    }


    // 记录恢复APP时间
    public static void setLastResumeTime() {
        SharedPreferencesUtil.saveData("lastResumeTime", new Date().getTime());
    }

    /**
     * Keywords are tested in order and the first match wins, so a name containing two keywords
     * gets the earlier code. Empty or unmatched names give 100, and a null name throws on isEmpty.
     */
    public static int getBankNumByName(String bankName) {
        if (bankName.isEmpty())
            return 100;
        if(bankName.contains("招商")) {
            return 1;
        } else if(bankName.contains("华夏")) {
            return 2;
        } else if(bankName.contains("中信")) {
            return 3;
        } else if(bankName.contains("广发")) {
            return 4;
        } else if(bankName.contains("平安")) {
            return 5;
        } else if(bankName.contains("工商")) {
            return 6;
        } else if(bankName.contains("中国银行")) {
            return 7;
        } else if(bankName.contains("光大")) {
            return 8;
        } else if(bankName.contains("广州银行")) {
            return 9;
        } else if(bankName.contains("建设")) {
            return 10;
        } else if(bankName.contains("交通")) {
            return 11;
        } else if(bankName.contains("浦发")) {
            return 12;
        } else if(bankName.contains("兴业")) {
            return 13;
        } else if(bankName.contains("农业")) {
            return 14;
        } else if(bankName.contains("邮政")) {
            return 15;
        } else if(bankName.contains("民生")) {
            return 16;
        } else {
            return 100;
        }
    }

    /**
     * Uses the same keyword order as getBankNumByName, so both methods agree on which bank a name
     * means; any change to one list needs the same change in the other.
     */
    public static int getBankIconByName(String bankName) {
        if (bankName.isEmpty())
            return R.drawable.icon_bank_other;

        int res;
        if(bankName.contains("招商")) {
            res = R.drawable.icon_bank_zs;
        } else if(bankName.contains("华夏")) {
            res = R.drawable.icon_bank_hx;
        } else if(bankName.contains("中信")) {
            res = R.drawable.icon_bank_zx;
        } else if(bankName.contains("广发")) {
            res = R.drawable.icon_bank_gf;
        } else if(bankName.contains("平安")) {
            res = R.drawable.icon_bank_pa;
        } else if(bankName.contains("工商")) {
            res = R.drawable.icon_bank_gs;
        } else if(bankName.contains("中国银行")) {
            res = R.drawable.icon_bank_zg;
        } else if(bankName.contains("光大")) {
            res = R.drawable.icon_bank_gd;
        } else if(bankName.contains("广州银行")) {
            res = R.drawable.icon_bank_gz;
        } else if(bankName.contains("建设")) {
            res = R.drawable.icon_bank_js;
        } else if(bankName.contains("交通")) {
            res = R.drawable.icon_bank_jt;
        } else if(bankName.contains("浦发")) {
            res = R.drawable.icon_bank_pf;
        } else if(bankName.contains("兴业")) {
            res = R.drawable.icon_bank_xy;
        } else if(bankName.contains("农业")) {
            res = R.drawable.icon_bank_ny;
        } else if(bankName.contains("邮政")) {
            res = R.drawable.icon_bank_yz;
        } else if(bankName.contains("民生")) {
            res = R.drawable.icon_bank_ms;
        } else {
            res = R.drawable.icon_bank_other;
        }

        return res;
    }

    /**
     * 限制输入框只能输入数字，字符，下划线，汉字
     */
    public static void setEditTextInputType(EditText editText, int charNum) {
        InputFilter selfInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An inserted chunk is rejected whole if any character falls outside letters,
                // digits, underscore and the CJK range. Returning "" drops it, so pasting "ab!"
                // inserts nothing.
                String regexStr = "[^a-zA-Z0-9\\u4E00-\\u9FA5_]"; //只能数字，字母，下划线，汉字

                Pattern pattern = Pattern.compile(regexStr);
                Matcher matcher = pattern.matcher(source);
                if(matcher.find()) return "";
                return source;
            }
        };
        // setFilters replaces any filters the EditText already had, and the length filter caps the
        // text at charNum characters.
        editText.setFilters(new InputFilter[]{selfInputFilter, new InputFilter.LengthFilter(charNum)});
    }


    /**
     * 获取最后一条消息时间
     */
    public static long getHXLastMessageTime() {
        LogCat.e("--->本地 环信 最后一条消息时间 ： " + SharedPreferencesUtil.getLong("hxLastMessageTime", 0));
        return SharedPreferencesUtil.getLong("hxLastMessageTime", 0);
    }

    /**
     * 把环信最后一条消息时间保存到本地
     * @return true 已保存
     *         false time为空，未保存
     */
    public static boolean setHXLastMessageTime(Long time) {
        LogCat.e("--->setHXLastMessageTime 环信 最后一条消息时间 ： " + time);
        // A null time is not saved, and the stored value stays as it was.
        if (time == null)
            return false;
        SharedPreferencesUtil.saveData("hxLastMessageTime", time.longValue());
        return true;
    }

}
