/*
 * Fragment side of IBaseView: toasts and the login screen go through the host captured in
 * onAttach. Loading is forwarded to the host's dialog when the host is a BaseActivity, so a
 * fragment and its screen share one dialog. setListener runs once the view exists, and onDestroy
 * clears the added subscriptions.
 */
package com.alreno.zhizhe.mvpbase

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.utils.UserUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Fragment base: calls setListener once its view exists; disposes added requests on destroy. */
open class BaseFragment : Fragment(), IBaseView {
    lateinit var mActivity: AppCompatActivity
    var mDisposable: Disposable? = null
    private val mCompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException for a host that is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    open fun setListener() {}

    fun addSubscription(disposable: Disposable?) {
        disposable?.let { mCompositeDisposable.add(it) }
    }

    /** True when logged in; otherwise starts the login flow. */
    fun checkLogin(): Boolean = UserUtil.checkAndDoLogin(mActivity)

    fun toastShow(msg: String?) {
        // Reads mActivity, so calling this before onAttach throws.
        if (!msg.isNullOrEmpty()) Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
    }

    fun toastError(msg: String?) = toastShow(msg)

    /**
     * Hosts that are not a BaseActivity get no loading indicator at all.
     */
    override fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    override fun requestDataFail(errorMessage: String?) = toastError(errorMessage)

    override fun startLogin() {
        UserUtil.startToLoginActivity(mActivity)
    }

    override fun onDestroy() {
        mCompositeDisposable.clear()
        super.onDestroy()
    }
}
