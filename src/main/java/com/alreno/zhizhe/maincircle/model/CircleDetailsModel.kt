/*
 * Carries the circle detail screen's server calls, turning each presenter request into one network
 * call and routing its outcome back to CircleDetailsPresenter. Every method follows the same
 * chain: build the request from AppClient.getAPIService(), apply handleResult, handleBaseResult or
 * handleArrayResult, then io_main, and subscribe. A typed BaseSubscriber is used when the response
 * carries a payload, and a NullSubscriber when only success matters. Each resulting Disposable is
 * written to the shared mDisposable field and passed to addSubscription, so the field holds only
 * the most recent call. Success callbacks reach the presenter through a safe call and do nothing
 * when mPresenter is null.
 */
package com.alreno.zhizhe.maincircle.model

import android.widget.CheckBox
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava.handleArrayResult
import com.alreno.zhizhe.mvpbase.BaseRxJava.handleBaseResult
import com.alreno.zhizhe.mvpbase.BaseRxJava.handleResult
import com.alreno.zhizhe.mvpbase.BaseRxJava.io_main
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class CircleDetailsModel(present: CircleDetailsPresenter) : BaseModel<CircleDetailsPresenter>() {
    init {
        // The init block stores the given presenter in the inherited mPresenter field, which every
        // subscriber and callback below reads.
        mPresenter = present
    }

    /**
     * Fetches one circle and hands the CircleBean to getCircleDetailsSucceed; discountTag is
     * forwarded unchanged as the second request argument.
     */
    fun getCircleDetails(circleId: Long, discountTag: String) {
        mDisposable = AppClient.getAPIService()
                .getCircleDetail(circleId,discountTag)
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<CircleBean>(mPresenter) {
                    override fun onNext(data: CircleBean) {
                        mPresenter?.getCircleDetailsSucceed(data)
                    }
                }) as Disposable

        // Every method reassigns mDisposable, so by the time this response arrives the field may
        // point at a later request; only the value passed to addSubscription here is tied to this
        // call.
        addSubscription(mDisposable)
    }


    /**
     * Success is deliberately silent: onNext is empty, so the presenter is never told the visit
     * was recorded, and any other handling is left to NullSubscriber.
     */
    fun visitCircle(circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .visitCircle(circleId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * Uses handleArrayResult because the response is a list, and passes the admin users straight
     * to getCircleAdminSucceed.
     */
    fun getCircleAdmin(circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .getCircleAdmin(circleId)
                .compose(handleArrayResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<List<SimpleUserBean>>(mPresenter) {
                    override fun onNext(data: List<SimpleUserBean>) {
                        mPresenter?.getCircleAdminSucceed(data)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * Sends the applicant's message and inviter code with the join request; success only signals
     * the presenter, since handleBaseResult yields no payload worth reading.
     */
    fun applyJoinCircle(circleId: Long, message:String, inviterCode: String) {
        mDisposable = AppClient.getAPIService()
                .applyJoinCircle(circleId,message,inviterCode)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        mPresenter?.applyJoinCircleSucceed()
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * Same shape as applyJoinCircle but needs only the circle id, and reports through
     * joinCircleByLimitFreeSucceed.
     */
    fun joinCircleByLimitFree( circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .joinCircleByLimitFree(circleId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        mPresenter?.joinCircleByLimitFreeSucceed()
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }

    /**
     * The argument order is discountedTag first, then circleId, the reverse of getCircleDetails,
     * and it is kept that way when calling the service.
     */
    fun joinCircleByFree(discountedTag: String, circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .joinCircleByFree(discountedTag,circleId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        mPresenter?.joinCircleByFreeSucceed()
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * On success the presenter receives bean.cover, read when the response arrives rather than
     * when the call is made; cover must be non-null by then or the !! throws inside onNext.
     */
    fun updateCircle(bean: RequestUpdateCircleBean) {
        mDisposable = AppClient.getAPIService()
                .updateCircle(bean)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        mPresenter?.updateCircleSucceed(bean.cover!!)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * The presenter gets a boolean derived from the request type: type 1 gives true, and any other
     * value, such as 0 or 2, gives false.
     */
    fun specialFollow(circleId: Long, type:Int) {
        mDisposable = AppClient.getAPIService()
                .specialFollow(circleId,type)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        mPresenter?.specialFollowSucceed(type == 1)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }

    /**
     * The server answers with a single Boolean, which is forwarded as is to
     * checkOpenAwardInvitationSucceed.
     */
    fun checkOpenAwardInvitation(circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .checkOpenAwardInvitation(circleId)
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(mPresenter) {
                    override fun onNext(isOpen: Boolean) {
                        mPresenter?.checkOpenAwardInvitationSucceed(isOpen)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * Calls the same endpoint as getCircleDynamicData, but with fixed values 3, 0, 0 and 1 in the
     * positions where that method passes listType, orderType, page and 10.
     */
    fun getCirclePost(circleId: Long){
        mDisposable = AppClient.getAPIService()
                .getCirclePost(circleId,3,0,0,1)
                .compose(handleArrayResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<List<DynamicDetailBean>>(mPresenter){
                    override fun onNext(data: List<DynamicDetailBean>) {
                        mPresenter?.getCirclePostSucceed(data)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * Uses the same type-to-boolean rule as specialFollow: only type 1 is reported as true.
     */
    fun shieldCircleNewPost(circleId: Long, type: Int) {
        mDisposable = AppClient.getAPIService()
                .shieldCircleNewPost(circleId,type)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        mPresenter?.shieldCircleNewPostSucceed(type == 1)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }



    /**
     * Leaving a circle carries no response data; success is reported through exitCircleSucceed.
     */
    fun exitCircle( circleId: Long ) {
        mDisposable = AppClient.getAPIService()
                .exitCircle(circleId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        mPresenter?.exitCircleSucceed()
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * The switch settings come back as a list and are passed whole to getCircleSettingSucceed.
     */
    fun getCircleSetting(circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .getCircleSetting(circleId)
                .compose(handleArrayResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<List<CircleSwitchSettingBean>>(mPresenter){
                    override fun onNext(data: List<CircleSwitchSettingBean>) {
                        mPresenter?.getCircleSettingSucceed(data)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }



    /**
     * Fetches one page of posts with a constant 10 as the last argument, and echoes listType back
     * with the data so the presenter can match each result to the list it was requested for.
     */
    fun getCircleDynamicData(circleId: Long, listType: Int, orderType: Int, page: Int) {
        mDisposable = AppClient.getAPIService()
                .getCirclePost(circleId,listType,orderType,page,10)
                .compose(handleArrayResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<DynamicDetailBean>>(mPresenter){
                    override fun onNext(data: MutableList<DynamicDetailBean>) {
                        mPresenter?.getCircleDynamicDataSucceed(listType, data)
                    }
                    // super.onError runs first so the base subscriber's handling still happens,
                    // then getLoadMoreErr is called; this is the only method here that adds its
                    // own failure handling.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }



    /**
     * The action code is read from the checkbox at call time: unchecked sends 1 and checked sends
     * 2. Neither checkbox is changed here; both are handed to likePostSucceed, and only on
     * success.
     */
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mDisposable = AppClient.getAPIService()
                .likePost(dynamicId, if (!cbView.isChecked) 1 else 2)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(data: Any) {
                        mPresenter?.likePostSucceed(dynamicId,cbView,cbNum)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }

    /**
     * Follows the same rule as likePost: an unchecked cbView sends 1 and a checked one sends 2,
     * and the views reach collectPostSucceed only after the server accepts.
     */
    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mDisposable = AppClient.getAPIService()
                .collectPost(dynamicId,if (!cbView.isChecked) 1 else 2)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(data: Any) {
                        mPresenter?.collectPostSucceed(dynamicId,cbView,cbNum)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }

    /**
     * The callback carries no post id, so the presenter must already know which post was deleted.
     */
    fun deleteDynamic(postId: Long) {
        mDisposable = AppClient.getAPIService()
                .deleteDynamic(postId)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(data: Any) {
                        mPresenter?.deleteDynamicSucceed()
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }

    /**
     * The type sent to the server is passed back unchanged to stickTopDynamicSucceed, so the
     * presenter can tell which action succeeded.
     */
    fun stickTopDynamic(circleId: Long, postId: Long, type: Int) {
        mDisposable = AppClient.getAPIService()
                .stickTopDynamic(circleId,postId,type)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(data: Any) {
                        mPresenter?.stickTopDynamicSucceed(type)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }

    /**
     * As with stickTopDynamic, the request type is echoed to pickDynamicSucceed once the call
     * succeeds.
     */
    fun pickDynamic(circleId: Long, postId: Long, type: Int) {
        mDisposable = AppClient.getAPIService()
                .pickDynamic(circleId,postId,type)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(data: Any) {
                        mPresenter?.pickDynamicSucceed(type)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * The reply request bean is sent whole; success is signalled without any payload.
     */
    fun reply(bean: ReplyRequestBean) {
        mDisposable = AppClient.getAPIService()
                .reply(bean)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(data: Any) {
                        mPresenter?.replySucceed()
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * Reads a single CircleAwardInvitationBean through handleResult and forwards it to the
     * presenter.
     */
    fun getCircleAwardInvitation(circleId: Long ) {
        mDisposable = AppClient.getAPIService()
                .getCircleAwardInvitation(circleId)
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<CircleAwardInvitationBean>(mPresenter){
                    override fun onNext(data: CircleAwardInvitationBean) {
                        mPresenter?.getCircleAwardInvitationSucceed(data)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * The same request bean that was sent is passed back to banToPostSucceed, so the presenter
     * sees exactly which user and circle were affected.
     */
    fun banToPost( bean:RequestCircleUserBean ) {
        mDisposable = AppClient.getAPIService()
                .banToPost(bean)
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        mPresenter?.banToPostSucceed(bean)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * The view and the remaining-views count are captured when the call is made and used only on
     * success; circleViewsRemaining is the caller's value, not one returned by the server.
     */
    fun visitPost( postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining:Int ) {
        mDisposable = AppClient.getAPIService()
                .visitPost(postId )
                .compose(handleBaseResult())
                .compose(io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        // The order on success is fixed: the event is posted on the default
                        // EventBus first, then the text view is opened in full, then the presenter
                        // is notified.
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        myAllTextView.openAllContent =true
                        mPresenter?.visitPostSucceed(postId ,circleViewsRemaining)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }


    /**
     * The user id is taken from UserUtil when the call is made, and the Boolean answer goes to
     * checkIsBanToPostSucceed.
     */
    fun checkIsBanToPost(circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .checkIsBanToPost(circleId,UserUtil.getUserId())
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(mPresenter) {
                    override fun onNext(isBanned: Boolean) {
                        mPresenter?.checkIsBanToPostSucceed(isBanned)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }

    /**
     * Sends the same request as checkIsBanToPost but captures name and postId, so the ban result
     * reaches a separate callback together with the reply target it was checked for.
     */
    fun checkIsBanToPostToReply(circleId: Long,name:String,postId:Long) {
        mDisposable = AppClient.getAPIService()
                .checkIsBanToPost(circleId,UserUtil.getUserId())
                .compose(handleResult())
                .compose(io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(mPresenter) {
                    override fun onNext(banToPost: Boolean) {
                        mPresenter?.checkIsBanToPostToReplySucceed(banToPost,name,postId)
                    }
                }) as Disposable

        addSubscription(mDisposable)
    }

}
