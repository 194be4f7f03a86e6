/*
 * Implements IBaseView for screens: loading maps to one lazily built progress dialog, failures to
 * short toasts, and startLogin to UserUtil's login screen. Setup that needs the layout hangs off
 * setContentView, so a screen that never calls it gets neither status-bar setup nor setListener.
 * onDestroy clears the subscriptions and dismisses the dialog before the platform teardown runs.
 */
package com.alreno.zhizhe.mvpbase

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.alreno.zhizhe.R
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.utils.UserUtil
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Screen base: after setContentView it sets up the status bar, then calls setListener.
 * Requests added with addSubscription are disposed with the screen.
 */
open class BaseActivity : AppCompatActivity(), IBaseView {
    var mActivity: AppCompatActivity = this
    var mDisposable: Disposable? = null
    /**
     * Assigned only in initStatusBar, so reading it before setContentView, or after an override
     * that skips super.initStatusBar, throws.
     */
    lateinit var mImmersionBar: ImmersionBar
    private val mCompositeDisposable = CompositeDisposable()
    private var mLoading: Dialog? = null

    /**
     * Super runs first so that findViewById in initStatusBar and setListener can see the new
     * layout.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initStatusBar()
        setListener()
    }

    open fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        // When the layout has R.id.state_bar, ImmersionBar uses that view as the status bar's
        // placeholder; layouts without it skip this.
        findViewById<View>(R.id.state_bar)?.let { mImmersionBar.statusBarView(it) }
        // Nothing in the chain takes effect until init() runs at its end.
        mImmersionBar.statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.color_navigation_bar).init()
    }

    open fun setListener() {}

    /** Fills the title row: the back arrow finishes the screen. */
    fun initToolBar(title: String = "") {
        // Both views are optional; the default empty title clears any text already shown.
        findViewById<TextView>(R.id.tv_toolbar_title)?.text = title
        findViewById<View>(R.id.iv_toolbar_back)?.setOnClickListener { finish() }
    }

    fun initTransparentToolBar(title: String) {
        initToolBar(title)
        findViewById<View>(R.id.toolbar)?.setBackgroundColor(Color.TRANSPARENT)
    }

    fun addSubscription(disposable: Disposable?) {
        disposable?.let { mCompositeDisposable.add(it) }
    }

    fun toastShow(msg: String?) {
        // A null or empty message shows nothing, so failures without text stay silent.
        if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun toastShow(@StringRes resId: Int) = toastShow(getString(resId))

    fun toastError(msg: String?) = toastShow(msg)

    override fun showLoading() {
        // Built once per screen and reused; setCancelable(false) keeps the back key from closing
        // it, so only hideLoading dismisses it.
        if (mLoading == null) mLoading = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
        }
        if (!isFinishing) mLoading?.show()
    }

    override fun hideLoading() {
        mLoading?.dismiss()
    }

    override fun requestDataFail(errorMessage: String?) = toastError(errorMessage)

    override fun startLogin() {
        UserUtil.startToLoginActivity(this)
    }

    override fun onDestroy() {
        // Clearing disposes every pending request so no callback reaches a destroyed screen;
        // hideLoading then dismisses a dialog that is still showing.
        mCompositeDisposable.clear()
        hideLoading()
        super.onDestroy()
    }
}
