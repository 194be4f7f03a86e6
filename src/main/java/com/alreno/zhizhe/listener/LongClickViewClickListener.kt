/*
 * Callbacks for the copy, recall and delete options of a long-click menu.
 */
package com.alreno.zhizhe.listener

interface LongClickViewClickListener {

    fun onCopyClick()

    fun onRecallClick()

    fun onDeleteClick()

}
