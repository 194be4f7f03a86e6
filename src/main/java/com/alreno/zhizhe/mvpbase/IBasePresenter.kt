package com.alreno.zhizhe.mvpbase

/**
 * What a request's subscriber reports back: loading, failure and the need to log in.
 */
interface IBasePresenter {
    /**
     * io_main_loading calls showLoading on subscribe and hideLoading when the request ends.
     */
    fun showLoading()
    fun hideLoading()
    fun requestDataFail(errorMessage: String?)
    fun startLogin()
}
