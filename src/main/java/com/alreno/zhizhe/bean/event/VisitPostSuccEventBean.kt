package com.alreno.zhizhe.bean.event

/**
 * A post was visited; lists mark that post as read.
 */
class VisitPostSuccEventBean(val postId: Long)
