/*
 * Base callbacks for taps on a link URL or on a user name inside text.
 */
package com.alreno.zhizhe.listener

interface SupperTextListener {

    fun clickLink(url: String)

    fun clickUser(userName: String)

}
