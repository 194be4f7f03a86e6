/*
 * Serializable tag with defaulted id and title, plus a mutable selection flag.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class TagBean(
        val id: Long = 0,
        val title: String = ""
) : Serializable {
    /**
     * Declared in the body, not the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var isSelect: Boolean = false
}
