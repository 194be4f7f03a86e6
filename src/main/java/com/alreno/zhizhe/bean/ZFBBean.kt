package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * 支付宝下单结果：交给支付宝 SDK 的订单串
 */
class ZFBBean : Serializable {
    /**
     * Non-null, empty string until filled in.
     */
    var orderString: String = ""
}
