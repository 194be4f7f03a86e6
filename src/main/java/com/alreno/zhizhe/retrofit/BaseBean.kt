package com.alreno.zhizhe.retrofit

/**
 * 服务器返回的统一结构：code 为 200 时 data 有效
 */
class BaseBean<T> {
    /**
     * Code 200 with null data is an error for handleResult but not for handleBaseResult.
     */
    var code: Int = 0
    var message: String? = null
    var data: T? = null
}
