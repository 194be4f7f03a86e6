package com.alreno.zhizhe.listener

/**
 * Called once every requested permission is granted; a denial calls nothing.
 */
interface PermissionsCallback {

    fun requestPermissionsSucceed()

}
