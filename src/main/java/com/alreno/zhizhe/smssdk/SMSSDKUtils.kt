/*
 * Static helpers around SMSSDK that request a verification code and register or unregister an
 * SMSEventHandle. Each returns true only if the SDK call returned without throwing, and false for
 * a null argument.
 */
package com.alreno.zhizhe.smssdk

import cn.smssdk.SMSSDK

class SMSSDKUtils {

    companion object {

        /**
         * 获取验证码
         */
        fun sendSMSCode(phone: String?): Boolean {
            phone?.let {
                try {
                    SMSSDK.getVerificationCode("3377265", "86", it)
                    // True only means the request was handed off; the real outcome arrives later
                    // through the registered SMSEventHandle.
                    return true
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }

            return false
        }


        fun unRegisterEventHandler(smsEventHandle: SMSEventHandle?) : Boolean {
            smsEventHandle?.let {
                try {

                    // Exceptions here are swallowed without printing, unlike in sendSMSCode.
                    SMSSDK.unregisterEventHandler(it)
                    return true
                }catch (e: Throwable){

                }
            }

            return false
        }

        fun registerEventHandler(smsEventHandle: SMSEventHandle?) : Boolean {
            smsEventHandle?.let {
                try {

                    SMSSDK.registerEventHandler(it)
                    return true
                }catch (e: Throwable){

                }
            }
            return false
        }



    }
}
