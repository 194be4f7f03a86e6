/*
 * Wraps the app's default SharedPreferences with typed get and save helpers, and uses Gson to
 * cache a post draft and three page lists as JSON. The context comes from the application and is
 * read once, when the class loads. Writes use apply, so they are queued to disk, while later reads
 * in the same process already see them. An empty string means no data: each loader returns null
 * for it or for a parse failure, so callers treat null as nothing cached. The home page cache is
 * keyed by the current user id; the draft, find page and rank caches are shared by every account.
 */
package com.alreno.zhizhe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alreno.zhizhe.App;
import com.alreno.zhizhe.bean.CircleRankListTypeBean;
import com.alreno.zhizhe.bean.DynamicDraftBean;
import com.alreno.zhizhe.bean.MessageBoardBean;
import com.alreno.zhizhe.bean.PlazaBean;

import java.util.List;

/**
 * Shared Preference 存储相关
 */
public class SharedPreferencesUtil {

    /**
     * This is read once, when the class initializes, so App.getContext must already return a
     * context the first time this class is used.
     */
    static Context sContext = App.getContext();

    public static String getString(String key, String defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException;
        // the same holds for the other typed getters.
        return PreferenceManager.getDefaultSharedPreferences(sContext).getString(key, defValue);
    }

    /**
     * 存值
     *
     * @param key   存值的key
     * @param value 存值的value
     */
    public static void saveData(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(sContext).edit().putString(key, value).apply();
    }


    /**
     * 获取值
     *
     * @param key        值的key
     * @param defaultVal 值的默认值
     */
    public static boolean getBoolean(String key, boolean defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(sContext).getBoolean(key, defaultVal);
    }

    /**
     * 判断是否存在指定的key
     *
     * @param key key名称
     * @return 是否存在
     */
    public static boolean hasKey(String key) {
        return PreferenceManager.getDefaultSharedPreferences(sContext).contains(key);
    }

    /**
     * 删除不需要的值
     */
    public static void deleteKey(String key) {
        // Removing a missing key would change nothing; the contains check only avoids opening an
        // editor.
        if (PreferenceManager.getDefaultSharedPreferences(sContext).contains(key)) {
            PreferenceManager.getDefaultSharedPreferences(sContext).edit().remove(key).apply();
        }
    }


    /**
     * 存值
     *
     * @param key   存值的key
     * @param value 存值的value
     */
    public static void saveData(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(sContext).edit().putBoolean(key, value).apply();
    }

    /**
     * 存值
     *
     * @param key   存值的key
     * @param value 存值的value
     */
    public static void saveData(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(sContext).edit().putInt(key, value).apply();
    }

    /**
     * 获取值
     *
     * @param key        值的key
     * @param defaultVal 值的默认值
     */
    public static int getInt(String key, int defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(sContext).getInt(key, defaultVal);
    }


    /**
     * 存值
     *
     * @param key   存值的key
     * @param value 存值的value
     */
    public static void saveData(String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(sContext).edit().putFloat(key, value).apply();
    }

    /**
     * 获取值
     *
     * @param key        值的key
     * @param defaultVal 值的默认值
     */
    public static float getFloat(String key, float defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(sContext).getFloat(key, defaultVal);
    }


    /**
     * 存值
     *
     * @param key   存值的key
     * @param value 存值的value
     */
    public static void saveData(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(sContext).edit().putLong(key, value).apply();
    }

    /**
     * 获取值
     *
     * @param key        值的key
     * @param defaultVal 值的默认值
     */
    public static long getLong(String key, long defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(sContext).getLong(key, defaultVal);
    }

    /**
     * 清空
     */
    public static void clear() {
        // This clears every key in the default file, including the draft and all users' cached
        // pages.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(sContext).edit();
        edit.clear();
        edit.apply();
    }

    /**
     * 保存动态草稿
     */
    public static void saveDraft(DynamicDraftBean draft) {
        // A null draft is stored as an empty string, which getDraft reads back as null, so passing
        // null also clears the draft.
        saveData("publishDynamicDraft", (draft != null) ? new Gson().toJson(draft) : "");
    }

    /**
     * 读取动态草稿
     */
    public static DynamicDraftBean getDraft() {
        String json = getString("publishDynamicDraft", "");
        LogCat.e("getDraft ---> " + json);
        if (json.isEmpty()) {
            return null;
        }
        DynamicDraftBean data = null;
        // A parse error is swallowed and leaves data null, so a corrupt draft reads the same as no
        // draft.
        try {
            data = new Gson().fromJson(json, new TypeToken<DynamicDraftBean>() {
            }.getType());
            LogCat.e("getDraft data---> " + data);
        } catch (Throwable throwable) {
        }
        return data;
    }

    /**
     * 保存 首页数据
     */
    public static void saveHomePageData(List<MessageBoardBean> data) {
        // Nothing is saved while logged out. The key puts the user id in front, so user id 42
        // gives 42homePageData.
        if (!UserUtil.isLogin()) return;
        String dataStr = (data != null) ? new Gson().toJson(data) : "";
        saveData(UserUtil.getUserId() + "homePageData", dataStr);
    }

    /**
     * 加载 首页数据
     */
    public static List<MessageBoardBean> getHomePageData() {
        // Unlike the save, this does not check login; it just builds the same id-prefixed key from
        // whatever the current user id is.
        String jsonStr = getString(UserUtil.getUserId() + "homePageData", "");
        if (jsonStr.isEmpty()) return null;
        try {
            List<MessageBoardBean> list = new Gson().fromJson(jsonStr, new TypeToken<List<MessageBoardBean>>() {
            }.getType());
            return list;
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 保存 发现页数据
     */
    public static void saveFindPageData(List<PlazaBean> data) {
        // Not scoped to a user: one key serves every account on the device, and a null list stores
        // an empty string, which clears the cache.
        String dataStr = (data != null) ? new Gson().toJson(data) : "";
        saveData("findPageData", dataStr);
    }

    /**
     * 加载 发现页数据
     */
    public static List<PlazaBean> getFindPageData() {
        String jsonStr = getString("findPageData", "");
        if (jsonStr.isEmpty()) return null;
        try {
            List<PlazaBean> list = new Gson().fromJson(jsonStr, new TypeToken<List<PlazaBean>>() {
            }.getType());
            return list;
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 保存圈子排行榜数据
     */
    public static void saveCircleRankPageData(List<CircleRankListTypeBean> data) {
        // Like the find page cache, this is shared across accounts, and null clears it.
        String dataStr = (data != null) ? new Gson().toJson(data) : "";
        saveData("circleRankPageData", dataStr);
    }

    /**
     * 加载圈子排行榜数据
     */
    public static List<CircleRankListTypeBean> getCircleRankPageData() {
        String jsonStr = getString("circleRankPageData", "");
        if (jsonStr.isEmpty()) return null;
        try {
            List<CircleRankListTypeBean> list = new Gson().fromJson(jsonStr, new TypeToken<List<CircleRankListTypeBean>>() {
            }.getType());
            return list;
        } catch (Throwable throwable) {
        }
        return null;
    }

}
