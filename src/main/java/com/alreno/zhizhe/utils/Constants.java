/*
 * Holds app-wide constants: keys for fragments and extras, server result codes, message and push
 * types, emoji code points, and default image paths. Two values are mutable state backed by
 * SharedPreferencesUtil. The MD string is cached in memory and loaded lazily, while IS_NIGHT is
 * read once when the class is first loaded.
 */
package com.alreno.zhizhe.utils;

/**
 * 常量
 */

public class Constants {


    public static final int APP_TYPE = 0;


    /**
     * In-memory copy of the value stored under the preference key "maidian"; an empty string means
     * it has not been loaded yet, or that nothing non-empty is stored.
     */
    private static String MD = "";

    public static String getMD() {
        // While the cache is empty, every call goes back to preferences, so an unset value costs a
        // read each time; once it is non-empty it is served from memory.
        if (MD.isEmpty()) {
            MD = SharedPreferencesUtil.getString("maidian", "");
        }
        return MD;
    }

    public static void setMD(String MD) {
        Constants.MD = MD;
        // Writes memory and preferences together, so a later process start, which begins with an
        // empty cache, reloads the same value.
        SharedPreferencesUtil.saveData("maidian", MD);

    }

    public static final String IS_ADD_ARTICLE = "addArticle";
    public static final int CLIP_IMAGE = 100; //图片剪裁

    //homefragment
    public static final String HOME_CIRCLE_FRAGMENT_KEY = "homecirclefragment";                       //首页圈子Fragment
    public static final String HOME_CURRENT_FRAGMENT_KEY = "homecurrentfragment";                     //首页当前Fragment
    public static final String HOME_FIND_FRAGMENT_KEY = "homefindfragment";                           //首页发现tabFragment
    public static final String HOME_MESSAGE_FRAGMENT = "homemessagefragment";                         //首页通知Fragment
    public static final String HOME_MY_FRAGMENT_KEY = "homemyfragment";                               //首页我的Fragment

    public static final String JOIN_CIRCLE_LIST_FRAGMENT = "joincirclelistfragment";                  //加入圈子Fragment（动态列表）
    public static final String FOLLOW_FRAGMENT = "followfragment";
    public static final String CIRCLE_TOP_LIST_FRAGMENT = "circletoplistfragment";
    public static final String CHATLIST_FRAGMENT = "chatlistfragment";

    public static final String PLAZA_FRAGMENT = "plazafragment";

    public static final String NOTIFICATION_FRAGMENT = "notificationfragment";

    public static final String CIRCLE_ID = "circleId";
    public static final String CIRCLE_DETAIL_DINAMIC_FRAGMENT = "circledetaildinamicfragment";              //圈子详情（圈内动态动态列表）
    public static final String CIRCLE_DETAIL_JINGHUA_FRAGMENT = "circledetail_inghuafragment";              //圈子详情（圈内精华动态列表）
    public static final String CIRCLE_DETAIL_QUANZHU_FRAGMENT = "circledetailquanzhufragment";              //圈子详情（圈主动态列表）

    public static final int PAGE_SIZE = 10;                                  //每次拉取的数据数量

    /**
     * These result codes share numbers with the message types below (401, 403 and 406 appear in
     * both groups), so a value must be compared only against the group it came from.
     */
    public static final int RESULT_OK = 200;
    public static final int RESULT_FAIL = 0;
    public static final int TOKEN_OUTTIME = 401;    //token过期
    public static final int NEED_CLOSE_LIMITFREE = 711;
    public static final int NEED_SETTINT_PWD = 710;
    public static final int WORK_ERROR = 700;    //程序错误

    public static final int MESSAGE_TYPE_DAILY_FOR_INDEX = 401;   //每日运营
    public static final int MESSAGE_TYPE_DAILY_FOR_ARTICLE = 403;   //文章
    public static final int MESSAGE_TYPE_DAILY_FOR_CIRCLE_MESSAGE = 406;   //圈子消息
    public static final int MESSAGE_TYPE_DAILY_FOR_QA_MESSAGE = 405;   //Q&A消息

    public static final int USER_BANNED = 403;     //账号封禁
    public static final int USER_NOT_BIND_PHONE = 406;     //未绑定手机号

    public static final int DYNAMIC_NOT_FIND = 810; //请求动态不存在


    public static final String NOTIFICATION = "NotificationVO";

    /**
     * Read from the "is_night" preference only once, at class initialization; it is not final, so
     * code that switches the theme must assign it as well as storing the preference, or readers
     * keep the old value.
     */
    public static boolean IS_NIGHT = SharedPreferencesUtil.getBoolean("is_night", false);

    //推送消息类型
    public static final String PUSH_TYPE_CARD = "card";//文章
    public static final String PUSH_TYPE_CARD_BAG = "cardBag";
    public static final String PUSH_TYPE_AD = "ad";//广告

    public static final int NOTE_TYPE_CARD = 4;//无限卡包
    public static final int NOTE_TYPE_FREEDOM = 3;//自由卡包

    /**
     * Hexadecimal Unicode code points, one per entry; most have five digits and some four, so a
     * conversion must parse each as a hex int code point rather than assume a fixed length or a
     * single char.
     */
    public static final String[] EMOJI_DATA = {"1F642", "1F601", "1F604", "1F606", "1F605", "1F602", "1F923", "1F609", "1F60A", "1F607", "1F60D", "1F618", "1F60B", "1F61D",
            "1F911", "1F917", "1F92D", "1F92B", "1F914", "1F611", "1F60F", "1F612", "1F644", "1F60C", "1F614", "1F62A", "1F634", "1F637", "1F912", "1F92E",
            "1F60E", "1F61F", "1F62E", "1F635", "1F633", "1F627", "1F630", "1F625", "1F622", "1F62D", "1F624", "1F620", "1F92C", "1F608", "1F47B", "1F47F",
            "1F623", "1F631", "1F61E", "1F613", "1F31A", "1F31D", "1F648", "1F649", "1F64A", "1F498", "2764", "1F494", "1F4AF", "1F4A2", "1F4AA", "1F590",
            "270B", "270C", "1F44D", "1F44E", "1F44A", "1F44F", "1F91D", "1F64F", "1F444", "1F445", "1F645", "1F646", "1F481", "1F64B", "1F926", "1F937",
            "2705", "274E", "1F412", "1F436", "1F431", "1F434", "1F42E", "1F437", "1F43D", "1F43C", "1F414", "1F438", "1F34B", "1F349", "1F37A", "1F6AB",
            "1F51E", "2757", "2753", "2B55", "274C", "1F251"};

    // 圈子默认数据
    public static final String[] CIRCLE_DEFAULT_AVATAR = new String[]{
            "default/circleAvatar/1.png",
            "default/circleAvatar/2.png",
            "default/circleAvatar/3.png",
            "default/circleAvatar/4.png",
            "default/circleAvatar/5.png",
            "default/circleAvatar/6.png",
            "default/circleAvatar/7.png",
            "default/circleAvatar/8.png",
            "default/circleAvatar/9.png",
            "default/circleAvatar/10.png",
    };
    /**
     * Unlike the avatar list above, which holds relative paths, these entries are full URLs; there
     * are 12 covers against 10 avatars, so an index chosen for one array must be bounded by that
     * array's own length.
     */
    public static final String[] CIRCLE_DEFAULT_COVER = new String[]{
            "http://images.example/default/cover/1.png",
            "http://images.example/default/cover/2.png",
            "http://images.example/default/cover/3.png",
            "http://images.example/default/cover/4.png",
            "http://images.example/default/cover/5.png",
            "http://images.example/default/cover/6.png",
            "http://images.example/default/cover/7.png",
            "http://images.example/default/cover/8.png",
            "http://images.example/default/cover/9.png",
            "http://images.example/default/cover/10.png",
            "http://images.example/default/cover/11.png",
            "http://images.example/default/cover/12.png",
    };

    // 用户默认数据
    public static final String[] USER_DEFAULT_AVATAR = new String[]{
            "http://images.example/default/userAvatar/1.png",
            "http://images.example/default/userAvatar/2.png",
            "http://images.example/default/userAvatar/3.png",
            "http://images.example/default/userAvatar/4.png",
            "http://images.example/default/userAvatar/5.png",
            "http://images.example/default/userAvatar/6.png",
            "http://images.example/default/userAvatar/7.png",
            "http://images.example/default/userAvatar/8.png",
            "http://images.example/default/userAvatar/9.png",
            "http://images.example/default/userAvatar/10.png",
    };

    //微信
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
