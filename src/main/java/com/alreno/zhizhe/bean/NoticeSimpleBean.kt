/*
 * Pairs a title with a message count, both set at construction.
 */
package com.alreno.zhizhe.bean

class NoticeSimpleBean {
    var title:String = ""
    var msgNum:Int = 0

    constructor(title: String, msgNum: Int) {
        this.title = title
        this.msgNum = msgNum
    }
}
