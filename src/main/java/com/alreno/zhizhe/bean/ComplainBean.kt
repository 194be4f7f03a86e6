/*
 * Holds one complaint reason title with its selected flag.
 */
package com.alreno.zhizhe.bean

class ComplainBean(
    var title: String = ""
) {

    /**
     * 是否选中
     */
    var isSelect: Boolean = false
}
