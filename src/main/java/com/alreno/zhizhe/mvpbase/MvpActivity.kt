package com.alreno.zhizhe.mvpbase

import android.os.Bundle

/** Screen with a presenter: made before onCreate runs, detached when the screen is destroyed. */
abstract class MvpActivity<P : BasePresenter<*>> : BaseActivity() {
    lateinit var mPresenter: P

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        // Made before super.onCreate, so mPresenter is set for everything from super.onCreate
        // onward.
        mPresenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The view is detached before the base class disposes the requests.
        mPresenter.detachView()
        super.onDestroy()
    }
}
