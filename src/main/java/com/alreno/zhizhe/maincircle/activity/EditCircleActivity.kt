/*
 * Screen for editing a circle's description and short push text, filled from a CircleBean passed
 * in the intent under "bean". onCreate builds the toolbar and calls initData, which fills the
 * fields and keeps the bean's update data. setListener wires the text watchers and the save
 * button. Saving sends up to two update requests one after another: the description first, then
 * the push text if it changed, chained through onNext by mRequestOnMoreTime. A server error with
 * code 700 highlights the rejected words and shows the error marker for the field named by
 * uplateType.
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
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.edittext.SolveEditTextScrollClash
import kotlinx.android.synthetic.main.activity_edit_circle.*

class EditCircleActivity : BaseActivity(), IBasePresenter {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_circle)
        initToolBar("圈子优化")
        tv_toolbar_right.text = "保存"
        tv_toolbar_right.visibility = View.VISIBLE
        initData()
    }
    // Holds the circle id and the stored push text used to detect a change; it is assigned only in
    // initData, and only when the intent carries a bean.
    private lateinit var mUplateCircleBean:RequestUpdateCircleBean
    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarView(state_bar)
                .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar.init()
    }

    override fun setListener() {
        super.setListener()
        et_description.setOnTouchListener(SolveEditTextScrollClash(et_description))
        et_description.afterTextChanged {
            onRefreshState()
        }
        et_push.afterTextChanged {
            // Mirrors the push text into the preview line as it is typed.
            tv_description.setText(it)
            onRefreshState()
        }
        tv_toolbar_right.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val description = et_description.text.toString().trim()
            val push = et_push.text.toString().trim()

            // A non-empty description always goes first. Example: description "a" and push "b",
            // where "b" differs from the stored recIntroduction, sends the introduction now and
            // recIntroduction after it succeeds. If the push equals the stored text, only one
            // request is sent. The push is sent alone only when the description is empty.
            if (description.isNotEmpty()) {
                if(push.isNotEmpty() && mUplateCircleBean.recIntroduction != push)
                    mRequestOnMoreTime = true
                val requestUpdateCircleBean = RequestUpdateCircleBean()
                requestUpdateCircleBean.id =  mUplateCircleBean.id
                requestUpdateCircleBean.introduction = description
                uplateType = 1
                updateCircle(requestUpdateCircleBean)

            } else if (push.isNotEmpty()) {
                val requestUpdateCircleBean = RequestUpdateCircleBean()
                requestUpdateCircleBean.id =   mUplateCircleBean.id
                requestUpdateCircleBean.recIntroduction = push
                uplateType = 2
                updateCircle(requestUpdateCircleBean)
            }
        }
    }
    // 1 means the last request sent the description, 2 the push text; showErrText reads it to pick
    // which error marker to show.
    private var uplateType: Int = 0
    // Set when the push text must be saved in a second request after the description
    private var mRequestOnMoreTime: Boolean = false
    private fun updateCircle(updateBean: RequestUpdateCircleBean) {
        mDisposable = AppClient.getAPIService()
                .updateCircle(updateBean)
                .compose(BaseRxJava.handleBaseErrorResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(this) {
                    override fun onNext(any: Any) {
                        // The chained request reads et_push at response time, so edits made while
                        // the first request runs are the ones saved.
                        if (mRequestOnMoreTime) {
                            mRequestOnMoreTime = false
                            val requestUpdateRecCircleBean = RequestUpdateCircleBean()
                            requestUpdateRecCircleBean.id =  mUplateCircleBean.id
                            requestUpdateRecCircleBean.recIntroduction = et_push.text.toString().trim()
                            uplateType = 2
                            updateCircle(requestUpdateRecCircleBean)
                        } else {
                            // Reached only after the last request of the chain succeeds.
                            toastShow("保存成功")
                            onBackPressed()
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (e.message != null) {
                            try {
                                // The error message is parsed as a JSON BaseBean. Code 700 carries
                                // a list of strings in data; any other code, a parse failure, or a
                                // null message falls back to the default handling of
                                // NullSubscriber.
                                val baseBean = Gson().fromJson(e.message, BaseBean::class.java)
                                if (700 == baseBean.code) {
                                    val errList = baseBean.data as List<String>
                                    showErrText(errList)
                                }else{
                                    super.onError(e)
                                }
                            } catch (ex: Exception) {
                                super.onError(e)
                            }
                        } else {
                            super.onError(e)
                        }
                    }
                })

        // Registers the request with the base activity through addSubscription.
        addSubscription(mDisposable)
    }

    private fun showErrText(errList: List<String>?) {

        // Both fields are marked with the same list, whichever request failed.
        TextViewUtils.setTextViewColorRed(et_description, errList, et_description.text.toString())
        TextViewUtils.setTextViewColorRed(et_push, errList, et_push.text.toString())

        when (uplateType) {
            1 -> {
                view_err1.visibility = View.VISIBLE
                view_err2.visibility = View.GONE
            }
            2 -> {
                view_err1.visibility = View.GONE
                view_err2.visibility = View.VISIBLE
            }
        }

    }

    private fun onRefreshState() {
        // Enabled when either trimmed field has text.
        iv_toolbar_right.isEnabled = et_description.text.toString().trim().isNotEmpty() || et_push.text.toString().trim().isNotEmpty()
        // The counters use untrimmed lengths, so "ab " shows 3/250.
        tv_description_num.text = "${et_description.text.length}/250"
        tv_push_num.text = "${et_push.text.length}/20"
    }

    private fun initData() {
        // Without a bean the screen backs out, but onRefreshState below still runs.
        val dataBean = intent.getSerializableExtra("bean")
        if (dataBean != null) {
            dataBean as CircleBean
            et_description.setText(dataBean.introduction)
            et_push.setText(dataBean.recIntroduction)


            ImageLoadUtils.loadImage(dataBean.avatar, iv_icon)
            ImageLoadUtils.loadImage(dataBean.ownerAvatar, iv_user_avatar)
            tv_user_name.text = dataBean.ownerName
            tv_title.text = dataBean.title
            tv_description.text = dataBean.recIntroduction
            mUplateCircleBean = dataBean.uplateBean
        } else {
            onBackPressed()
        }
        onRefreshState()
    }

    companion object {

        /**
         * Puts the bean under the "bean" key that initData reads.
         */
        fun launchActivity(activity: Activity, bean: CircleBean) {
            startActivity(activity, EditCircleActivity::class.java) {
                it.putExtra("bean", bean)
            }
        }
    }
}
