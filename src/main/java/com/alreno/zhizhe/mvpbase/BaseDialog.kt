/*
 * DialogFragment counterpart of BaseActivity for IBaseView: the host captured in onAttach is used
 * for toasts and the login screen, while showLoading and hideLoading do nothing, so a presenter's
 * loading calls have no visible effect here. Requests given to addSubscription live until
 * onDestroy clears them.
 */
package com.alreno.zhizhe.mvpbase

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.utils.UserUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Dialog base: calls setListener once its view exists and disposes its requests when destroyed. */
open class BaseDialog : DialogFragment(), IBaseView {
    lateinit var mActivity: AppCompatActivity

    /**
     * Exposed to Java as a plain field instead of a getter and setter.
     */
    @JvmField
    var mDisposable: Disposable? = null
    private val mCompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host is an AppCompatActivity; until attach,
        // mActivity is unset and requestDataFail or startLogin would throw.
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

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun requestDataFail(errorMessage: String?) {
        if (!errorMessage.isNullOrEmpty()) Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun startLogin() = UserUtil.startToLoginActivity(mActivity)

    override fun onDestroy() {
        mCompositeDisposable.clear()
        super.onDestroy()
    }
}
