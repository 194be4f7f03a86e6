/*
 * Shows a preview of a fetched link, lets the user add a description and choose the anonymous and
 * in-circle flags, and then sends the resulting RequestDynamicBean to the server. Every listener
 * writes into the single mRequestDynamicBean taken from the intent, so onCreate must assign it
 * before any listener runs. Results go back over EventBus. Removing the link tells the input
 * screen to clear its field, and a successful create tells that screen to close while this one
 * closes itself.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.RequestDynamicBean
import com.alreno.zhizhe.bean.event.ActionToPublishDynamicEvent
import com.alreno.zhizhe.bean.event.PublishDynamicDeleteLinkEvent
import com.alreno.zhizhe.bean.event.PublishDynamicSuccEvent
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.SoftKeyboardStateHelper
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_publish_share_link.*
import org.greenrobot.eventbus.EventBus

/**
 * @describe 动态 分享外链
 */
class PublishShareLinkActivity : BaseActivity(), IBasePresenter {

    /**
     * Assigned in onCreate only when the "bean" extra is present; without it the screen backs out
     * before any use.
     */
    private lateinit var mRequestDynamicBean: RequestDynamicBean

    companion object {
        fun launchActivity(activity: Activity, bean: RequestDynamicBean) {
            activity.startActivity(PublishShareLinkActivity::class.java) {
                it.putExtra("bean", bean)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_share_link)
        // When the extra is missing, the early return also skips the type assignment below, which
        // would otherwise read the lateinit property before it is set.
        val bean = intent.getSerializableExtra("bean")
        if (bean != null) {
            bean as RequestDynamicBean
            mRequestDynamicBean = bean
            Glide.with(iv_link)
                .load(bean.referenceURLImg)
                .placeholder(R.drawable.ic_out_link)
                .error(R.drawable.ic_out_link)
                .into(iv_link)

            // With no title from the server, the raw URL is shown as the link text.
            if (bean.referenceURLTitle.isEmpty()) {
                tv_link_content.text = bean.referenceURL
            } else {
                tv_link_content.text = bean.referenceURLTitle
            }
        } else {
            onBackPressed()
            return
        }
        // Sets type to 2 no matter which value arrived in the bean.
        mRequestDynamicBean.type = 2
    }

    override fun onResume() {
        super.onResume()
        SoftKeyboardUtils.openKeybord(et_content)
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(R.color.color_bg_white)
            //默认状态栏字体颜色为黑色
            .statusBarDarkFont(true, 0.2f)
            //解决魅族（文字颜色不可改变）
            .flymeOSStatusBarFontColor(R.color.text_color_1)
            //单独指示解决键盘的问题
            .keyboardEnable(true)
            .fitsSystemWindows(true)
            .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar.init()
    }

    override fun setListener() {
        iv_back.setOnClickListener { onBackPressed() }
        view_delete_link.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The previous screen clears its input when it receives this event, then this screen
            // closes.
            EventBus.getDefault().post(PublishDynamicDeleteLinkEvent())
            onBackPressed()
        }
        // Each checkbox writes straight into the bean, so the state at the moment of submitting is
        // what gets sent.
        cb_anonymous.setOnCheckedChangeListener { buttonView, isChecked ->
            mRequestDynamicBean.postAnonymously = isChecked
        }
        cb_visible_in_circle.setOnCheckedChangeListener { buttonView, isChecked ->
            mRequestDynamicBean.visibleInCircle = isChecked
        }
        view_enable.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // This event is posted before the request starts, whatever the outcome.
            EventBus.getDefault().post(ActionToPublishDynamicEvent())
            createDynamic(mRequestDynamicBean)
        }
        et_content.afterTextChanged {
            view_enable.isEnabled = it.trim().isNotEmpty()
            // Blank text is never stored, so typing "hi" and then deleting it leaves "hi" in the
            // description while the submit button turns disabled.
            if (it.trim().isNotEmpty()) {
                mRequestDynamicBean.description = it
            }
        }
        // The bottom view is visible only while the soft keyboard is open.
        SoftKeyboardStateHelper(et_content).addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {

            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                view_bottom.visibility = View.VISIBLE
            }

            override fun onSoftKeyboardClosed() {
                view_bottom.visibility = View.GONE
            }
        })
        view_link.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Tapping the preview opens the original URL, not the fetched title.
            JumpUtils.openLink(mActivity, mRequestDynamicBean.referenceURL)
        }
    }

    /**
     * 创建动态（帖子）
     */
    private fun createDynamic(bean: RequestDynamicBean) {
        // The request uses handleBaseResult with a NullSubscriber, whose onNext receives an
        // untyped payload that is ignored here.
        mDisposable = AppClient.getAPIService().createDynamic(bean)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(this@PublishShareLinkActivity) {
                override fun onNext(any: Any) {
                    toastShow("分享成功")
                    // 发布动态成功
                    EventBus.getDefault().post(PublishDynamicSuccEvent())
                    onBackPressed()
                }
            })
        addSubscription(mDisposable)
    }
}
