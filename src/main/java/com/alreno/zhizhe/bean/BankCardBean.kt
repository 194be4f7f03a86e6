/*
 * Bank card record: the inherited request fields plus an id and creation time.
 */
package com.alreno.zhizhe.bean

/**
 * 描述：银行卡，数据类
 */
class BankCardBean : RequestBankCardBean() {
    var id: Long = 0
    var createTime: String = ""
}
