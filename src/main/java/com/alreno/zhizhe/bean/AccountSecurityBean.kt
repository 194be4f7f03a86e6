package com.alreno.zhizhe.bean

/**
 * 获取绑定第三方以及绑定手机号
 */

data class AccountSecurityBean(val bandingPhoneNum: String,
                               val bandingQQ: Boolean,
                               val bandingQQName: String,
                               val bandingWeibo: Boolean,
                               val bandingWeiboName: String,
                               val bandingWeixin: Boolean,
                               val bandingWeixinName: String)
