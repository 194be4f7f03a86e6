/*
 * Single callback reporting a login outcome as true or false.
 */
package com.alreno.zhizhe.listener

interface LoginResultListener {

    fun onResult(result: Boolean)

}
