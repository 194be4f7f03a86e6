/*
 * Wraps a card-recognition response: a log id plus its parsed Result.
 */
package com.alreno.zhizhe.bean

import com.google.gson.annotations.SerializedName

data class ScanBankCardBean(
    @SerializedName("log_id")
    var logId: Long,
    @SerializedName("result")
    var result: Result
)
