/*
 * Holds a nullable presenter and the model's requests; onDestroy disposes every added request and
 * drops the presenter, so code that reaches mPresenter afterwards must handle null.
 */
package com.alreno.zhizhe.mvpbase

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Model 基类：持有 Presenter，统一管理请求的订阅
 */
abstract class BaseModel<P : IBasePresenter> {
    var mPresenter: P? = null
    var mDisposable: Disposable? = null
    private val mCompositeDisposable = CompositeDisposable()

    fun addSubscription(disposable: Disposable?) {
        disposable?.let { mCompositeDisposable.add(it) }
    }

    fun onDestroy() {
        mCompositeDisposable.clear()
        mPresenter = null
    }
}
