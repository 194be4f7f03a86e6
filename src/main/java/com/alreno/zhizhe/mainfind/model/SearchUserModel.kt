/*
 * Wraps the user-search and follow endpoints for SearchUserPresenter. Each method sends one API
 * request, unwraps the response with a BaseRxJava transformer, and reports success to the
 * presenter with the arguments it needs to update its list, such as position or userId. Calls
 * without a payload pair handleBaseResult with NullSubscriber, while list calls pair
 * handleArrayResult with BaseSubscriber.
 */
package com.alreno.zhizhe.mainfind.model

import android.view.View

import com.alreno.zhizhe.bean.SearchUserBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.mainfind.presenter.SearchUserPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class SearchUserModel(present : SearchUserPresenter):BaseModel<SearchUserPresenter>(){
    init {
        mPresenter = present
    }

    /**
     * 搜索用户
     * @param keyword 关键词
     * @param page 加载页码
     */
    fun getSearchUser(keyword : String,page : Int){
        // The page size is fixed at 10, and page is passed through unchanged.
        mDisposable = AppClient.getAPIService()
                .getSearchUser(keyword,page,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<SearchUserBean>>(mPresenter){
                    override fun onNext(data: MutableList<SearchUserBean>) {
                        mPresenter?.getSearchUserSucceed(data)
                    }

                    // Keeps BaseSubscriber's default error handling and adds a presenter callback.
                    // This runs for a failed first page as well as for later pages.
                    override fun onError(t: Throwable) {
                        super.onError(t)

                        mPresenter?.getLoadMoreErr()
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 关注推荐用户(立即关注)
     * @param userId 用户ID
     */
    fun followRecUser(userId : Long ,view: View){
        // Always sends action 1, the same value followUser sends for followType 0.
        mDisposable = AppClient.getAPIService()
                .followUser(1, userId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        // The view is hidden only after the server confirms, because this runs in
                        // onNext. On error, it stays visible.
                        view.visibility = View.GONE
                        mPresenter?.followRecUserSucceed()
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 关注用户
     * @param userId 用户ID
     * @param followType 关注操作类型(0->关注，1->取消关注)
     * @param position 点击位置
     */
    fun followUser(userId : Long,followType : Int,position : Int){
        // Maps followType to the API action: 0 becomes 1, and any other value, such as 1, becomes
        // 2.
        mDisposable = AppClient.getAPIService()
                .followUser(if (followType == 0) 1 else 2, userId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        // Passes followType and position back unchanged, so the result stays tied
                        // to the row that was clicked.
                        mPresenter?.followUserSucceed(followType,position)
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 获取系统推荐的用户
     */
    fun getRecUser(){
        // Requests 10 recommended users, passing 0 as the first argument.
        mDisposable = AppClient.getAPIService()
                .getRecUser(0,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<UserItem>>(mPresenter){
                    override fun onNext(data: MutableList<UserItem>) {
                        mPresenter?.getRecUserSucceed(data)
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 不感兴趣用户
     * @param userId 用户ID
     */
    fun setNoRecUser(userId : Long,view: View){
        mDisposable = AppClient.getAPIService()
                .setNoRecUser(userId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter){
                    override fun onNext(any: Any) {
                        // Returns userId, so the presenter can tell which recommended user was
                        // dismissed.
                        mPresenter?.setNoRecUserSucceed(userId)
                    }
                })

        addSubscription(mDisposable)
    }
}
