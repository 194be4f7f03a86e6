/*
 * Handles Any-typed streams whose values are not used as entities, routing errors to the presenter
 * by the three-digit code that starts the exception message.
 */
package com.alreno.zhizhe.mvpbase

import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.UserUtil

import io.reactivex.subscribers.DisposableSubscriber

/**
 * 无实体类的订阅基类
 */
abstract class NullSubscriber(private val mPresenter: IBasePresenter?) : DisposableSubscriber<Any>() {

    abstract override fun onNext(data: Any)

    override fun onError(t: Throwable) {
        if (t.message != null) {
            // 前三位为状态码，其余为错误信息
            val code = t.message!!.take(3)
            try {
                val coder = Integer.parseInt(code)
                // drop never throws here: a two-digit message such as "40" parses to 40 and leaves
                // an empty message for requestDataFail.
                val msg = t.message!!.drop(3)
                t.printStackTrace()
                LogCat.d(t.message)
                when {
                    401 == coder -> mPresenter?.startLogin()
                    403 == coder -> UserUtil.logout()
                    else -> mPresenter?.requestDataFail(msg)
                }
            } catch (e: NumberFormatException) {
                // Only a non-numeric prefix reaches here; other exceptions thrown inside the try
                // propagate.
                LogCat.e(t.message, t)
                mPresenter?.requestDataFail(App.getContext().getString(R.string.network_error))
            }

        } else {
            mPresenter?.requestDataFail(App.getContext().getString(R.string.network_error))
        }
    }

    override fun onComplete() {}
}
