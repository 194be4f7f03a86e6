/*
 * Turns each action on the post detail screen into one request on AppClient's API service and
 * reports the outcome to DynamicDetailPresenter. Every method follows the same order: build the
 * request, compose one of handleResult, handleArrayResult or handleBaseResult, then compose
 * io_main, subscribe, store the subscription in mDisposable and pass it to addSubscription.
 * Requests that return data use a typed BaseSubscriber. Requests whose success carries no payload
 * use NullSubscriber, whose onNext receives Any. Only getSecondReply sends its result to a
 * caller-supplied listener; every other callback goes to mPresenter.
 */
package com.alreno.zhizhe.mainfind.model

import android.widget.CheckBox

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CommentBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.SecondCommentBean
import com.alreno.zhizhe.bean.SimpleDynamicBean
import com.alreno.zhizhe.bean.VideoBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.mainfind.presenter.DynamicDetailPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava.handleArrayResult
import com.alreno.zhizhe.mvpbase.BaseRxJava.handleBaseResult
import com.alreno.zhizhe.mvpbase.BaseRxJava.handleResult
import com.alreno.zhizhe.mvpbase.BaseRxJava.io_main
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.UserUtil

import org.greenrobot.eventbus.EventBus

/**
 * The presenter passed in is the only collaborator this model reports to, and each subscriber
 * below is also built with it for its default handling.
 */
class DynamicDetailModel(present: DynamicDetailPresenter) : BaseModel<DynamicDetailPresenter>() {

    init {
        // Assigned in init so that mPresenter is already set before any request method runs; every
        // callback still reaches it through ?. and skips the call if the field is null.
        mPresenter = present
    }

    /**
     * 获取动态详情
     */
    fun getDynamic(dynamicId: Long) {
        // mDisposable is overwritten by every request, so it only holds the most recent one;
        // addSubscription at the end of each method is what keeps earlier requests registered.
        mDisposable = AppClient.getAPIService().getDynamicDetail(dynamicId)
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<DynamicDetailBean>(mPresenter) {
                    override fun onNext(bean: DynamicDetailBean) {
                        mPresenter?.getDynamicSucceed(bean)
                    }

                    // Only this subscriber overrides onError with its own branching: a server code
                    // prefix turns a failure into the not-found callback rather than the generic
                    // error path.
                    override fun onError(t: Throwable) {
                        if (t.message != null) {
                            // 错误信息的前三位为错误码，810 表示动态不存在
                            val s = t.message?.take(3)
                            // A message shorter than three characters gives a shorter prefix, and a
                            // non-numeric prefix makes toInt throw, which is caught here. Both still
                            // get the default error path instead of crashing.
                            try {
                                // For example, a message starting "810..." gives s = "810", toInt
                                // yields 810 and dynamicNotFind is called; a message starting
                                // "500..." gives 500 and falls to super.onError.
                                if (810 == s!!.toInt()) {
                                    mPresenter?.dynamicNotFind()
                                } else {
                                    super.onError(t)
                                }
                            } catch (e: Exception) {
                                super.onError(t)
                            }
                        } else {
                            // A failure with no message cannot carry a code, so it goes straight
                            // to the default handling.
                            super.onError(t)
                        }
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 获取一级回复列表
     */
    fun getFirstReplyList(page: Int, pageSize: Int, postId: Long) {
        // Paging is driven by the caller: page and pageSize go to the server unchanged, and each
        // page arrives as a whole list in getFirstReplyListSucceed.
        mDisposable = AppClient.getAPIService().getFirstReplyList(page, pageSize, postId)
                .compose(handleArrayResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<List<CommentBean>>(mPresenter) {
                    override fun onNext(data: List<CommentBean>) {
                        LogCat.e("---> 获取成1")
                        mPresenter?.getFirstReplyListSucceed(data)
                    }

                    override fun onError(t: Throwable) {
                        // Default error handling runs first, then the presenter is told separately
                        // through getLoadMoreErr, so a failed page is reported on both paths in
                        // that order.
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }

                })
        addSubscription(mDisposable)
    }

    /**
     * 获取二级回复列表
     */
    fun getSecondReply(commentId: Long, postId: Long, page: Int, pageSize: Int, listener: ResultListener<List<SecondCommentBean>>) {
        // Results for this request bypass the presenter and go to the listener, so each caller
        // gets back the replies for the comment it asked about. Errors still use the
        // BaseSubscriber default bound to mPresenter.
        mDisposable = AppClient.getAPIService().getSecondReply(commentId, postId, page, pageSize)
                .compose(handleArrayResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<List<SecondCommentBean>>(mPresenter) {
                    override fun onNext(data: List<SecondCommentBean>) {
                        listener?.onResult(data)
                    }

                })
        addSubscription(mDisposable)
    }

    /**
     * 获取动态相关的其他动态
     */
    fun getPostRelatedPost(dynamicId: Long) {
        // The list from handleArrayResult is forwarded as received; an empty list still reaches
        // getPostRelatedPostSucceed.
        mDisposable = AppClient.getAPIService().getPostRelatedPost(dynamicId)
                .compose(handleArrayResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<List<SimpleDynamicBean>>(mPresenter) {
                    override fun onNext(data: List<SimpleDynamicBean>) {
                        mPresenter?.getPostRelatedPostSucceed(data)
                    }

                })
        addSubscription(mDisposable)
    }

    /**
     * 评论
     */
    fun reply(bean: ReplyRequestBean) {
        // The whole request bean is sent as built by the caller; this method adds no fields to it.
        mDisposable = AppClient.getAPIService().reply(bean)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.replySucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 关注用户
     */
    fun followUser(userId: Long) {
        // The first argument is fixed, so this method always sends the same action for the given
        // userId.
        mDisposable = AppClient.getAPIService().followUser(1, userId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.followUserSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 点赞帖子
     */
    fun likePost(dynamicId: Long, like: Boolean) {
        // The flag is mapped to the server's value: like = true sends 1, like = false sends 2.
        mDisposable = AppClient.getAPIService().likePost(dynamicId, if (like) 1 else 2)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.likePostSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 收藏帖子
     */
    fun collectPost(dynamicId: Long, collect: Boolean) {
        // Same mapping as likePost: collect = true sends 1, false sends 2.
        mDisposable = AppClient.getAPIService().collectPost(dynamicId, if (collect) 1 else 2)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.collectPostSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 点赞回复
     */
    fun likeReply(userId: Long, cbLike: CheckBox, cbNum: CheckBox) {
        // The value comes from the checkbox's state at call time: unchecked sends 1, checked sends
        // 2. Both views are passed back untouched in likeReplySucceed, so the presenter updates
        // them only after the server accepts the change.
        mDisposable = AppClient.getAPIService().likeReply(userId, if (!cbLike.isChecked) 1 else 2)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.likeReplySucceed(cbLike, cbNum)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 获取视频播放地址
     */
    fun getPlayAddressByVideoId(vodVideoId: String) {
        // The id is sent unchanged as a String, and the returned VideoBean goes to the presenter
        // as the only success result.
        mDisposable = AppClient.getAPIService().getPlayAddressByVideoId(vodVideoId)
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<VideoBean>(mPresenter) {
                    override fun onNext(data: VideoBean) {
                        mPresenter?.getPlayAddressByVideoIdSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }


    /**
     * 置顶动态
     */
    fun stickTopDynamic(circleId: Long, postId: Long, type: Int) {
        // type is echoed back in stickTopDynamicSucceed, so the presenter learns which action
        // finished without keeping it in its own state.
        mDisposable = AppClient.getAPIService().stickTopDynamic(circleId, postId, type)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.stickTopDynamicSucceed(type)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 精选圈子动态
     */
    fun pickDynamic(circleId: Long, postId: Long, type: Int) {
        // Like stickTopDynamic, type is handed back on success so the presenter can tell which
        // variant completed.
        mDisposable = AppClient.getAPIService().pickDynamic(circleId, postId, type)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.pickDynamicSucceed(type)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 置顶回复
     */
    fun stickTopReply(postId: Long, replyId: Long, type: Int) {
        // Unlike stickTopDynamic, the success callback carries no type, so the presenter has to
        // track which variant it asked for.
        mDisposable = AppClient.getAPIService().stickTopReply(postId, replyId, type)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.stickTopReplySucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 删除指定的动态
     */
    fun deleteDynamic(postId: Long) {
        // The success callback receives no post id; the presenter has to know which post it
        // deleted.
        mDisposable = AppClient.getAPIService().deleteDynamic(postId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.deleteDynamicSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 拉黑
     */
    fun block(authorId: Long, type: Int) {
        // authorId and type are sent as given; blockSucceed gets neither back.
        mDisposable = AppClient.getAPIService().block(authorId, type)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.blockSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 删除评论
     */
    fun deleteReply(replyId: Long) {
        // As with deleteDynamic, only a signal with no data comes back, not the id of the removed
        // reply.
        mDisposable = AppClient.getAPIService().deleteReply(replyId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.deleteReplySucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 通知后台此用户已查看过当前帖子
     */
    fun visitPost(postId: Long) {
        // The event is posted before the presenter callback, so other EventBus subscribers get the
        // postId even if mPresenter is null.
        mDisposable = AppClient.getAPIService().visitPost(postId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        mPresenter?.visitPostSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 禁言
     */
    fun banToPost(bean: RequestCircleUserBean) {
        // The same request bean is passed back in banToPostSucceed, so the presenter can see whom
        // it banned and how without storing the request.
        mDisposable = AppClient.getAPIService().banToPost(bean)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.banToPostSucceed(bean)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 获取圈子详情
     */
    fun getCircleDetail(circleId: Long) {
        // The returned CircleBean goes straight to getCircleDetailsSucceed; the second argument is
        // fixed for every call.
        mDisposable = AppClient.getAPIService().getCircleDetail(circleId, "")
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<CircleBean>(mPresenter) {
                    override fun onNext(data: CircleBean) {
                        mPresenter?.getCircleDetailsSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 限时免费加入
     */
    fun joinCircleByLimitFree(circleId: Long) {
        // Success carries no data, so the presenter only learns that the join went through.
        mDisposable = AppClient.getAPIService().joinCircleByLimitFree(circleId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.joinCircleByLimitFreeSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 普通免费加入
     */
    fun joinCircleByFree(discountedTag: String, circleId: Long) {
        // discountedTag is sent as received, ahead of the circle id, in the order the API method
        // takes them.
        mDisposable = AppClient.getAPIService().joinCircleByFree(discountedTag, circleId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.joinCircleByFreeSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 访问动态
     */
    fun viewPost(dynamicId: Long) {
        // The response is ignored because onNext is empty. Only failures have any effect, through
        // NullSubscriber's default handling.
        mDisposable = AppClient.getAPIService().viewPost(dynamicId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 检查是否被当前圈子禁言
     */
    fun checkIsBanToPost(circleId: Long) {
        // The user id is read from UserUtil when the call is made, not stored in the model, so it
        // follows whoever is logged in at that moment.
        mDisposable = AppClient.getAPIService().checkIsBanToPost(circleId, UserUtil.getUserId())
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(mPresenter) {
                    override fun onNext(data: Boolean) {
                        mPresenter?.checkIsBanToPostSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 检查要回复的人是否被当前圈子禁言（回复一级评论时）
     */
    fun checkIsBanToPostReplyUser(circleId: Long, userName: String, replyId: Long) {
        // Sends the same request as checkIsBanToPost. Only the callback differs: userName and
        // replyId are kept by the closure and passed back with the Boolean so the presenter can
        // carry on with the reply it was preparing.
        mDisposable = AppClient.getAPIService().checkIsBanToPost(circleId, UserUtil.getUserId())
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(mPresenter) {
                    override fun onNext(data: Boolean) {
                        mPresenter?.checkIsBanToPostReplyUserSucceed(data, userName, replyId)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 检查要回复的人是否被当前圈子禁言(回复二级评论时)
     */
    fun checkIsBanToPostReplyUser2(circleId: Long, replyId: Long, includedUserId: Long, includedUserName: String) {
        // Again the same request as checkIsBanToPost; here the closure carries replyId and the
        // target user's id and name through to checkIsBanToPostReplyUser2Succeed along with the
        // Boolean.
        mDisposable = AppClient.getAPIService().checkIsBanToPost(circleId, UserUtil.getUserId())
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(mPresenter) {
                    override fun onNext(data: Boolean) {
                        mPresenter?.checkIsBanToPostReplyUser2Succeed(data, replyId, includedUserId, includedUserName)
                    }
                })
        addSubscription(mDisposable)
    }
}
