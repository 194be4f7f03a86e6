/*
 * Takes the result of an OSS image upload for a comment reply: on success it sends the reply
 * through the presenter, and on failure it only shows a toast.
 */
package com.alreno.zhizhe.maincircle.activity

import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.dialog.OSSUploadImageDialog

internal class CommentUploadListener(private val owner: CircleDetailsCommentDialogListener, private val bean: ReplyRequestBean) : OSSUploadImageDialog.OSSUploadListener {

    override fun uploadSuccess(urls: ArrayList<String>) {
        // The URLs go into the bean before reply(bean), so the request sent carries the uploaded
        // images.
        bean.imageList = urls
        owner.activity.mPresenter.reply(bean)
    }

    override fun uploadFail(message: String) {
        owner.activity.toastShow("发布失败，请稍后重试")
    }

}
