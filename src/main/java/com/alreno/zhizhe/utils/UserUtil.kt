package com.alreno.zhizhe.utils

import android.app.Activity
import android.content.Intent
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.listener.LoginResultListener
import com.alreno.zhizhe.mainmine.activity.BaseLoginActivity
import com.alreno.zhizhe.mainmine.activity.LoginActivity
import com.mob.secverify.SecVerify
import org.greenrobot.eventbus.EventBus

/**
 * The logged-in user, kept in shared preferences so it survives a restart.
 */
object UserUtil {
    private const val KEY_TOKEN = "userToken"
    private const val KEY_ID = "userId"
    private const val KEY_NAME = "userName"
    private const val KEY_AVATAR = "userAvatar"
    private const val KEY_TARGET_AVATAR = "targetUserAvatar"
    private const val KEY_TARGET_NAME = "targetUserName"

    @JvmStatic
    fun isLogin(): Boolean = getUserToken().isNotEmpty()

    @JvmStatic
    fun getUserId(): Long = SharedPreferencesUtil.getLong(KEY_ID, 0)

    @JvmStatic
    fun getUserToken(): String = SharedPreferencesUtil.getString(KEY_TOKEN, "")

    @JvmStatic
    fun getUserName(): String = SharedPreferencesUtil.getString(KEY_NAME, "")

    @JvmStatic
    fun getUserAvatar(): String = SharedPreferencesUtil.getString(KEY_AVATAR, "")

    @JvmStatic
    fun saveLoginData(bean: OAuthLoginBean) {
        SharedPreferencesUtil.saveData(KEY_TOKEN, bean.accessToken)
        SharedPreferencesUtil.saveData(KEY_ID, bean.userDto.id)
        SharedPreferencesUtil.saveData(KEY_NAME, bean.userDto.name)
        SharedPreferencesUtil.saveData(KEY_AVATAR, bean.userDto.avatar)
        EventBus.getDefault().post(LoginStatusEvent(true))
    }

    @JvmStatic
    fun logout() {
        listOf(KEY_TOKEN, KEY_ID, KEY_NAME, KEY_AVATAR).forEach { SharedPreferencesUtil.deleteKey(it) }
        EventBus.getDefault().post(LoginStatusEvent(false))
    }

    @JvmStatic
    fun setTargetUserAvatar(avatar: String) = SharedPreferencesUtil.saveData(KEY_TARGET_AVATAR, avatar)

    @JvmStatic
    fun setTargetUserName(name: String) = SharedPreferencesUtil.saveData(KEY_TARGET_NAME, name)

    /**
     * True when logged in; otherwise starts the login flow and returns false.
     */
    @JvmStatic
    fun checkAndDoLogin(activity: Activity?): Boolean {
        if (isLogin()) return true
        activity?.let { startToLoginActivity(it) }
        return false
    }

    /** Tells the listener whether one-key login can be offered on this phone. */
    @JvmStatic
    fun prepareLogin(listener: LoginResultListener?) {
        listener?.onResult(SecVerify.isVerifySupport())
    }

    /**
     * One-key login (BaseLoginActivity, which falls back to LoginActivity) when the phone supports
     * it, else the phone-number LoginActivity.
     */
    @JvmStatic
    fun startToLoginActivity(activity: Activity) {
        val clazz = if (SecVerify.isVerifySupport()) BaseLoginActivity::class.java else LoginActivity::class.java
        activity.startActivity(Intent(activity, clazz))
    }
}
