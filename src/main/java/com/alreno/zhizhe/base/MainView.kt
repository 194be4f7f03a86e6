/*
 * Callbacks the main screen implements on top of IBaseView; MainPresenter forwards post results,
 * version data and notice-board data to them.
 */
package com.alreno.zhizhe.base

import com.alreno.zhizhe.bean.NoticeBoardBean
import com.alreno.zhizhe.service.version_update.entity.VersionBean

interface MainView: IBaseView{

    /**
     * 发动态成功
     */
    fun createDynamicSucceed()

    /**
     * 发动态失败
     */
    fun createDynamicErr()

    /**
     * 检查更新回调
     */
    fun getNewVersionSucceed(data : VersionBean)

    /**
     * 消息通知回调
     */
    fun getNoticeBoardSucceed(data : NoticeBoardBean)

}
