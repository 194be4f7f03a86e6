/*
 * Single no-argument callback for a request to show all content.
 */
package com.alreno.zhizhe.listener

interface ClickMyTextResultListener {

    fun onShowAllContent()

}
