/*
 * Basic circle fields with a selection flag.
 */
package com.alreno.zhizhe.bean

data class CircleSimpleBean(
        var avatar: String = "",
        var circleActiveTime: String = "",
        var circleRoleType: Int = 0,
        var id: Long = 0,
        var title: String = ""
) {
    /**
     * Declared in the body, so equals and hashCode ignore it.
     */
    var isSelect=false
}
