/*
 * Receives the result of the comment image upload. A failure only shows a toast and sends nothing.
 * A success replies with the uploaded URLs.
 */
package com.alreno.zhizhe.mainfind.activity

import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.dialog.OSSUploadImageDialog

class DynamicDetailActivityInitCommentDialogStartToComment1 (private val listener:DynamicDetailActivityInitCommentDialog1,
                                                             private val bean: ReplyRequestBean) : OSSUploadImageDialog.OSSUploadListener {
    override fun uploadFail(message: String?) {
        listener.activity.toastShow("发布失败，请稍后重试")
    }

    override fun uploadSuccess(urls: ArrayList<String>) {
        // Replaces the list handed to the uploader with the returned URLs, so the presenter sends
        // those.
        bean.imageList = urls
        listener.activity.mPresenter.reply(bean)
    }
}
