/*
 * Registers the fragment as the refresh listener before BaseFragment's onViewCreated calls
 * setListener.
 */
package com.alreno.zhizhe.mvpbase

import android.os.Bundle
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/** Subclasses assign mRefreshLayout before super.onViewCreated, which wires it to onRefresh. */
abstract class RefreshMvpFragment<P : BasePresenter<*>> : MvpFragment<P>(), OnRefreshListener {
    lateinit var mRefreshLayout: SmartRefreshLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reading the lateinit field here throws if the subclass has not assigned it yet.
        mRefreshLayout.setOnRefreshListener(this)
        super.onViewCreated(view, savedInstanceState)
    }
}
