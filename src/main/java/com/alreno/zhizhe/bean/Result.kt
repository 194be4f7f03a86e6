/*
 * Holds one recognized bank card, with Gson mapping each snake_case JSON key onto its Kotlin
 * property.
 */
package com.alreno.zhizhe.bean

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("bank_card_number")
    var bankCardNumber: String,
    @SerializedName("valid_date")
    var validDate: String,
    @SerializedName("bank_card_type")
    var bankCardType: Int,    // 0:不能识别; 1: 借记卡; 2: 信用卡
    @SerializedName("bank_name")
    var bankName: String              // 银行名，不能识别时为空
)
