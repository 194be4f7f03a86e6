/*
 * Serves a search screen's presenter from two sources: a local Room table of past search keywords,
 * and remote API calls for circle suggestions, circle members and invite-key lookups. Each method
 * builds an RxJava chain, delivers its result to the presenter given at construction, and hands
 * the resulting disposable to addSubscription. Local inserts and deletes end by calling
 * getSearchHistoryData again, so the presenter gets a refreshed history list after every change.
 * Remote calls unwrap the server response with BaseRxJava's handleResult or handleArrayResult
 * before applying io_main.
 */
package com.alreno.zhizhe.mainfind.model

import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.InviteKeyCircleBean
import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.mainfind.presenter.SearchPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.room.AppDatabase
import com.alreno.zhizhe.room.SearchHistory
import com.alreno.zhizhe.utils.LogCat

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

class SearchModel(present: SearchPresenter) : BaseModel<SearchPresenter>() {

    init {
        // Every callback below reads mPresenter with a safe call, so while it is null, results and
        // errors are silently dropped.
        mPresenter = present
    }

    fun getSearchHistoryData() {

        LogCat.e("---> getSearchHistoryData")

        // The DAO is fetched and queried inside map, after observeOn(Schedulers.io()), so the Room
        // access runs on an IO thread. The empty string from Flowable.just only starts the chain
        // and is never read.
        mDisposable = Flowable.just("")
                .observeOn(Schedulers.io())
                .map {
                    val mSearchHistoryDao = AppDatabase.getInstance().mSearchHistoryDao()
                    return@map mSearchHistoryDao.getFlowableAll()
                }
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : DisposableSubscriber<List<SearchHistory>>() {
                    override fun onNext(data: List<SearchHistory>) {
                        LogCat.e("---> getSearchHistoryData ---> onNext")

                        val historyList = ArrayList<String>()

                        // newest entries first, at most 10
                        val index = if(data.size <= 10) data.size else 10

                        // The loop walks the last index rows backwards. For example, 15 rows give
                        // index 10, end 14 and start 5, so keywords come from rows 14 down to 5.
                        // With no rows, end is -1 and start is 0, so the loop never runs and an
                        // empty list is sent.
                        val end = data.size - 1
                        val start = data.size - index

                        for (i in end downTo start){
                            historyList.add(data[i].keyword!!)
                        }

                        mPresenter?.getSearchHistoryDataSuccess(historyList)
                    }

                    override fun onError(t: Throwable?) {
                    }

                    override fun onComplete() {
                    }

                })

        addSubscription(mDisposable)
    }

    fun deleteHistory(keyword : String) {

        mDisposable = Flowable.just(keyword)
                .observeOn(Schedulers.io())
                .map {
                    val mSearchHistoryDao = AppDatabase.getInstance().mSearchHistoryDao()

                    return@map mSearchHistoryDao.delete(SearchHistory(it))
                }
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : DisposableSubscriber<Int>() {
                    override fun onNext(data: Int) {
                        LogCat.e("---> deleteHistory --->onNext")
                        LogCat.e("--->删除记录成功")

                        // Reloads the history, so the presenter receives the list without the
                        // removed keyword.
                        getSearchHistoryData()
                    }

                    // A failed delete is only logged, and the presenter is not told.
                    override fun onError(t: Throwable?) {
                        LogCat.e("--->删除记录失败")
                    }

                    override fun onComplete() {
                    }
                })

        addSubscription(mDisposable)
    }

    fun insertSearchContent(keyword : String){
       LogCat.e("---> insertSearchContent ")

        mDisposable = Flowable.just(keyword)
                .observeOn(Schedulers.io())
                .map {
                    val mSearchHistoryDao = AppDatabase.getInstance().mSearchHistoryDao()

                    return@map mSearchHistoryDao.insertAll(SearchHistory(it))
                }
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : DisposableSubscriber<List<Long>>() {
                    override fun onNext(data: List<Long>) {
                        LogCat.e("---> insertSearchContent --->onNext")
                        LogCat.e("--->搜索记录插入成功")

                        // Runs the same refresh as after a delete, so the presenter receives a
                        // list that includes the new keyword, subject to the 10-entry limit.
                        getSearchHistoryData()
                    }

                    override fun onError(t: Throwable) {
                        LogCat.e("搜索记录插入失败", t)
                    }

                    override fun onComplete() {
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 搜索联想圈子
     */
    fun getSearchAssociateCircle(keyword : String){

        // Sends the typed keyword to the server and forwards the list unwrapped by
        // handleArrayResult. onError is not overridden here, so failures go through
        // BaseSubscriber's default handling.
        mDisposable = AppClient.getAPIService().getSearchAssociateCircle(keyword)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<SearchCircleBean>>(mPresenter){
                    override fun onNext(data: MutableList<SearchCircleBean>) {
                       mPresenter?.getSearchAssociateCircleSucceed(data)
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 获取圈子成员列表
     * @param circleId 圈子ID
     * @param page 加载页
     */
    fun getCircleMember(circleId : Long,keyword : String,page : Int){

        // Requests one page of the circle's members filtered by keyword, with the page size fixed
        // at 10 and page passed through unchanged.
        mDisposable = AppClient.getAPIService().getCircleMember(circleId,keyword,page,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object :BaseSubscriber<MutableList<CircleMemberBean>>(mPresenter){
                    override fun onNext(data: MutableList<CircleMemberBean>) {
                        mPresenter?.getCircleMemberSucceed(data)
                    }
                })

        addSubscription(mDisposable)

    }

    /**
     * 通过邀请码获取圈子信息
     */
    fun getCircleByInviteKey(key: String){
        mDisposable = AppClient.getAPIService()
                .getCircleByInviteKey(key)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<InviteKeyCircleBean>(mPresenter){
                    override fun onNext(data: InviteKeyCircleBean) {
                        mPresenter?.getCircleByInviteKeySucceed(data, key)
                    }
                    // Replaces BaseSubscriber's error handling entirely, because super is not
                    // called. For example, "700Invalid" parses to 700 and calls
                    // getCircleByInviteKeyError(key), "404Not found" sends "Not found" to
                    // requestDataFail, and "abc" fails parseInt and falls back to the
                    // network_error string.
                    override fun onError(t: Throwable) {
                        // message starts with a 3-digit error code followed by the text
                        if (t.message != null) {
                            // Assumes the first three characters are a numeric code; a shorter
                            // message fails inside the try like a non-numeric one.
                            val str = t.message!!.take(3)
                            try {
                                val code = Integer.parseInt(str)
                                val msg = t.message!!.substring(3)
                                t.printStackTrace()
                                LogCat.d(t.message)

                                if (700 == code) {
                                    mPresenter?.getCircleByInviteKeyError(key)
                                } else {
                                    mPresenter?.requestDataFail(msg)
                                }
                            } catch (e: Exception) {
                                mPresenter?.requestDataFail(App.context.getString(R.string.network_error))
                            }
                        } else {
                            mPresenter?.requestDataFail(App.context.getString(R.string.network_error))
                        }
                    }
                })
        addSubscription(mDisposable)
    }
}
