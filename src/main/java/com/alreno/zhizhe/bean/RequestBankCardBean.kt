/*
 * Bank card details as mutable strings that default to empty; the class is open, so subclasses can
 * add fields.
 */
package com.alreno.zhizhe.bean

open class RequestBankCardBean {
    /*银行卡名*/
    var bankName: String = ""
    /*支行信息*/
    var branchInfo: String = ""
    /*卡号*/
    var cardNum: String = ""
    /*银行卡类型*/
    var cardType: String = ""
    /*持卡人*/
    var cardholder : String =""
}
