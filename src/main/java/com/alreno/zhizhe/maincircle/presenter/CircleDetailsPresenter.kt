/*
 * Sits between the circle-details screen and its model. Each request method passes its arguments
 * unchanged to CircleDetailsModel, and each *Succeed method passes a result unchanged to
 * CircleDetailsView. The presenter adds no logic of its own, so a changed parameter list must be
 * changed in the model, here and in the view together. init attaches the view and builds the
 * model, and detachView destroys the model before the base class detaches. Every view call is a
 * safe call, so a result that arrives while mView is null is dropped without error.
 */
package com.alreno.zhizhe.maincircle.presenter

import android.widget.CheckBox
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.maincircle.model.CircleDetailsModel
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class CircleDetailsPresenter(view: CircleDetailsView) :
    BasePresenter<CircleDetailsView>(), IBasePresenter {

    /**
     * Has no initializer, so init must assign it. It is assigned once, after attachView, and is
     * constructed with this presenter, so the model holds a reference back to it.
     */
    val mModel: CircleDetailsModel

    /**
     * These four overrides only relay to the view, and with no view they do nothing.
     */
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

    /**
     * attachView runs before the model is built, so the view is already in place if the model
     * reaches the presenter during its own construction.
     */
    init {
        attachView(view)
        mModel = CircleDetailsModel(this)
    }

    /**
     * The model is destroyed while the view is still attached, and only then does the base detach
     * run, reversing the order used in init.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getCircleDetails(circleId: Long, discountTag: String) {
        mModel.getCircleDetails(circleId, discountTag)
    }

    fun getCircleDetailsSucceed(bean: CircleBean) {
        mView?.getCircleDetailsSucceed(bean)
    }

    fun visitCircle(circleId: Long) {
        mModel.visitCircle(circleId)
    }

    fun getCircleAdmin(circleId: Long) {
        mModel.getCircleAdmin(circleId)
    }

    fun getCircleAdminSucceed(data: List<SimpleUserBean>) {
        mView?.getCircleAdminSucceed(data)
    }

    /**
     * inviterCode is the code of the user who invited this one, if any.
     */
    fun applyJoinCircle(circleId: Long, message: String, inviterCode: String = "") {
        mModel.applyJoinCircle(circleId, message, inviterCode)
    }

    fun applyJoinCircleSucceed() {
        mView?.applyJoinCircleSucceed()
    }

    fun joinCircleByLimitFree(circleId: Long) {
        mModel.joinCircleByLimitFree(circleId)
    }

    fun joinCircleByLimitFreeSucceed() {
        mView?.joinCircleByLimitFreeSucceed()
    }

    /**
     * Takes the tag before the circle id, the reverse of getCircleDetails; the two types differ
     * (String and Long), so a swapped call does not compile.
     */
    fun joinCircleByFree(discountedTag: String, circleId: Long) {
        mModel.joinCircleByFree(discountedTag, circleId)
    }

    fun joinCircleByFreeSucceed() {
        mView?.joinCircleByFreeSucceed()
    }

    fun updateCircle(bean: RequestUpdateCircleBean) {
        mModel.updateCircle(bean)
    }

    /**
     * Only the cover string comes back, not a full updated circle bean.
     */
    fun updateCircleSucceed(cover: String) {
        mView?.updateCircleSucceed(cover)
    }

    /**
     * type is forwarded exactly as given, and no value is checked here.
     */
    fun specialFollow(circleId: Long, type: Int) {
        mModel.specialFollow(circleId, type)
    }

    fun specialFollowSucceed(follow: Boolean) {
        mView?.specialFollowSucceed(follow)
    }

    fun checkOpenAwardInvitation(circleId: Long) {
        mModel.checkOpenAwardInvitation(circleId)
    }

    fun checkOpenAwardInvitationSucceed(isOpen: Boolean) {
        mView?.checkOpenAwardInvitationSucceed(isOpen)
    }

    fun getCirclePost(circleId: Long) {
        mModel.getCirclePost(circleId)
    }

    fun getCirclePostSucceed(data: List<DynamicDetailBean>) {
        mView?.getCirclePostSucceed(data)
    }

    fun shieldCircleNewPost(circleId: Long, type: Int) {
        mModel.shieldCircleNewPost(circleId, type)
    }

    fun shieldCircleNewPostSucceed(isShield: Boolean) {
        mView?.shieldCircleNewPostSucceed(isShield)
    }

    fun exitCircle(circleId: Long) {
        mModel.exitCircle(circleId)
    }

    fun exitCircleSucceed() {
        mView?.exitCircleSucceed()
    }

    fun getCircleSetting(circleId: Long) {
        mModel.getCircleSetting(circleId)
    }

    fun getCircleSettingSucceed(data: List<CircleSwitchSettingBean>) {
        mView?.getCircleSettingSucceed(data)
    }

    fun getCircleDynamicData(circleId: Long, listType: Int, orderType: Int, page: Int) {
        mModel.getCircleDynamicData(circleId, listType, orderType, page)
    }

    /**
     * listType comes back alongside the page, so results for different list types stay
     * distinguishable when they reach the view.
     */
    fun getCircleDynamicDataSucceed(listType: Int, data: MutableList<DynamicDetailBean>) {
        mView?.getCircleDynamicDataSucceed(listType, data)
    }

    /**
     * The success counterparts take the same dynamicId and the two CheckBox widgets, so the view
     * can update the widgets that started the request and does not have to look them up again.
     */
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.likePost(dynamicId, cbView, cbNum)
    }

    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.collectPost(dynamicId, cbView, cbNum)
    }

    fun likePostSucceed(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mView?.likePostSucceed(dynamicId, cbView, cbNum)
    }

    fun collectPostSucceed(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mView?.collectPostSucceed(dynamicId, cbView, cbNum)
    }

    fun deleteDynamic(postId: Long) {
        mModel.deleteDynamic(postId)
    }

    fun deleteDynamicSucceed() {
        mView?.deleteDynamicSucceed()
    }

    fun stickTopDynamic(circleId: Long, postId: Long, type: Int) {
        mModel.stickTopDynamic(circleId, postId, type)
    }

    fun stickTopDynamicSucceed(type: Int) {
        mView?.stickTopDynamicSucceed(type)
    }

    fun pickDynamic(circleId: Long, postId: Long, type: Int) {
        mModel.pickDynamic(circleId, postId, type)
    }

    fun pickDynamicSucceed(type: Int) {
        mView?.pickDynamicSucceed(type)
    }

    fun reply(bean: ReplyRequestBean) {
        mModel.reply(bean)
    }

    fun replySucceed() {
        mView?.replySucceed()
    }

    fun getCircleAwardInvitation(circleId: Long) {
        mModel.getCircleAwardInvitation(circleId)
    }

    fun getCircleAwardInvitationSucceed(data: CircleAwardInvitationBean) {
        mView?.getCircleAwardInvitationSucceed(data)
    }

    fun banToPost(requestCircleUserBean: RequestCircleUserBean) {
        mModel.banToPost(requestCircleUserBean)
    }

    /**
     * Receives a bean of the request type, RequestCircleUserBean, rather than a separate result
     * type.
     */
    fun banToPostSucceed(bean: RequestCircleUserBean) {
        mView?.banToPostSucceed(bean)
    }

    /**
     * The text view goes to the model, but visitPostSucceed receives only postId and
     * circleViewsRemaining, so no widget reference returns to the view through this path.
     */
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mModel.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        mView?.visitPostSucceed(postId, circleViewsRemaining)
    }

    /**
     * Has no request counterpart in this class and only relays to the view.
     */
    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }

    fun checkIsBanToPost(circleId: Long) {
        mModel.checkIsBanToPost(circleId)
    }

    fun checkIsBanToPostSucceed(isBanToPost: Boolean) {
        mView?.checkIsBanToPostSucceed(isBanToPost)
    }

    /**
     * name and postId pass through and reappear in checkIsBanToPostToReplySucceed beside the ban
     * flag, which lets the view match the answer to a specific reply target.
     */
    fun checkIsBanToPostToReply(circleId: Long, name: String, postId: Long) {
        mModel.checkIsBanToPostToReply(circleId, name, postId)
    }

    fun checkIsBanToPostToReplySucceed(banToPost: Boolean, name: String, postId: Long) {
        mView?.checkIsBanToPostToReplySucceed(banToPost, name, postId)
    }
}
