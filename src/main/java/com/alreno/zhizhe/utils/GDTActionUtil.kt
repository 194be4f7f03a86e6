/*
 * Reports app start and registration events to GDTAction. Each report is a JSON payload with the
 * Constants.getMD() value, the id and an audience_type flag. On API 23 to 28 the public methods
 * first ask for READ_PHONE_STATE, at most once per week-long window, and upload only from the
 * grant callback. On other API levels they upload directly. Both public methods swallow any
 * exception, so a reporting failure never reaches the caller.
 */
package com.alreno.zhizhe.utils

import android.os.Build
import com.qq.gdt.action.GDTAction
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.ZhiZheUtils.checkPermissionIsMoreThanAWeek
import com.alreno.zhizhe.utils.ZhiZheUtils.setcheckPermissionTime
import org.json.JSONObject

class GDTActionUtil {

    companion object {
        /**
         * 用户启动 App 2 安卓 android.permission.READ_PHONE_STATE
         */
        fun reportAppStart(activity: BaseActivity, loginId: Long) {
            try {
                // The range is inclusive: API 28 takes the permission path, while API 22 or 29
                // uploads at once.
                if (Build.VERSION.SDK_INT in 23..28) {
                    uploadDataLogin(activity, loginId)
                } else {
                    uploadDataLogin(loginId)
                }
            } catch (e: Exception) {
            }

        }

        /**
         * 用户注册 App 2 安卓 android.permission.READ_PHONE_STATE
         */
        fun reportAppRegister(activity: BaseActivity, registerId: Long) {
            try {
                if (Build.VERSION.SDK_INT in 23..28) {
                    uploadDataRegister(activity, registerId)
                } else {
                    uploadDataRegister(registerId)
                }
            } catch (e: Exception) {
            }
        }

        private fun uploadDataLogin(loginId: Long) {
            val content = JSONObject()
            content.put("zzkey", Constants.getMD())
            content.put("loginId", loginId)
            // Login sends audience_type 1 and register sends 0. Both uploads use the same action
            // name, so the id key and this flag are what tell them apart.
            content.put("audience_type", 1)
            GDTAction.logAction("START_APP", content)
            LogCat.e("GDT------上报了启动App事件")
        }


        private fun uploadDataRegister(registerId: Long) {
            val content = JSONObject()
            content.put("zzkey", Constants.getMD())
            content.put("registerId", registerId)
            content.put("audience_type", 0)

            GDTAction.logAction("START_APP", content)
            LogCat.e("GDT------上报了注册App事件")
        }

        private fun uploadDataLogin(activity: BaseActivity, loginId: Long) {

            // When the week has not yet passed, it returns without uploading, so this start is not
            // reported at all.
            if (!checkPermissionIsMoreThanAWeek()) {
                LogCat.e("不用打开权限窗口")
                return
            }
            LogCat.e("打开权限窗口")
            // The time is stored before the request, so even a denied prompt starts a new
            // week-long window.
            setcheckPermissionTime()
            PermissionsUtils.requestPermissions(activity, "android.permission.READ_PHONE_STATE", object : PermissionsCallback {
                // Only the success callback is overridden, so a denied permission leads to no
                // upload.
                override fun requestPermissionsSucceed() {
                    uploadDataLogin(loginId)
                }
            })
        }

        private fun uploadDataRegister(activity: BaseActivity, registerId: Long) {

            // Same week-long gate as the login path; inside the window the registration is not
            // reported.
            if (!checkPermissionIsMoreThanAWeek()) {
                LogCat.e("不用打开权限窗口")
                return
            }
            LogCat.e("打开权限窗口")
            setcheckPermissionTime()
            PermissionsUtils.requestPermissions(activity, "android.permission.READ_PHONE_STATE", object : PermissionsCallback {
                override fun requestPermissionsSucceed() {
                    uploadDataRegister(registerId)
                }
            })
        }

    }
}
