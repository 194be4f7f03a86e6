/*
 * Subscribes to a Flowable of entity values, leaving onNext to subclasses and turning any error
 * into presenter callbacks by reading a three-digit status code from the start of the exception
 * message.
 */
package com.alreno.zhizhe.mvpbase

import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.UserUtil

import io.reactivex.subscribers.DisposableSubscriber

/**
 * 以实体类为泛型的订阅基类
 */
abstract class BaseSubscriber<T>(private val mPresenter: IBasePresenter?) : DisposableSubscriber<T>() {

    abstract override fun onNext(data: T)

    override fun onError(t: Throwable) {
        if (t.message != null) {
            // 前三位为状态码，其余为错误信息
            val code = t.message!!.take(3)
            try {
                // For "500Server busy" the code is 500 and requestDataFail gets "Server busy";
                // "timeout" fails to parse and falls to the catch.
                val coder = Integer.parseInt(code)
                val msg = t.message!!.substring(3)
                t.printStackTrace()
                LogCat.d(t.message)
                when {
                    401 == coder -> mPresenter?.startLogin()
                    // Logout runs even when the presenter is null.
                    403 == coder -> UserUtil.logout()
                    else -> mPresenter?.requestDataFail(msg)
                }
            } catch (e: Exception) {
                LogCat.e("解析接口返回的数据错误:" + t.message, t)
                mPresenter?.requestDataFail(App.getContext().getString(R.string.network_error))
            }

        } else {
            mPresenter?.requestDataFail(App.getContext().getString(R.string.network_error))
        }

    }

    override fun onComplete() {}
}
