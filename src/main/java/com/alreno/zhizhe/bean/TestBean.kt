/*
 * Immutable data pair of a Long id and an Int type.
 */
package com.alreno.zhizhe.bean

data class TestBean(
    val id: Long,
    val type: Int
)
