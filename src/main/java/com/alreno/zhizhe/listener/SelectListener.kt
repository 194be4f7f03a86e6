/*
 * Two-way callback reporting whether a selection was confirmed or cancelled.
 */
package com.alreno.zhizhe.listener

interface SelectListener {

    fun onSelect()

    fun onCancel()

}
