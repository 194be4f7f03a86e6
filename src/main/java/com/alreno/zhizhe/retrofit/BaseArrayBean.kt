/*
 * List replies; handleArrayResult in BaseRxJava turns null data on success into an empty list.
 */
package com.alreno.zhizhe.retrofit

/**
 * 服务器返回列表时的统一结构
 */
class BaseArrayBean<T> {
    var code: Int = 0
    var message: String? = null
    var data: MutableList<T>? = null
}
