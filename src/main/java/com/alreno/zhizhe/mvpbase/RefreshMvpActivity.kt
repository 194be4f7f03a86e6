/*
 * Registers this screen as the refresh listener of R.id.refresh_layout each time the content
 * changes.
 */
package com.alreno.zhizhe.mvpbase

import com.alreno.zhizhe.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/** MvpActivity whose layout holds R.id.refresh_layout; pulling it calls onRefresh. */
abstract class RefreshMvpActivity<P : BasePresenter<*>> : MvpActivity<P>(), OnRefreshListener {
    lateinit var mRefreshLayout: SmartRefreshLayout

    /**
     * setContentView triggers this before BaseActivity runs setListener, so mRefreshLayout is
     * ready there; without that view it stays unset and reading it throws.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
            mRefreshLayout = it
            it.setOnRefreshListener(this)
        }
    }
}
