/*
 * Mutable, serializable certification data; the class is open, so subclasses inherit Serializable
 * and these defaults.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

open class RequestCertificationBean : Serializable {

    var id: Long = 0

    /*认证说明*/
    var content: String = ""

    /*认证图片字符串列表*/
    var imageList: List<String> = arrayListOf()

    /*认证名*/
    var title: String = ""
}
