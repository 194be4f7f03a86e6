/*
 * Callback contract for the @-mention picker. Owner and admin candidates are delivered separately
 * from ordinary members, along with a failed load-more.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.AtUserBean

interface SearchAtUserView  : IBaseView {

    /**
     *  获取@群主或管理列表
     */
    fun getAtAdminListSucceed(beans: List<AtUserBean>)

    /**
     *  获取@圈友列表
     */
    fun getAtUserListSucceed(beans: List<AtUserBean>)

    /**
     * 上拉加载失败
     */
    fun getLoadMoreErr()
}
