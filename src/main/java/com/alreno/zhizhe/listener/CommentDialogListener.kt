/*
 * Callbacks a comment dialog uses to submit a reply and to ask for pictures or an @-mentioned
 * user. Picture and user selection hand their results back through ResultListener instead of
 * returning them.
 */
package com.alreno.zhizhe.listener

import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.ReplyRequestBean

import java.util.ArrayList

interface CommentDialogListener {
    /**
     * 评论内容
     */
    fun startToComment(bean: ReplyRequestBean)

    /**
     * 调用选择图片
     */
    fun startToSelectPicture(maxNum: Int, listener: ResultListener<ArrayList<String>>)

    /**
     * @ 用户
     */
    fun startToSelectUser(listener: ResultListener<AtUserBean>)

}
