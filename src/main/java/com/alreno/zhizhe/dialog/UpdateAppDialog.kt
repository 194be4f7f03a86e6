/*
 * A dialog that prompts for an app update. It loads an image from imgUrl, and tapping that image
 * calls clickDownLoad. All three setters must be called before initView, because initView reads
 * their values. When isNeedUpdate is true, the dialog stays open after the tap and the back button
 * is hidden; otherwise the tap closes it and the back button is shown. These values live only in
 * fields, so a recreated dialog falls back to the defaults.
 */
package com.alreno.zhizhe.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.ZhiZheUtils

class UpdateAppDialog : BaseFragmentDialog() {

    interface DialogCallBackListener {
        fun clickDownLoad()
    }

    private var callBack: (DialogCallBackListener)? = null
    fun setCallBack(callBack: DialogCallBackListener) { this.callBack = callBack }

    private var isNeedUpdate: Boolean = false
    fun setNeedUpdate(needUpdate: Boolean) { isNeedUpdate = needUpdate }

    private var imgUrl: String? = null
    fun setImgUrl(imgUrl: String?) { this.imgUrl = imgUrl }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent drops the layout parameters of the layout's root.
        return inflater.inflate(R.layout.dialog_update_app, null)
    }

    override fun initView() {
        // 设置不可取消
        setCancelable(false)
        Glide.with(this).load(imgUrl).into(requireView().findViewById<ImageView>(R.id.iv_update))
        requireView().findViewById<ImageView>(R.id.iv_update).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            callBack?.clickDownLoad()
            // A required update keeps the dialog open after clickDownLoad, so setProgress can
            // still reach the progress bar.
            if (!isNeedUpdate)
                dismissAllowingStateLoss()
        }
        // A required update hides the only control that closes the dialog, and
        // setCancelable(false) also blocks back presses and outside taps.
        if (isNeedUpdate) {
            requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    override fun onViewDestroy() {
    }

    /**
     * Shows the progress while the dialog has its view; an optional update closes the dialog when
     * the download starts, and its progress then goes nowhere.
     */
    fun setProgress(progress: Int) {
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = progress
    }

}
