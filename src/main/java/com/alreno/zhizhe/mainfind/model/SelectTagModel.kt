/*
 * Fetches the recommended tag collection on each call and hands the unwrapped list to
 * SelectTagPresenter.
 */
package com.alreno.zhizhe.mainfind.model

import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.mainfind.presenter.SelectTagPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class SelectTagModel(presenter : SelectTagPresenter) : BaseModel<SelectTagPresenter>() {
    init {
        mPresenter = presenter
    }

    fun getRecommendCollection() {

        // Unlike the other models here, this passes the presenter to io_main_loading instead of
        // using plain io_main. It leaves errors to BaseSubscriber's default onError.
        mDisposable = AppClient.getAPIService().getRecommendCollection()
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main_loading(mPresenter))
                .subscribeWith(object : BaseSubscriber<MutableList<TagBean>>(mPresenter) {

                    override fun onNext(data: MutableList<TagBean>) {
                        mPresenter?.getRecommendCollectionSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }
}
