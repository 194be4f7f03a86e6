/*
 * mView is null before attachView and after detachView, so presenter code must null-check it
 * before each call.
 */
package com.alreno.zhizhe.mvpbase

import com.alreno.zhizhe.base.IBaseView

/**
 * Presenter 基类：持有 View，detachView 后不再回调
 */
abstract class BasePresenter<V : IBaseView> {
    var mView: V? = null

    fun attachView(view: V) {
        mView = view
    }

    open fun detachView() {
        mView = null
    }
}
