/*
 * Serializable complaint request built from a type and an id, with the other fields starting
 * empty.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

class RequestComplainBean(var type: Int, var id: Long) : Serializable {
    var reason: String = "" // 举报理由
    var imageList: List<String> = ArrayList() // 图片链接
    var content: String = ""
}
