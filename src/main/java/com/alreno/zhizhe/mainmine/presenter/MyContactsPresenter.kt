/*
 * Links the contacts screen to MyContactsModel for four jobs: paging through phone contacts,
 * following users, uploading a contact list and sending invitation SMS. Each request goes to the
 * model, and each ...Succeed method hands its result to MyContactsView.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.RequestPhoneContactBean
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.model.MyContactsModel
import com.alreno.zhizhe.mainmine.view.MyContactsView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class MyContactsPresenter(view: MyContactsView) : BasePresenter<MyContactsView>(),
    IBasePresenter {

    val mModel: MyContactsModel

    init {
        this.attachView(view)
        mModel = MyContactsModel(this)
    }

    override fun requestDataFail(errorMessage: String?) {
        mView?.requestDataFail(errorMessage)
    }

    override fun showLoading() {
        mView?.showLoading()
    }

    override fun hideLoading() {
        mView?.hideLoading()
    }

    override fun startLogin() {
        mView?.startLogin()
    }

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getPhoneContact(page: Int) {
        mModel.getPhoneContact(page)
    }

    fun getPhoneContactSucceed(data: List<SimpleUserBean>) {
        mView?.getPhoneContactSucceed(data)
    }

    /**
     * position is passed to the model and comes back in followUserSucceed along with followType,
     * so the view can update that row without the user id.
     */
    fun followUser(followType: Int, id: Long, position: Int) {
        mModel.followUser(followType, id, position)
    }

    fun followUserSucceed(followType: Int, position: Int) {
        mView?.followUserSucceed(followType, position)
    }

    fun uploadUserPhoneContact(data: MutableList<RequestPhoneContactBean>) {
        mModel.uploadUserPhoneContact(data)
    }

    fun uploadUserPhoneContactSucceed() {
        mView?.uploadUserPhoneContactSucceed()
    }

    /**
     * As with following, position travels along so that sendInvitationSMSSucceed can name the row.
     */
    fun sendInvitationSMS(userId: Long, position: Int) {
        mModel.sendInvitationSMS(userId, position)
    }

    fun sendInvitationSMSSucceed(position: Int) {
        mView?.sendInvitationSMSSucceed(position)
    }

}
