/*
 * Screen for editing a circle's introduction text. launchActivity puts a CircleBean into the
 * intent under "bean", and initData loads that bean into the input field. A text listener keeps
 * the character counter current and enables the toolbar "完成" button. Pressing it sends the trimmed
 * text with the circle id through updateCircle, showing a loading indicator. On success the screen
 * closes; a code-700 error instead shows the server message and marks the reported strings in the
 * input.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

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
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_setting_circle_description.*

class SettingCircleDescriptionActivity :BaseActivity() ,IBasePresenter{
    // Assigned in initData from the intent extra; the text listener compares against its
    // introduction and updateCircleInfo takes its id.
    private lateinit var mCircleBean :CircleBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_circle_description)
        initToolBar("圈子介绍")

        // The button starts disabled so nothing can be submitted until the text listener sees a
        // real change.
        findViewById<TextView>(R.id.tv_toolbar_right).isEnabled = false
        findViewById<TextView>(R.id.tv_toolbar_right).text = "完成"
        findViewById<TextView>(R.id.tv_toolbar_right).visibility = View.VISIBLE

        initData()
    }
    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
                .statusBarView(findViewById<View>(R.id.state_bar))
                .navigationBarColor(R.color.color_navigation_bar)
                .keyboardEnable(true)
                .init()
    }

    private fun initData(){
        val bean = intent.getSerializableExtra("bean")
        if(bean != null){
            mCircleBean = bean as CircleBean
            // An existing introduction is copied in with the cursor placed at its end.
            if(mCircleBean.introduction.isNotEmpty()) {
                et_input.setText(mCircleBean.introduction)
                et_input.setSelection(et_input.text.length)
            }
            SoftKeyboardUtils.openKeybord(et_input)
        }else{
            // With no bean there is nothing to edit, so the screen closes straight away.
            onBackPressed()
        }
    }


    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            // isFastClick filters rapid repeat taps so the update request is not sent twice.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            updateCircleInfo()
        }

        et_input.afterTextChanged {
            // The counter uses the untrimmed length, e.g. "ab " shows "3/500".
            tv_input_num.text = "${it.length}/500"
            // Enabled only when the trimmed text is non-empty and differs from the stored
            // introduction. For example, with an original "abc", typing "abc " trims back to
            // "abc", so the button stays disabled.
            findViewById<TextView>(R.id.tv_toolbar_right)
                    .isEnabled = (et_input.text.toString().trim().isNotEmpty() && mCircleBean.introduction != et_input.text.toString().trim()) == true
        }



    }


    private fun updateCircleInfo(){
        val bean = RequestUpdateCircleBean()
        bean.id = mCircleBean.id
        bean.introduction = et_input.text.toString().trim()
        mDisposable = AppClient.getAPIService()
                .updateCircle(bean)
                .compose(BaseRxJava.handleBaseErrorResult())
                .compose(BaseRxJava.io_main_loading(this))
                .subscribeWith(object : NullSubscriber(this) {
                    override fun onNext(any: Any) {
                       toastShow("设置成功")
                        tv_err.visibility = View.GONE
                        onBackPressed()
                    }

                    // The error message is parsed as JSON into a BaseBean. Code 700 carries a list
                    // of strings in data, which goes to showErrText. Any other code, or a parse
                    // exception, falls through to the default handling in super.onError.
                    override fun onError(t: Throwable) {
                        t.message?.let {
                            try {
                                val bean = Gson().fromJson<BaseBean<*>>(it, BaseBean::class.java)
                                if (700 == bean.code) {
                                    val list = bean.data as List<String>?
                                    showErrText(bean.message,list as List<String>)
                                    return
                                }
                            } catch (e: Exception) {
                            }
                        }
                        super.onError(t)
                    }
                })
        addSubscription(mDisposable)
    }

    // Hides the loading indicator itself, because the code-700 path returns before super.onError
    // runs. It shows the message only when it is non-empty, then has TextViewUtils mark each
    // listed string in red and moves the cursor back to the end.
    private fun showErrText(message:String?,errList : List<String>){
        hideLoading()
        message?.let {
            if(it.isNotEmpty()) {
                tv_err.text = it
                tv_err.visibility = View.VISIBLE
            }
        }
        TextViewUtils.setTextViewColorRed(et_input,errList,et_input.text.toString())
        et_input.setSelection(et_input.text.length)
    }


    companion object {
        /**
         * 打开  SettingCircleDescriptionActivity
         */
        fun launchActivity(activity: Activity, bean: CircleBean) {
            // Passes the bean under the key "bean", which is the key initData reads back.
            activity.startActivity(SettingCircleDescriptionActivity::class.java) {
                it.putExtra("bean", bean)
            }
        }
    }




}
