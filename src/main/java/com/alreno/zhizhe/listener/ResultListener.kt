/*
 * Generic single-value callback that hands a result of type T back to the caller.
 */
package com.alreno.zhizhe.listener

interface ResultListener<T> {

    fun onResult(result: T)

}
