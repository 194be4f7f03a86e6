/*
 * Serves as the comment dialog's callback for the circle details screen and passes each request
 * back to CircleDetailsActivity. Picking pictures or a user stores the given result listener on
 * the activity, then starts a picker with one of the activity's request codes. Posting a reply
 * uploads any attached images first and otherwise replies directly through the presenter. After
 * either path starts, it shows a toast and closes the dialog.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity

import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.listener.CommentDialogListener
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.UploadImageUtils

/**
 * 圈子详情评论弹窗的回调
 */

class CircleDetailsCommentDialogListener(private val detailsActivity: CircleDetailsActivity) : CommentDialogListener {
    val activity: CircleDetailsActivity get() = detailsActivity

    override fun startToSelectPicture(
        maxNum: Int,
        listener: ResultListener<ArrayList<String>>
    ) {
        // The listener is stored before the picker is launched, so it is already in place when a
        // result comes back under the same request code.
        detailsActivity.mSelectPictureListener = listener
        PictureSelectorUtls.choosePicture(
            detailsActivity.mActivity as Activity,
            maxNum,
            detailsActivity.mSelectPictureRequestCode
        )
    }

    override fun startToSelectUser(listener: ResultListener<AtUserBean>) {
        detailsActivity.mSelectAtUserListener = listener
        // mCircleBean!! throws if the circle details have not been loaded yet.
        SelectAtUserActivity.launchActivity(
            detailsActivity.mActivity as Activity,
            detailsActivity.mCircleBean!!.id,
            detailsActivity.mSelectUserRequestCode
        )
    }

    override fun startToComment(bean: ReplyRequestBean) {
        // When there are images, the reply goes to CommentUploadListener together with this
        // listener rather than to reply here.
        if (bean.imageList.isNotEmpty()) {
            UploadImageUtils.uploadImageWithDialogs(
                bean.imageList,
                detailsActivity.supportFragmentManager,
                CommentUploadListener(this, bean)
            )
        } else {
            detailsActivity.mPresenter.reply(bean)
        }
        // The toast and the dismissal run as soon as either path has started, not when it
        // finishes, and ?. skips the dismissal when no dialog is held.
        detailsActivity.toastShow("发布中...")
        detailsActivity.mCommentDialog?.dismissAllowingStateLoss()
    }
}
