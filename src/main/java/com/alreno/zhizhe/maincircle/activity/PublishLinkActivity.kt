/*
 * Takes a link typed by the user, rewrites it so it starts at its "http" part, checks it, asks the
 * server for the page's title and image, and then opens PublishShareLinkActivity with a draft
 * built from that answer. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy. While registered, a publish-success event closes this screen and a
 * delete-link event clears the input. The circle id from the launching intent is copied into every
 * draft built here.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.DynamicDraftBean
import com.alreno.zhizhe.bean.TitleAndImgBean
import com.alreno.zhizhe.bean.event.PublishDynamicDeleteLinkEvent
import com.alreno.zhizhe.bean.event.PublishDynamicSuccEvent
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_publish_link.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @describe 发布动态 输入外链
 */
class PublishLinkActivity : BaseActivity(), IBasePresenter {

    /**
     * Circle id read from the launching intent in onCreate; it stays 0 when the extra is missing.
     */
    private var mCircleId: Long = 0

    companion object {
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(PublishLinkActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_link)
        EventBus.getDefault().register(this)
        mCircleId = intent.getLongExtra("circleId", 0L)
    }

    override fun onResume() {
        super.onResume()
        SoftKeyboardUtils.openKeybord(et_link)
    }

    override fun setListener() {
        tv_cancel.setOnClickListener { onBackPressed() }
        tv_enable.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Trimming first means leading spaces never count as text before "http".
            var url = et_link.text.trim().toString()
            LogCat.e("---> 处理前 url =$url")
            if (url.contains("http")) {
                if (!url.startsWith("http")) {
                    val indexStart = url.indexOf("http")
                    val urlLength = url.length
                    url = url.substring(indexStart, urlLength)
                    LogCat.e("---> 截取后 url =$url")
                }
            } else {
                url = "http://$url"
                LogCat.e("---> 处理后 url =$url")
            }

            // Only a string accepted by Utils.isURL reaches the server; anything else just shows a
            // toast.
            if (Utils.isURL(url)) {
                getUrlTitleAndImg(url)
            } else {
                toastShow("请输入有效链接")
            }
            // The keyboard is closed after every tap that gets past the fast-click guard, whether
            // or not the link was valid.
            SoftKeyboardUtils.closeKeybord(et_link)
        }
        // The submit button and the clear icon follow the trimmed text, so input made only of
        // spaces keeps submit disabled and the icon hidden.
        et_link.afterTextChanged {
            if (it.trim().isEmpty()) {
                view_delete.visibility = View.GONE
                tv_enable.isEnabled = false
            } else {
                view_delete.visibility = View.VISIBLE
                tv_enable.isEnabled = true
            }
        }
        view_delete.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            et_link.setText("")
            et_link.setSelection(0)
        }
    }

    /**
     * 获取链接的标题和图片
     */
    private fun getUrlTitleAndImg(url: String) {
        if (url.isNotEmpty()) {
            mDisposable = AppClient.getAPIService().getUrlTitleAndImg(url)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<TitleAndImgBean>(this@PublishLinkActivity) {
                    // Runs on the main thread because io_main is composed after the request, so
                    // starting an activity here is allowed.
                    override fun onNext(data: TitleAndImgBean) {
                        val bean = DynamicDraftBean()
                        bean.circleId = mCircleId
                        bean.referenceURLImg = data.img
                        bean.referenceURLTitle = data.title
                        bean.referenceURL = url
                        // Sets type 2, the same value PublishShareLinkActivity writes again in its
                        // onCreate.
                        bean.type = 2
                        // The draft is turned into a RequestDynamicBean with an empty list, and
                        // this screen stays underneath the new one.
                        PublishShareLinkActivity.launchActivity(mActivity, bean.getDynamicBean(arrayListOf()))
                    }
                })
            addSubscription(mDisposable)
        }
    }

    /**
     * Posted by PublishShareLinkActivity after the server accepts the post, so both screens close
     * together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PublishDynamicSuccEvent) {
        onBackPressed()
    }

    /**
     * Posted when the user removes the link on the share screen, which leaves this field empty for
     * a new link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PublishDynamicDeleteLinkEvent) {
        et_link.setText("")
    }


    override fun onDestroy() {
        // The isRegistered check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
