/*
 * Receives callbacks from the SMS verification SDK and turns each into a call on SMSListener. Only
 * a completed code-request event (event 2) counts as success. Any other completed event, and any
 * result other than -1, is treated as a failure. The failure message comes from JSON held in the
 * error's message, with a fixed fallback text when that cannot be read. Instances are registered
 * and unregistered with the SDK through SMSSDKUtils.
 */
package com.alreno.zhizhe.smssdk

import android.app.Activity

import cn.smssdk.EventHandler

import com.google.gson.JsonParser

/**
 * 短信验证回调
 */

class SMSEventHandle(private val mActivity: Activity, private val mLisener: SMSListener) :
    EventHandler() {
    interface SMSListener {

        // 发送成功
        fun sendCodeSucceed()

        //发送失败
        fun sendCodeFail(errorMsg: String)
    }

    override fun afterEvent(event: Int, result: Int, data: Any?) {
        //runOnUIThread方法确保该方法中所填写的代码在主线程中执行
        mActivity.runOnUiThread {
            // -1: 回调完成
            if (result == -1) {
                // 2: 获取验证码事件
                if (event == 2) {
                    mLisener.sendCodeSucceed()
                } else {
                    // Any failure in this block goes to the catch, which sends the generic message
                    // instead: a cast to Throwable, a null payload, a non-JSON message, or a
                    // missing or mistyped "status" or "detail".
                    try {
                        //data 转换为JSON 对象, 含 "status" 与 "detail" 字段
                        //转换为JSON 对象利于解析错误码信息
                        var error = data as Throwable?
                        if (error == null) {
                            // Throwing here sends a null payload to the same fallback as an
                            // unreadable one.
                            throw NullPointerException()
                        }
                        error.printStackTrace()
                        val obstring = error.message
                        val jsonObject = JsonParser().parse(obstring).asJsonObject
                        var description = jsonObject.get("detail").asString
                        //根据错误码 status 更换提示信息
                        val state = jsonObject.get("status").asInt
                        // Listed statuses swap the SDK's detail for fixed text. For example,
                        // status 464 gives the retry-later text, while status 500 keeps the detail
                        // unchanged.
                        description = when (state) {
                            457 -> {
                                "手机号格式错误!"
                            }
                            463, 464, 465 -> {
                                "获取验证码次数频繁，请稍后重试"
                            }
                            477, 478 -> {
                                "获取验证码次数频繁，请稍后重试"
                            }
                            else -> {
                                description
                            }
                        }
                        mLisener.sendCodeFail(description)
                    } catch (t: Throwable) {
                        mLisener.sendCodeFail("发送验证码失败，请重试")
                    }
                }
            } else {
                // On this path the JSON detail is passed on as is, with no status remapping and a
                // different fallback text.
                try {
                    var error = data as Throwable?
                    if (error == null) {
                        throw NullPointerException()
                    }
                    error.printStackTrace()
                    val obstring = error.message
                    val jsonObject = JsonParser().parse(obstring).asJsonObject
                    val description = jsonObject.get("detail").asString
                    mLisener.sendCodeFail(description)
                } catch (t: Throwable) {
                    mLisener.sendCodeFail("发送验证码失败,请稍后再试")
                }
            }
        }
    }
}
