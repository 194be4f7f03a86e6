/*
 * Mutable request holding a phone number, SMS key, new password and a forLogin flag; it is not
 * Serializable.
 */
package com.alreno.zhizhe.bean

class RequestUpdatePasswordBean (
        var forLogin:Boolean,
        var password:String,
        var phoneNumber:String,
        var smsKey:String)
