/*
 * Searches the members of a circle over the network and keeps a local history of search keywords,
 * passing every result back to the presenter. History reads, inserts and deletes run Room DAO
 * calls inside a Flowable's map after observeOn(Schedulers.io()), then hand the result to
 * BaseRxJava.io_main before a subscriber reports it. A successful insert or delete calls
 * getSearchHistoryData again, so the presenter always gets the refreshed list. Each subscription
 * is stored in mDisposable and passed to addSubscription, and mMemberDisposable also keeps the
 * latest member search so the next one can cancel it.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.maincircle.presenter.SearchCircleMemberPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.room.AppDatabase
import com.alreno.zhizhe.room.SearchHistory
import com.alreno.zhizhe.utils.LogCat

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

class SearchCircleMemberModel(present: SearchCircleMemberPresenter) : BaseModel<SearchCircleMemberPresenter>() {

    init {
        mPresenter = present
    }

    /**
     * Only getCircleMember writes this, so it always points at the newest member search, while
     * mDisposable is overwritten by every method.
     */
    private var mMemberDisposable: Disposable? = null

    /**
     * 获取搜索历史数据
     */
    fun getSearchHistoryData() {
        LogCat.e("---> getSearchHistoryData")
        // The emitted value is ignored; it only triggers one pass so the DAO read can run in map
        // on the IO scheduler.
        val obser = Flowable.just("")
                .observeOn(Schedulers.io())
                .map {
                    val dao = AppDatabase.getInstance().mSearchHistoryDao()
                    // The DAO result is emitted unchanged as the list the subscriber receives.
                    val listHistory = dao.getFlowableAll()
                    listHistory
                }
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : DisposableSubscriber<List<SearchHistory>>() {
                    override fun onNext(data: List<SearchHistory>) {
                        LogCat.e("---> getSearchHistoryData ---> onNext")
                        val searchRecord = mutableListOf<String>()
                        // 从末尾开始取最多 10 条关键词
                        val count = if (data.size <= 10) data.size else 10
                        // Walks backwards from the last record to take at most 10 keywords, last
                        // first: with 15 records i runs 14 down to 5, with 3 it runs 2 down to 0,
                        // and with none the range -1 downTo 0 is empty, so an empty list is sent.
                        for (i in data.size - 1 downTo data.size - count) {
                            searchRecord.add(data[i].keyword)
                        }
                        mPresenter?.getSearchHistoryDataSuccess(searchRecord)
                    }

                    override fun onComplete() {

                    }

                    // A failed read reaches no presenter callback, so the view keeps whatever
                    // history it showed before.
                    override fun onError(t: Throwable) {

                    }
                })
        mDisposable = obser
        addSubscription(mDisposable)
    }

    /**
     * 删除搜索记录
     * @param keyword
     */
    fun deleteHistory(keyword: String) {
        val obser = Flowable.just(keyword)
                .observeOn(Schedulers.io())
                .map({
                    val dao = AppDatabase.getInstance().mSearchHistoryDao()
                    // The entity is built from the keyword alone; the returned Int is what onNext
                    // receives.
                    dao.delete(SearchHistory(it))
                })
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : DisposableSubscriber<Int>() {
                    override fun onNext(code: Int) {
                        LogCat.e("---> deleteHistory --->onNext")
                        LogCat.e("--->删除记录成功")
                        // Reloads the history so the presenter sees the list without the deleted
                        // keyword; this also replaces mDisposable.
                        getSearchHistoryData()
                    }

                    override fun onComplete() {

                    }

                    override fun onError(t: Throwable) {
                        LogCat.e("--->删除记录失败")
                    }
                })
        mDisposable = obser
        addSubscription(mDisposable)
    }

    /**
     * 插入搜索记录
     * @param keyword
     */
    fun insertSearchContent(keyword: String) {
        LogCat.e("---> insertSearchContent ")
        var obser = Flowable.just(keyword)
                .observeOn(Schedulers.io())
                .map({
                    val dao = AppDatabase.getInstance().mSearchHistoryDao()
                    // insertAll returns a List<Long>, which is why the subscriber is typed on
                    // List<Long>.
                    dao.insertAll(SearchHistory(it))
                })
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : DisposableSubscriber<List<Long>>() {
                    override fun onNext(code: List<Long>) {
                        LogCat.e("---> insertSearchContent --->onNext")
                        LogCat.e("--->搜索记录插入成功")
                        // Reloads the history so the new keyword shows up in what the presenter
                        // receives.
                        getSearchHistoryData()
                    }

                    override fun onComplete() {

                    }

                    override fun onError(t: Throwable) {
                        LogCat.e("搜索记录插入失败", t)
                    }
                })

        mDisposable = obser
        addSubscription(mDisposable)

    }

    /**
     * 获取复合搜索条件的圈子用户
     */
    fun getCircleMember(circleId: Long,keyword: String, page: Int) {
        // A member search still out is cancelled, so its answer cannot land after a newer one.
        mMemberDisposable?.dispose()
        // The page size is fixed at 10, and handleArrayResult turns the response into the member
        // list.
        val observable = AppClient.getAPIService().getCircleMember(circleId, keyword, page, 10)
                .compose(BaseRxJava.handleArrayResult())
        mDisposable = observable.compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<CircleMemberBean>>(mPresenter) {
                    override fun onNext(data: List<CircleMemberBean>) {
                        mPresenter?.getCircleMemberSucceed(data)
                    }

                    // super.onError runs first so the base subscriber's own error handling
                    // happens, and then the presenter is told that this page failed to load.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                })
        // Kept so the next call can dispose this search before starting another.
        mMemberDisposable = mDisposable
        addSubscription(mDisposable)
    }

    /**
     * 邀请管理员请求
     * circleId 圈子Id
     * userId 用户Id
     */
    fun inviteAdmin(circleId: Long, userId: Long) {
        val observable = AppClient.getAPIService().inviteAdmin(circleId, userId)
                .compose(BaseRxJava.handleBaseResult())
        mDisposable = observable.compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.inviteAdminSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 移除管理员
     * circleId 圈子Id
     * userId 用户Id
     */
    fun releaseAdmin(circleId: Long, userId: Long) {
        val observable = AppClient.getAPIService().releaseAdmin(circleId, userId)
                .compose(BaseRxJava.handleBaseResult())
        mDisposable = observable.compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.releaseAdminSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     *  发言互动设置
     */
    fun banToPost(bean: RequestCircleUserBean) {
        val observable = AppClient.getAPIService().banToPost(bean)
                .compose(BaseRxJava.handleBaseResult())
        mDisposable = observable.compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.banToPostSucceed()
                    }
                })
        addSubscription(mDisposable)
    }
}
