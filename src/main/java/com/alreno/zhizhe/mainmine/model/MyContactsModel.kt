/*
 * Backs the phone-contacts screen: paging through contacts, following or unfollowing a user,
 * uploading the device's contact list and sending invitation SMS. Each request is chained through
 * the API service, io_main and result unwrapping, then reported to MyContactsPresenter. The list
 * request uses BaseSubscriber to deliver data; the others use NullSubscriber and report success
 * only. Every call overwrites the shared mDisposable and registers it with addSubscription. The
 * follow and invitation callbacks pass the caller's list position back to the presenter unchanged.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.RequestPhoneContactBean
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.presenter.MyContactsPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class MyContactsModel(present: MyContactsPresenter) : BaseModel<MyContactsPresenter>() {

    init {
        mPresenter = present
    }

    /**
     * 获取通讯录列表
     */
    fun getPhoneContact(page: Int) {
        // The page size is fixed at 10, so each call returns at most one page of ten contacts.
        mDisposable = AppClient.getAPIService()
                .getPhoneContact(page,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<SimpleUserBean>>(mPresenter) {
                    override fun onNext(data: List<SimpleUserBean>) {
                        mPresenter?.getPhoneContactSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 关注/取消关注用户
     * @param followType 关注类型
     * @param id 用户id
     */
    fun followUser(followType: Int, id: Long, position: Int) {
        // The request type is derived from followType: 0 sends type 1, and any other value sends
        // type 2 (for example, followType 1 sends 2). The presenter receives the original
        // followType, not the mapped value.
        val type = if (followType == 0) 1 else 2
        mDisposable = AppClient.getAPIService()
                .followUser(type, id)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleBaseResult())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.followUserSucceed(followType, position)
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 上传用户通讯录
     */
    fun uploadUserPhoneContact(data: List<RequestPhoneContactBean>) {
        // The whole contact list goes in a single request, and the success callback carries no
        // data.
        mDisposable = AppClient.getAPIService()
                .uploadUserPhoneContact(data)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleBaseResult())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.uploadUserPhoneContactSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 发送邀请短信
     * @param userId 需要发送邀请短信的用户id
     */
    fun sendInvitationSMS(userId: Long, position: Int) {
        // position is not sent to the server; it returns to the presenter only on success.
        mDisposable = AppClient.getAPIService()
                .sendInvitationSMS(userId)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleBaseResult())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.sendInvitationSMSSucceed(position)
                    }
                })

        addSubscription(mDisposable)
    }
}
