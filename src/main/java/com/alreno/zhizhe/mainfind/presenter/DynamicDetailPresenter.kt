/*
 * Relays a post detail screen's actions to DynamicDetailModel and forwards results back to
 * DynamicDetailView. Each action method passes its arguments straight to the model. Each
 * ...Succeed or failure method forwards to the view through a safe call, so once the view has been
 * detached those results are dropped. The model is constructed with this presenter as its
 * argument, and the view is already attached at that point. Several calls carry widgets or
 * identifiers through to their success callback so the view gets back the target of the result.
 */
package com.alreno.zhizhe.mainfind.presenter

import android.widget.CheckBox
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CommentBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.SecondCommentBean
import com.alreno.zhizhe.bean.SimpleDynamicBean
import com.alreno.zhizhe.bean.VideoBean
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.mainfind.model.DynamicDetailModel
import com.alreno.zhizhe.mainfind.view.DynamicDetailView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class DynamicDetailPresenter(view: DynamicDetailView) : BasePresenter<DynamicDetailView>(), IBasePresenter{

    /**
     * This init block is declared above mModel, so it runs first: the view is attached before
     * DynamicDetailModel is constructed with this presenter.
     */
    init {
        attachView(view)
    }

    /**
     * Created once per presenter and used by every action method; it is released in detachView.
     */
    val mModel: DynamicDetailModel = DynamicDetailModel(this)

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
     * The model's onDestroy runs while the view is still attached, then the base class detaches
     * it. After this, every mView?. call here does nothing.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * Expression body, so it returns whatever the model's getDynamic returns; the other action
     * methods return Unit.
     */
    fun getDynamic(dynamicId: Long) = mModel.getDynamic(dynamicId)

    fun getDynamicSucceed(bean: DynamicDetailBean) {
        mView?.getDynamicSucceed(bean)
    }

    fun getFirstReplyList(page: Int, pageSize: Int, postId: Long) {
        mModel.getFirstReplyList(page, pageSize, postId)
    }

    /**
     * Second-level replies bypass this presenter, because the caller's ResultListener goes
     * straight to the model. There is no matching ...Succeed method here, whereas
     * getFirstReplyList answers through getFirstReplyListSucceed.
     */
    fun getSecondReply(commentId: Long, postId: Long, page: Int, pageSize: Int,
                       listener: ResultListener<List<SecondCommentBean>>) {
        mModel.getSecondReply(commentId, postId, page, pageSize, listener)
    }

    fun getFirstReplyListSucceed(data: List<CommentBean>) {
        mView?.getFirstReplyListSucceed(data)
    }

    /**
     * A failure signal separate from requestDataFail, carrying no message.
     */
    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }

    fun getPostRelatedPost(dynamicId: Long) {
        mModel.getPostRelatedPost(dynamicId)
    }

    fun getPostRelatedPostSucceed(list: List<SimpleDynamicBean>) {
        mView?.getPostRelatedPostSucceed(list)
    }

    fun reply(bean: ReplyRequestBean) {
        mModel.reply(bean)
    }

    fun replySucceed() {
        mView?.replySucceed()
    }

    fun followUser(userId: Long) {
        mModel.followUser(userId)
    }

    fun followUserSucceed() {
        mView?.followUserSucceed()
    }

    fun likePost(dynamicId: Long, like: Boolean) {
        mModel.likePost(dynamicId, like)
    }

    fun collectPost(dynamicId: Long, collect: Boolean) {
        mModel.collectPost(dynamicId, collect)
    }

    fun likePostSucceed() {
        mView?.likePostSucceed()
    }

    fun collectPostSucceed() {
        mView?.collectPostSucceed()
    }

    /**
     * likeReplySucceed takes the same pair of check boxes, so the view can be told which widgets
     * the result belongs to.
     */
    fun likeReply(userId: Long, cbLike: CheckBox, cbNum: CheckBox) {
        mModel.likeReply(userId, cbLike, cbNum)
    }

    fun likeReplySucceed(cbLike: CheckBox, cbNum: CheckBox) {
        mView?.likeReplySucceed(cbLike, cbNum)
    }

    fun getPlayAddressByVideoId(vodVideoId: String) {
        mModel.getPlayAddressByVideoId(vodVideoId)
    }

    fun getPlayAddressByVideoIdSucceed(data: VideoBean) {
        mView?.getPlayAddressByVideoIdSucceed(data)
    }

    fun stickTopDynamic(circleId: Long, postId: Long, type: Int) {
        mModel.stickTopDynamic(circleId, postId, type)
    }

    /**
     * Receives a type value of the same kind as stickTopDynamic's type argument, so the view
     * learns which type the result refers to; pickDynamicSucceed works the same way.
     */
    fun stickTopDynamicSucceed(type: Int) {
        mView?.stickTopDynamicSucceed(type)
    }

    fun pickDynamic(circleId: Long, postId: Long, type: Int) {
        mModel.pickDynamic(circleId, postId, type)
    }

    fun pickDynamicSucceed(type: Int) {
        mView?.pickDynamicSucceed(type)
    }

    fun stickTopReply(postId: Long, replyId: Long, type: Int) {
        mModel.stickTopReply(postId, replyId, type)
    }

    fun stickTopReplySucceed() {
        mView?.stickTopReplySucceed()
    }

    fun deleteDynamic(postId: Long) {
        mModel.deleteDynamic(postId)
    }

    fun deleteDynamicSucceed() {
        mView?.deleteDynamicSucceed()
    }

    fun block(authorId: Long, type: Int) {
        mModel.block(authorId, type)
    }

    fun blockSucceed() {
        mView?.blockSucceed()
    }

    fun deleteReply(replyId: Long) {
        mModel.deleteReply(replyId)
    }

    fun deleteReplySucceed() {
        mView?.deleteReplySucceed()
    }

    fun visitPost(postId: Long) {
        mModel.visitPost(postId)
    }

    fun visitPostSucceed() {
        mView?.visitPostSucceed()
    }

    fun banToPost(bean: RequestCircleUserBean) {
        mModel.banToPost(bean)
    }

    fun banToPostSucceed(bean: RequestCircleUserBean) {
        mView?.banToPostSucceed(bean)
    }

    fun getCircleDetail(circleId: Long) {
        mModel.getCircleDetail(circleId)
    }

    fun getCircleDetailsSucceed(data: CircleBean) {
        mView?.getCircleDetailsSucceed(data)
    }

    fun joinCircleByLimitFree(circleId: Long) {
        mModel.joinCircleByLimitFree(circleId)
    }

    /**
     * Both join paths, limit-free here and free below, end in the same view callback
     * joinCircleSucceed, so the view cannot tell which one succeeded.
     */
    fun joinCircleByLimitFreeSucceed() {
        mView?.joinCircleSucceed()
    }

    fun joinCircleByFree(discountedTag: String, circleId: Long) {
        mModel.joinCircleByFree(discountedTag, circleId)
    }

    fun joinCircleByFreeSucceed() {
        mView?.joinCircleSucceed()
    }

    fun viewPost(dynamicId: Long) {
        mModel.viewPost(dynamicId)
    }

    fun dynamicNotFind() {
        mView?.dynamicNotFind()
    }

    fun checkIsBanToPost(circleId : Long) {
        mModel.checkIsBanToPost(circleId)
    }

    fun checkIsBanToPostSucceed(banToPost : Boolean) {
        mView?.checkIsBanToPostSucceed(banToPost)
    }

    /**
     * userName and replyId go to the model with circleId. checkIsBanToPostReplyUserSucceed takes
     * them again, so the view gets the reply target back together with the ban flag.
     */
    fun checkIsBanToPostReplyUser(circleId : Long, userName : String, replyId : Long) {
        mModel.checkIsBanToPostReplyUser(circleId, userName, replyId)
    }

    fun checkIsBanToPostReplyUserSucceed(banToPost : Boolean, userName : String, replyId : Long) {
        mView?.checkIsBanToPostReplyUserSucceed(banToPost, userName, replyId)
    }

    /**
     * Same round trip as checkIsBanToPostReplyUser, but carrying replyId, includedUserId and
     * includedUserName. Note that replyId comes before the user fields here.
     */
    fun checkIsBanToPostReplyUser2(circleId : Long, replyId : Long, includedUserId : Long, includedUserName : String) {
        mModel.checkIsBanToPostReplyUser2(circleId, replyId, includedUserId, includedUserName)
    }

    fun checkIsBanToPostReplyUser2Succeed(banToPost : Boolean, replyId : Long, includedUserId : Long, includedUserName : String) {
        mView?.checkIsBanToPostReplyUser2Succeed(banToPost, replyId, includedUserId, includedUserName)
    }
}
