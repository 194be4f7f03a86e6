/*
 * Adds an item click, carrying an action type and a related id, to the link and user-name
 * callbacks it inherits.
 */
package com.alreno.zhizhe.listener

interface AdapterItemClickListener : SupperTextListener {

    fun clickItem(actionType: Int, relatedId: Long)

}
