package com.alreno.zhizhe.mvpbase

import android.os.Bundle

/** Fragment with a presenter: made in onCreate, detached on destroy. */
abstract class MvpFragment<P : BasePresenter<*>> : BaseFragment() {
    lateinit var mPresenter: P

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        // Made before super.onCreate, so it is set by the time onViewCreated calls setListener.
        mPresenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
