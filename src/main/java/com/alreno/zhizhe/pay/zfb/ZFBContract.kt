/*
 * Declares the callbacks that pass an Alipay order result from presenter to view; the view accepts
 * a null key, but the presenter does not.
 */
package com.alreno.zhizhe.pay.zfb

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.mvpbase.IBasePresenter

interface ZFBContract {
    interface View : IBaseView {
        fun getAlOrderPayForJoinCircleSucceed(key: String?)
        fun getAlOrderPayForJoinCircleError()
    }

    interface Presenter : IBasePresenter {
        fun getAlOrderPayForJoinCircleSucceed(key: String)
        fun getAlOrderPayForJoinCircleError()
    }
}
