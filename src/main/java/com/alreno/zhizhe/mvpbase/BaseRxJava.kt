package com.alreno.zhizhe.mvpbase

import com.alreno.zhizhe.retrofit.BaseArrayBean
import com.alreno.zhizhe.retrofit.BaseBean
import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Unwraps the server's envelope. A code other than 200 becomes an error whose message is the
 * three-digit code followed by the server's text, as BaseSubscriber and NullSubscriber read it.
 */
object BaseRxJava {
    private const val SUCCESS = 200

    private fun error(code: Int, message: String?) = Throwable("$code${message ?: ""}")

    fun <T> handleResult(): FlowableTransformer<BaseBean<T>, T> = FlowableTransformer { upstream ->
        upstream.flatMap {
            val data = it.data
            if (it.code == SUCCESS && data != null) Flowable.just(data) else Flowable.error(error(it.code, it.message))
        }
    }

    fun <T> handleArrayResult(): FlowableTransformer<BaseArrayBean<T>, MutableList<T>> = FlowableTransformer { upstream ->
        upstream.flatMap {
            if (it.code == SUCCESS) Flowable.just(it.data ?: mutableListOf()) else Flowable.error(error(it.code, it.message))
        }
    }

    fun <T> handleBaseResult(): FlowableTransformer<BaseBean<T>, Any> = FlowableTransformer { upstream ->
        upstream.flatMap {
            if (it.code == SUCCESS) Flowable.just<Any>(it.data ?: it) else Flowable.error(error(it.code, it.message))
        }
    }

    /** On failure the error's message is the whole envelope as JSON, for callers that read its data. */
    fun <T> handleBaseErrorResult(): FlowableTransformer<BaseBean<T>, Any> = FlowableTransformer { upstream ->
        upstream.flatMap {
            if (it.code == SUCCESS) Flowable.just<Any>(it.data ?: it) else Flowable.error(Throwable(Gson().toJson(it)))
        }
    }

    fun <T> io_main(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun <T> io_main_loading(presenter: IBasePresenter?): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { presenter?.showLoading() }
                .doFinally { presenter?.hideLoading() }
    }
}
