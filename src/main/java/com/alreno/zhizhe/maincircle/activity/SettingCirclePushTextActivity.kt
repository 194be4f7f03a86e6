/*
 * Lets the user edit a circle's promotional text (recIntroduction) and save it to the server.
 * launchActivity passes the CircleBean as the "bean" extra. initData reads it, pre-fills the input
 * and fills a preview. The text watcher keeps the preview, the character counter and the "完成"
 * button in step. Tapping the button sends updateCircle. On success the screen closes. An error
 * with code 700 shows its message and marks the listed words in red inside the input.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.retrofit.BaseBean
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.activity_setting_circle_push_text.*

/**
 * 推广文案
 */
class SettingCirclePushTextActivity : BaseActivity(), IBasePresenter {

    companion object {
        fun launchActivity(activity: Activity, bean: CircleBean) {
            // The bean travels as a Serializable extra under the key "bean", which initData reads
            // back.
            activity.startActivity(SettingCirclePushTextActivity::class.java) { it.putExtra("bean", bean) }
        }
    }

    // Assigned only in initData, and only when the "bean" extra is present.
    private lateinit var mCircleBean: CircleBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_circle_push_text)
        initToolBar("推广文案")
        // The button starts disabled. Only the text watcher in setListener can enable it.
        tv_toolbar_right.isEnabled = false
        tv_toolbar_right.text = "完成"
        tv_toolbar_right.visibility = View.VISIBLE
        initData()
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
                .statusBarView(state_bar)
                .navigationBarColor(R.color.color_navigation_bar)
                .keyboardEnable(true)
                .init()
    }

    private fun initData() {
        val serializable = intent.getSerializableExtra("bean")
        if (serializable != null) {
            mCircleBean = serializable as CircleBean
            // An empty stored text leaves the input blank. Otherwise the cursor moves to the end
            // of the pre-filled text.
            if (mCircleBean.recIntroduction.isNotEmpty()) {
                et_input.setText(mCircleBean.recIntroduction)
                et_input.setSelection(et_input.text.length)
            }

            ImageLoadUtils.loadImage(mCircleBean.avatar, iv_icon)
            ImageLoadUtils.loadImage(mCircleBean.ownerAvatar, iv_user_avatar)
            tv_title.text = mCircleBean.title
            tv_user_name.text = mCircleBean.ownerName
            tv_description.text = mCircleBean.recIntroduction
            SoftKeyboardUtils.openKeybord(et_input)
        } else {
            // Without a bean there is nothing to edit, so the screen closes at once.
            onBackPressed()
        }
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            // Returns early when ZhiZheUtils.isFastClick() reports true, so that tap sends no
            // request.
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener
            updateCircleInfo()
        }

        et_input.afterTextChanged {
            tv_description.text = it
            // Counts the untrimmed text, so typing "hello" shows "5/20".
            tv_input_num.text = "${it.length}/20"
            // Enabled only for a trimmed, non-empty value that differs from the saved one. For
            // example, saved "abc" with input " abc " stays disabled, while "abcd" enables it.
            tv_toolbar_right.isEnabled = et_input.text.toString().trim().isNotEmpty() && mCircleBean.recIntroduction != et_input.text.toString().trim()
        }
    }

    private fun updateCircleInfo() {
        val requestBean = RequestUpdateCircleBean()
        requestBean.id = mCircleBean.id
        requestBean.recIntroduction = et_input.text.toString().trim()
        // The request carries only the circle id and the trimmed text. The disposable is kept in
        // mDisposable and registered at the end of this method.
        mDisposable = AppClient.getAPIService()
                .updateCircle(requestBean)
                .compose(BaseRxJava.handleBaseErrorResult())
                .compose(BaseRxJava.io_main_loading(this))
                .subscribeWith(object : NullSubscriber(this) {
                    override fun onNext(any: Any) {
                        toastShow("设置成功")
                        tv_err.visibility = View.GONE
                        onBackPressed()
                    }

                    override fun onError(t: Throwable) {
                        if (t.message != null) {
                            val gson = Gson()
                            try {
                                // The exception message is parsed as a JSON BaseBean. Any parse
                                // failure falls into the catch, which uses the default error
                                // handling.
                                val errBean = gson.fromJson(t.message, BaseBean::class.java)
                                // Code 700 is the only case handled here, and its data is read as
                                // the list of words to mark.
                                if (700 == errBean.code) {
                                    val errList = errBean.data as List<String>?
                                    showErrText(errBean.message, errList!!)
                                    // Returning here skips super.onError, so the default handling
                                    // does not run for this error.
                                    return
                                } else
                                    super.onError(t)
                            } catch (e: Exception) {
                                super.onError(t)
                            }
                        } else
                            super.onError(t)
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 展示错误信息，并将输入框中的错误文字标红
     * @param errList 需要标红的文字
     */
    private fun showErrText(message: String?, errList: List<String>) {
        // Hides the loading indicator first, since this path returns without calling
        // super.onError.
        hideLoading()
        // A null or empty message leaves tv_err as it is.
        if (message != null && message.isNotEmpty()) {
            tv_err.text = message
            tv_err.visibility = View.VISIBLE
        }

        TextViewUtils.setTextViewColorRed(et_input, errList, et_input.text.toString())
        // Moves the cursor back to the end after the text has been recolored.
        et_input.setSelection(et_input.text.length)
    }

}
