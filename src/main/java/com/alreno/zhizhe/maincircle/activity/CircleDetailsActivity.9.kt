package com.alreno.zhizhe.maincircle.activity

import android.widget.CheckBox
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.tabs.TabLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.DynamicAdapter
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.dialog.CommentDialog
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mvpbase.MvpActivity

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(), CircleDetailsView,
    OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener, CircleDynamicItemViewsClickListener,
    OnLoadMoreListener {

    private var mJinghuaAdapter: DynamicAdapter? = null
    private var mAskQuestionAdapter: DynamicAdapter? = null
    private var mQuanzhuAdapter: DynamicAdapter? = null
    private var mDynamicAdapter: DynamicAdapter? = null
    var mCommentDialog: CommentDialog? = null
    /**
     * Array order matches tab positions 0 to 3, which the when branches below rely on.
     */
    private var titles = arrayOf("动态", "精华", "圈主", "提问")
    override fun likePostSucceed(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        val tl = findViewById<TabLayout>(R.id.tl_circle)
        // Reads the tab selected at callback time, so the list updated is the one currently shown,
        // not necessarily the one the like started from.
        when (tl.selectedTabPosition) {
            0 -> {
                var position = -1
                // Keeps the last matching index. If the id is not in this list, position stays -1
                // and nothing changes.
                mDynamicAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                }
                if (position != -1) {
                    (mDynamicAdapter!!.data[position] as DynamicDetailBean).isLike = !cbView.isChecked
                    if (!cbView.isChecked)
                        (mDynamicAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                    else
                        (mDynamicAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                    // Redraws only the changed row so the like state and count show without
                    // reloading the list.
                    mDynamicAdapter?.notifyItemChanged(position)
                }
            }
            1 -> {
                var position = -1
                mJinghuaAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                }
                if (position != -1) {
                    (mJinghuaAdapter!!.data[position] as DynamicDetailBean).isLike = !cbView.isChecked
                    if (!cbView.isChecked)
                        (mJinghuaAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                    else
                        (mJinghuaAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                    mJinghuaAdapter?.notifyItemChanged(position)
                }
            }
            2 -> {
                // Without the owner tab, position 2 is the question tab
                if (titles.size > 3) {
                    var position = -1
                    mQuanzhuAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                        if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                    }
                    if (position != -1) {
                        (mQuanzhuAdapter!!.data[position] as DynamicDetailBean).isLike =
                            !cbView.isChecked
                        if (!cbView.isChecked)
                            (mQuanzhuAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                        else
                            (mQuanzhuAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                        mQuanzhuAdapter?.notifyItemChanged(position)
                    }
                } else {
                    var position = -1
                    mAskQuestionAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                        if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                    }
                    if (position != -1) {
                        (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).isLike =
                            !cbView.isChecked
                        if (!cbView.isChecked)
                            (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                        else
                            (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                        mAskQuestionAdapter?.notifyItemChanged(position)
                    }
                }
            }
            3 -> {
                var position = -1
                mAskQuestionAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                }
                if (position != -1) {
                    (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).isLike =
                        !cbView.isChecked
                    if (!cbView.isChecked)
                        (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                    else
                        (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                    mAskQuestionAdapter?.notifyItemChanged(position)
                }
            }
        }
    }

    override fun deleteDynamicSucceed() {
        toastShow("删除成功")
        // Reloads the list rather than removing one row, so positions and counts come from fresh
        // data.
        onRefresh()
    }

    override fun stickTopDynamicSucceed(type: Int) {
        // Only type 1 shows a toast; the list is refreshed for every type.
        if (type == 1)
            toastShow("置顶成功")
        onRefresh()
    }

    override fun pickDynamicSucceed(type: Int) {
        // Only type 1 shows a toast; the list is refreshed for every type.
        if (type == 1)
            toastShow("已设为精华")
        onRefresh()
    }

    override fun replySucceed() {
        toastShow("回复成功")
        // Allowing state loss lets the dismiss run even if the activity has already saved its
        // state.
        mCommentDialog?.dismissAllowingStateLoss()
        // Cleared so the next reply builds a new dialog instead of reusing the dismissed one.
        mCommentDialog = null
    }

    override fun getCircleAwardInvitationSucceed(data: CircleAwardInvitationBean) {
        InviteFriendsQRCodeActivity.launchActivity(mActivity, data)
    }

    override fun banToPostSucceed(bean: RequestCircleUserBean) {
        // type 1 is a ban; every other type is reported as the ban being lifted.
        toastShow(if (bean.type == 1) "禁言成功" else "已解除禁言")
        // Collects every item by the target user, since one author can have several posts in the
        // list.
        var index = ArrayList<Int>()
        val tl = findViewById<TabLayout>(R.id.tl_circle)
        when (tl.selectedTabPosition) {
            0 -> {
                mDynamicAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                        position
                    )
                }
                if (index.isNotEmpty()) {
                    for (i in index)
                        (mDynamicAdapter!!.data[i] as DynamicDetailBean).banToPost = bean.type == 1
                }
            }
            1 -> {
                mJinghuaAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                        position
                    )
                }
                if (index.isNotEmpty()) {
                    for (i in index)
                        (mJinghuaAdapter!!.data[i] as DynamicDetailBean).banToPost = bean.type == 1
                }
            }
            2 -> {
                // Without the owner tab, position 2 is the question tab
                if (titles.size > 3) {
                    mQuanzhuAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                        if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                            position
                        )
                    }
                    if (index.isNotEmpty()) {
                        for (i in index)
                            (mQuanzhuAdapter!!.data[i] as DynamicDetailBean).banToPost =
                                bean.type == 1
                    }
                } else {
                    mAskQuestionAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                        if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                            position
                        )
                    }
                    if (index.isNotEmpty()) {
                        for (i in index)
                            (mAskQuestionAdapter!!.data[i] as DynamicDetailBean).banToPost =
                                bean.type == 1
                    }
                }
            }
            3 -> {
                mAskQuestionAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                        position
                    )
                }
                if (index.isNotEmpty()) {
                    for (i in index)
                        (mAskQuestionAdapter!!.data[i] as DynamicDetailBean).banToPost =
                            bean.type == 1
                }
            }
        }
    }

}
