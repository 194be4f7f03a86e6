package com.alreno.zhizhe.maincircle.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.tabs.TabLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.DynamicAdapter
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.event.CreateCircleSucceedEvent
import com.alreno.zhizhe.bean.event.ExitCircleSucceedEvent
import com.alreno.zhizhe.bean.event.JoinCircleSucceedEvent
import com.alreno.zhizhe.bean.event.PublishDynamicSuccEvent
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.pay.PayEvent
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.widget.EmptyView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(),
    CircleDetailsView, OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener,
    CircleDynamicItemViewsClickListener,OnLoadMoreListener {

    var mCircleId: Long = 0
    private var topDynamic: DynamicDetailBean? = null
    var mCircleBean: CircleBean? = null
    private var titles = arrayOf("动态", "精华", "圈主", "提问")
    private var mDynamicAdapter: DynamicAdapter? = null
    private var mDynamicAdapterPage = 0
    private var mJinghuaAdapterPage = 0
    private var mJinghuaAdapter: DynamicAdapter? = null
    //圈主发布的帖子
    private var mQuanzhuAdapter: DynamicAdapter? = null
    private var mQuanzhuAdapterPage = 0

    //是否开启奖励邀请
    private var mIsOpenAwardInvitation = false

  //提问
    private var mAskQuestionAdapter: DynamicAdapter? = null
    private var mAskQuestionAdapterPage = 0

    /**
     * 是否特别关注或取消成功
     */
    override fun specialFollowSucceed(follow: Boolean) {
        // Flips the stored flag instead of using the follow argument, so the local state stays
        // right only if each success matches exactly one toggle request.
        mCircleBean!!.specialFollow = !mCircleBean!!.specialFollow
    }

    /**
     * 是否开启打赏邀请的操作结果
     *
     * @param isOpen      是否开启邀请打赏
     */
    override fun checkOpenAwardInvitationSucceed(isOpen: Boolean) {
        mIsOpenAwardInvitation=isOpen
    }

    /**
     * 获取圈子的置顶动态
     *
     * @param data
     */
    override fun getCirclePostSucceed(data: MutableList<DynamicDetailBean>) {
        if (data.isEmpty()) {
            findViewById<LinearLayout>(R.id.view_top).visibility = View.GONE
        } else {
            // Only the first returned post is shown and kept as the top post.
            topDynamic = data[0]
            findViewById<LinearLayout>(R.id.view_top).visibility = View.VISIBLE
            var str = when (data[0].mediaType) {
                1 -> "[图片]"
                2 -> "[视频]"
                else -> ""
            }
            // Text is prefixed with a media tag, for example mediaType 2 with empty text gives
            // "[视频]无文字动态".
            str += (if (data[0].contentText.isNotEmpty()) data[0].contentText else "无文字动态")
            findViewById<TextView>(R.id.tv_top_dynamic).text = str
        }
    }

    /**
     * 获取用户屏蔽圈子最新动态消息成功
     */
    override fun shieldCircleNewPostSucceed(shield: Boolean) {
        // Flips the local flag rather than reading shield; two successes in a row for one request
        // would leave it inverted.
        mCircleBean!!.shieldNewPostMessage = !mCircleBean!!.shieldNewPostMessage
        toastShow("设置成功")
    }

    /**
     * 退圈成功
     */
    override fun exitCircleSucceed() {
        toastShow("退圈成功")
        // Posting the create event as well lets screens that refresh on circle creation also
        // reload their circle lists after leaving.
        EventBus.getDefault().post(CreateCircleSucceedEvent() )
        // Sent before finish so listeners get the circle id while this screen still exists.
        EventBus.getDefault().post(ExitCircleSucceedEvent(mCircleId))
        finish()
    }

    /**
     * 获取圈子动态数据成功
     *
     * @param data 数据
     */
    override fun getCircleDynamicDataSucceed(listType: Int, data: MutableList<DynamicDetailBean>) {
        when (listType) {
            0 -> { // 动态
                // Page 0 replaces the whole list, so a refresh must reset this counter to 0 before
                // requesting, or new data is appended after stale items.
                if (mDynamicAdapterPage == 0 ) {
                    if (data.isEmpty()) {
                        mDynamicAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity,"暂无内容"))
                    }
                    mDynamicAdapter?.setNewInstance(data)
                } else {
                    mDynamicAdapter?.addData(data)
                }
                // A page shorter than 10 items is taken as the last one, so the server page size
                // must stay at 10 or loading stops early or runs an extra empty request.
                if (data.size < 10) {
                    mDynamicAdapter?.loadMoreModule?.loadMoreEnd(false)
                    // Marks the final item hidden so its row can render as the list end; guarded
                    // because an empty first page leaves no item to mark.
                    if (mDynamicAdapter!!.data.isNotEmpty()) {
                        mDynamicAdapter!!.data[mDynamicAdapter!!.data.size - 1].hide = true
                        mDynamicAdapter!!.notifyItemChanged(mDynamicAdapter!!.data.size - 1)
                    }
                } else {
                    mDynamicAdapter?.loadMoreModule?.loadMoreComplete()
                }
                // The page counter rises even on an empty or short page, and 0 is the only value
                // that means nothing has loaded yet.
                mDynamicAdapterPage++
            }
            1 -> { // 精华
                if (mJinghuaAdapterPage == 0) {
                    if (data.isEmpty()) {
                        mJinghuaAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity,"暂无内容"))
                    }
                    mJinghuaAdapter?.setNewInstance(data)
                } else {
                    mJinghuaAdapter?.addData(data)
                }
                if (data.size < 10) {
                    mJinghuaAdapter?.loadMoreModule?.loadMoreEnd(false)
                    if (mJinghuaAdapter!!.data.isNotEmpty()) {
                        mJinghuaAdapter!!.data[mJinghuaAdapter!!.data.size - 1].hide = true
                        mJinghuaAdapter!!.notifyItemChanged(mJinghuaAdapter!!.data.size - 1)
                    }
                } else {
                    mJinghuaAdapter?.loadMoreModule?.loadMoreComplete()
                }
                mJinghuaAdapterPage++
            }
            2 -> { // 圈主发布的帖子
                if (mQuanzhuAdapterPage == 0) {
                    if (data.isEmpty()) {
                        mQuanzhuAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity,"暂无内容"))
                    }
                    mQuanzhuAdapter?.setNewInstance(data)
                } else {
                    mQuanzhuAdapter?.addData(data)
                }
                if (data.size < 10) {
                    mQuanzhuAdapter?.loadMoreModule?.loadMoreEnd(false)
                    if (mQuanzhuAdapter!!.data.isNotEmpty()) {
                        mQuanzhuAdapter!!.data[mQuanzhuAdapter!!.data.size - 1].hide = true
                        mQuanzhuAdapter!!.notifyItemChanged(mQuanzhuAdapter!!.data.size - 1)
                    }
                } else {
                    mQuanzhuAdapter?.loadMoreModule?.loadMoreComplete()
                }
                mQuanzhuAdapterPage++
            }
            //圈子提问
            4 -> {
                if (mAskQuestionAdapterPage == 0) {
                    if (data.isEmpty()) {
                        mAskQuestionAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity,"暂无内容"))
                    }
                    mAskQuestionAdapter?.setNewInstance(data)
                } else {
                    mAskQuestionAdapter?.addData(data)
                }
                if (data.size < 10) {
                    mAskQuestionAdapter?.loadMoreModule?.loadMoreEnd(false)
                    if (mAskQuestionAdapter!!.data.isNotEmpty()) {
                        mAskQuestionAdapter!!.data[mAskQuestionAdapter!!.data.size - 1].hide = true
                        mAskQuestionAdapter!!.notifyItemChanged(mAskQuestionAdapter!!.data.size - 1)
                    }
                } else {
                    mAskQuestionAdapter?.loadMoreModule?.loadMoreComplete()
                }
                mAskQuestionAdapterPage++
            }
        }
    }

    /**
     * 圈子列表tab
     */
    private fun initView() {
        // The titles array decides tab positions: with the owner tab hidden there are three tabs
        // and position 2 means questions, which switchDynamicAdapterData checks through
        // titles.size.
        titles= if(mCircleBean!!.openOwnerPostTab){
            arrayOf("动态", "精华", "圈主", "提问")
        }else{
            arrayOf("动态", "精华", "提问")
        }

        // Tabs are cleared first so calling initView again after the circle data changes does not
        // duplicate tabs.
        findViewById<TabLayout>(R.id.tl_circle).removeAllTabs()
        for (i in titles.indices) {
            val tab = findViewById<TabLayout>(R.id.tl_circle).newTab()
            tab.setCustomView(R.layout.tab_creation)
            (tab.customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).text = titles[i]
            findViewById<TabLayout>(R.id.tl_circle).addTab(tab)
        }
    }

    /**
     * 动态列表数据更换
     *
     * @param position
     */
    private fun switchDynamicAdapterData(position: Int) {
        when (position) {
            0 -> {// 动态
                findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mDynamicAdapter
                // Data is fetched only on the first visit to a tab; later switches reuse what the
                // adapter already holds.
                if (mDynamicAdapterPage == 0 ) {
                    getDynamicData(0)
                }
            }
            1 -> {// 精华
                findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mJinghuaAdapter
                if (mJinghuaAdapterPage == 0) {
                    getDynamicData(1)
                }
            }
            // Position 2 maps to the owner list only when four tabs exist; otherwise it is the
            // question tab and loads list type 4.
            2 -> {
                if (titles.size > 3) {// 圈主
                    findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mQuanzhuAdapter
                    if (mQuanzhuAdapterPage == 0) {
                        getDynamicData(2)
                    }
                } else {// 提问
                    findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mAskQuestionAdapter
                    if (mAskQuestionAdapterPage == 0) {
                        getDynamicData(4)
                    }
                }
            }
            3 -> {// 提问
                findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mAskQuestionAdapter
                if (mAskQuestionAdapterPage == 0) {
                    getDynamicData(4)
                }
            }
        }
    }


    /**
     * 加圈支付成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayEvent) {
        LogCat.e("--->加圈支付成功")
        // Reloads this screen so the joined state shows, then tells other screens about the join.
        onRefresh()
        EventBus.getDefault().post(JoinCircleSucceedEvent())
    }

    /**
     * 发布动态成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PublishDynamicSuccEvent) {
        onRefresh()
    }

}
