package com.alreno.zhizhe.im

import com.hyphenate.chat.EMConversation

/** One row of the chat list: the IM conversation and the app user behind it (null until known). */
class ChatMessageListBean(val imBean: EMConversation, val userBean: IMUserBean?)
