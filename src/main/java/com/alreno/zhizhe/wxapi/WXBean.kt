/*
 * WXEntryActivity copies each field into the SDK's PayReq, and Serializable lets the bean travel
 * as that activity's intent extra.
 */
package com.alreno.zhizhe.wxapi

import java.io.Serializable

/**
 * 微信下单结果：调起微信支付所需的参数
 */
class WXBean : Serializable {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    var packageValue: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
