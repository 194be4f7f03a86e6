/*
 * Holds one circle member's profile, role and posting-ban fields, and derives a single display
 * string that joins the member's certifications.
 */
package com.alreno.zhizhe.bean

data class CircleMemberBean(
        var activeTime: String,
        var avatar: String,
        var banToPost: Boolean,
        var circleRoleType: Int,
        var id: Long,
        var lastOperatin: String,
        var lastOperatinTime: String,
        var name: String,
        var certificationList: MutableList<String> = mutableListOf(),
        var visitorsRoleType: Int,
        var sign: String) {

    /**
     * Rebuilt on every read, so later edits to certificationList show up at once; an empty list
     * gives an empty string.
     */
    val userCertificationContent: String get() {
        val buffer = StringBuffer("")
        if (certificationList.isNotEmpty()) {
            certificationList.forEachIndexed { index, content ->
                if (index > 0) {
                    // The separator goes before every item but the first, so ["A","B"] gives "A、B"
                    // with no trailing mark.
                    buffer.append("、")
                }
                buffer.append(content)
            }
        }
        return buffer.toString()
    }
}
