/*
 * Implements the comment dialog's callbacks for DynamicDetailActivity. Picture and @-user
 * selection each store the caller's listener in an activity field and then launch a picker with
 * the activity's request code. Submitting a comment either uploads its images first or replies at
 * once through the presenter.
 */
package com.alreno.zhizhe.mainfind.activity

import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.listener.CommentDialogListener
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.maincircle.activity.SelectAtUserActivity
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.UploadImageUtils

class DynamicDetailActivityInitCommentDialog1 (val activity:DynamicDetailActivity) : CommentDialogListener {
    override fun startToSelectPicture(maxNum: Int, listener: ResultListener<ArrayList<String>>) {
        activity.mSelectPictureListener = listener
        PictureSelectorUtls.choosePicture(activity.mActivity, maxNum, activity.mSelectPictureRequestCode)
    }

    override fun startToSelectUser(listener: ResultListener<AtUserBean>) {
        activity.mSelectAtUserListener = listener
        // mBean must already be loaded, since the !! throws when the detail bean is still null.
        SelectAtUserActivity.launchActivity(activity.mActivity, activity.mBean!!.circleId, activity.mSelectUserRequestCode)
    }

    override fun startToComment(bean: ReplyRequestBean) {
        // When there are images, the reply is deferred to the upload listener, which swaps in the
        // uploaded URLs before replying.
        if (!bean.imageList.isEmpty()) {
            UploadImageUtils.uploadImageWithDialogs(bean.imageList, activity.supportFragmentManager, DynamicDetailActivityInitCommentDialogStartToComment1(this,bean))
        } else {
            activity.mPresenter.reply(bean)
        }
        // The toast and the dialog dismissal run as soon as the request starts, not after the
        // upload or the reply finishes.
        activity.toastShow("发布中...")
        activity.mCommentDialog?.dismissAllowingStateLoss()
    }
}
