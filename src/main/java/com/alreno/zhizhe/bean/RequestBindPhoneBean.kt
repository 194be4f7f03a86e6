/*
 * Pairs a phone number with its SMS code; both values must be given at construction and can be
 * changed later.
 */
package com.alreno.zhizhe.bean

class RequestBindPhoneBean(
    /*需要绑定的手机号*/
    var phoneNumber: String,
    /*验证码*/
    var smsCode: String
)
