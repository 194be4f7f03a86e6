/*
 * Wraps a searched user (type 1), a recommended user (type 4) or a bare type number; itemType
 * returns the private type set by the constructor.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchUserTypeBean : MultiItemEntity{
    private var type : Int = 0
    var userBean : SearchUserBean? = null
    var recUserBean : UserItem? = null

    constructor(type : Int){
        this.type = type
    }
    constructor(userBean: SearchUserBean){
       this.type = 1
        this.userBean = userBean
    }
    constructor(recUserBean: UserItem){
        this.type = 4
        this.recUserBean = recUserBean
    }
    override val itemType: Int get() {
        return type
    }

}
