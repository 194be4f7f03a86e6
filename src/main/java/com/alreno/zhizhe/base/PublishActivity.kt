/*
 * Shows the user's circles in a horizontal grid and lets them pick one, then opens the question,
 * dynamic or link publishing screen for it once the server confirms the user is not banned from
 * posting there. The caller's background image reaches the screen through a companion field:
 * launchActivity fills it, initView reads it, and onDestroy recycles it once the screen finishes.
 * The circle list is loaded in onCreate. The chosen circle is saved to shared preferences in
 * onCheck and restored when the list next loads. The screen listens on the default EventBus from
 * onResume until onDestroy and closes on ActionToPublishDynamicEvent.
 */
package com.alreno.zhizhe.base

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.PublishSelectCircleAdapter
import com.alreno.zhizhe.bean.CircleSimpleBean
import com.alreno.zhizhe.bean.event.ActionToPublishDynamicEvent
import com.alreno.zhizhe.maincircle.activity.PublishDynamicActivity
import com.alreno.zhizhe.maincircle.activity.PublishLinkActivity
import com.alreno.zhizhe.maincircle.activity.PublishQuestionActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.activity_publish.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishActivity : BaseActivity(), PublishSelectCircleAdapter.OnCheckListener, IBasePresenter {

    companion object {
        /**
         * A copy of the background bitmap, kept in memory for the screen to read instead of
         * being sent inside the intent extras.
         */
        private var pendingBgBitmap: Bitmap? = null

        /**
         * The bitmap is copied and held in memory, so a large image does not go through a binder
         * transaction.
         */
        fun launchActivity(activity: Activity, bgBitmap: Bitmap) {
            // getConfig can return null, and ARGB_8888 is used in that case; the copy is immutable
            // and separate from the caller's bitmap, so the caller may keep using or recycle its
            // own.
            pendingBgBitmap = bgBitmap.copy(bgBitmap.config ?: Bitmap.Config.ARGB_8888, false)
            activity.startActivity(PublishActivity::class.java) {}
        }
    }

    /**
     * Reference to the shared copy taken in initView; onDestroy compares it with pendingBgBitmap
     * before recycling.
     */
    private var bgBitmap: Bitmap? = null

    /**
     * -1 means nothing is selected; onCheck only clears an old item when this is above -1.
     */
    private var mCurrentSelectPosition = -1//记录当前选择的圈子位置

    private var mAdapter: PublishSelectCircleAdapter? = null

    /**
     * 当前选择的圈子数据
     */
    private var mCurrentSelectedCircleBean: CircleSimpleBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)

        // The list request starts before initView, yet the response handler uses mAdapter!!, so it
        // depends on initView having set the adapter before the result is delivered.
        getCircleListByUserId()

        initView()
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen, so registration is guarded to avoid
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // 未登录
        if (!UserUtil.isLogin()) {
            this.onBackPressed()
            return
        }
    }

    override fun setListener() {
        super.setListener()
        view_cancel.setOnClickListener { finish() }

        view_question.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (mCurrentSelectedCircleBean == null) {
                return@setOnClickListener
            }
            // Role type 2 cannot ask questions; the other two buttons have no such role check.
            if (mCurrentSelectedCircleBean!!.circleRoleType == 2) {
                toastShow("圈主暂时无法发起提问")
            } else {
                // Type codes passed on: 1 question, 2 dynamic, 3 link, matched by the when in
                // checkIsBanToPost.
                checkIsBanToPost(1)
            }
        }
        view_publish_dynamic.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            checkIsBanToPost(2)
        }
        view_link.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            checkIsBanToPost(3)
        }
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this).apply {
            statusBarColor(R.color.translate)
            // Light status bar text over a transparent bar; fitsSystemWindows(false) lets the
            // background image extend under it.
            statusBarDarkFont(false, 0f)
                .flymeOSStatusBarFontColor(R.color.translate).navigationBarColor(R.color.translate)
                .fitsSystemWindows(false)
        }
        mImmersionBar.init()
    }

    private fun initView() {
        // The bitmap is the copy held by the companion. With none the default background is kept.
        bgBitmap = pendingBgBitmap
        bgBitmap?.let {
            view_all.background = BitmapDrawable(it)
        }

        mAdapter = PublishSelectCircleAdapter(mutableListOf())
        mAdapter!!.setOnCheckListener(this)
        // In a horizontal staggered grid the span count is the number of rows, so circles are laid
        // out three rows high and scroll sideways.
        val layoutManager = StaggeredGridLayoutManager(3, RecyclerView.HORIZONTAL)
        rv_circle.layoutManager = layoutManager
        rv_circle.adapter = mAdapter
    }

    /**
     * 检查该圈子是否被禁言
     */
    private fun checkIsBanToPost(type: Int) {
        // If no circle is chosen, or its id is zero or less, no request is made and nothing
        // happens.
        mCurrentSelectedCircleBean ?: return
        if (mCurrentSelectedCircleBean!!.id <= 0) {
            return
        }
        addSubscription(
            AppClient.getAPIService()
                .checkIsBanToPost(mCurrentSelectedCircleBean!!.id, UserUtil.getUserId())
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(this) {
                    // A false result opens the screen for the given type, using the circle id read
                    // at this moment; a type other than 1, 2 or 3 opens nothing.
                    override fun onNext(isBanToPost: Boolean) {
                        if (!isBanToPost) {
                            when (type) {
                                1 -> {
                                    PublishQuestionActivity.launchActivity(
                                        mActivity,
                                        null,
                                        false,
                                        mCurrentSelectedCircleBean!!.id
                                    )
                                }
                                2 -> {
                                    PublishDynamicActivity.launchActivity(
                                        mActivity,
                                        null,
                                        false,
                                        mCurrentSelectedCircleBean!!.id
                                    )
                                }
                                3 -> {
                                    PublishLinkActivity.launchActivity(
                                        mActivity,
                                        mCurrentSelectedCircleBean!!.id
                                    )
                                }
                            }
                        } else {
                            toastBan()
                        }
                    }
                })
        )
    }

    /**
     * 提示已被禁言
     */
    fun toastBan() {
        toastShow("你已被禁言")
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // This activity owns the background bitmap copy. It is recycled here when the screen is
        // finishing so its memory is freed; a recreated screen keeps using it.
        bgBitmap?.let {
            // This only happens when finishing: on a configuration change the new instance reads
            // pendingBgBitmap again in initView, so the copy must stay alive.
            if (isFinishing) {
                // Compared by identity so that a newer copy stored by a later launchActivity call
                // is not cleared.
                if (pendingBgBitmap === it) {
                    pendingBgBitmap = null
                }
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
        }
        bgBitmap = null
        super.onDestroy()
    }

    /**
     * 点击圈子触发此方法
     */
    override fun onCheck(isChecked: Boolean, position: Int) {
        // isChecked is only logged; every call selects the tapped item.
        LogCat.e("点击了 $position 标签  是否选择：$isChecked")
        // Example: item 2 is selected and the user taps 5: item 2 is cleared and redrawn, then
        // item 5 is flagged and redrawn. Tapping the selected item clears and re-flags it, so it
        // stays selected.
        if (mCurrentSelectPosition > -1) {
            mAdapter!!.data[mCurrentSelectPosition].isSelect = false
            mAdapter!!.notifyItemChanged(mCurrentSelectPosition)
        }
        mCurrentSelectPosition = position

        mAdapter!!.data[position].isSelect = true
        mAdapter!!.notifyItemChanged(position)
        mCurrentSelectedCircleBean = mAdapter!!.data[position]

        // 记录最后一次选择的圈子
        SharedPreferencesUtil.saveData("lastPublishDynamicCircleId", mCurrentSelectedCircleBean!!.id)
    }

    /**
     * 获取用户圈子列表
     */
    private fun getCircleListByUserId() {
        addSubscription(
            AppClient.getAPIService()
                .getAllCircleListByUserId(UserUtil.getUserId())
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<CircleSimpleBean>>(this) {
                    override fun onNext(data: List<CircleSimpleBean>) {
                        data.let {
                            // 之前上次选择的圈子信息
                            val circleId = SharedPreferencesUtil.getLong(
                                "lastPublishDynamicCircleId", 0
                            )
                            // An empty list returns here, leaving the adapter empty and nothing
                            // selected, so the three buttons do nothing.
                            if (it.isNullOrEmpty()) {
                                return
                            }

                            // 默认第一个，在列表中则重置
                            it[0].isSelect = true
                            mCurrentSelectPosition = 0// 默认第一个
                            mCurrentSelectedCircleBean = it[0]// 默认第一个
                            // Example: saved id 42 and list ids [7, 42, 9]: item 0 is unflagged,
                            // item 1 is flagged and selected, and the grid scrolls to 1. With no
                            // match, item 0 stays selected and no scroll happens.
                            for ((index, circleSimpleBean) in it.withIndex()) {
                                if (circleSimpleBean.id == circleId) {
                                    it[0].isSelect = false
                                    it[index].isSelect = true
                                    mCurrentSelectPosition = index
                                    mCurrentSelectedCircleBean = it[index]
                                    break
                                }
                            }

                            mAdapter!!.setNewInstance(it.toMutableList())

                            // 滚动至选择位置
                            if (mCurrentSelectPosition > 0) {
                                // Posted so the scroll runs after the new data has been handed to
                                // the RecyclerView.
                                rv_circle.post { rv_circle.scrollToPosition(mCurrentSelectPosition) }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Delivered on the main thread, and only between onResume and onDestroy while registered; the
     * screen closes through onBackPressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ActionToPublishDynamicEvent) {
        this.onBackPressed()
    }
}
