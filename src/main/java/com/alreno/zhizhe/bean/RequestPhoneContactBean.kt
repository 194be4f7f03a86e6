/*
 * Immutable pair of a name and a phone number, both required non-null strings.
 */
package com.alreno.zhizhe.bean

data class RequestPhoneContactBean(val name: String, val phoneNumber: String)
