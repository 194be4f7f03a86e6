/*
 * Callback contract for the post publishing screen. It receives circle details, OSS and VOD upload
 * credentials, the created post, the @-mentioned user ids, and a publish failure.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.OSSTokenBean
import com.alreno.zhizhe.bean.VODUploadCredentialsBean

import java.util.ArrayList

interface PublishDynamicView : IBaseView {

    fun getCircleDetailsSucceed(data: CircleBean)

    fun getOSSSucceed(bean: OSSTokenBean)

    fun getVODUploadCredentialsSucceed(bean: VODUploadCredentialsBean)

    fun createDynamicSucceed()

    /**
     * User ids arrive as strings in a java.util.ArrayList.
     */
    fun getAtUserIdListSucceed(userIdList: ArrayList<String>)

    /**
     * Takes no message, unlike requestDataFail.
     */
    fun publishErr()
}
