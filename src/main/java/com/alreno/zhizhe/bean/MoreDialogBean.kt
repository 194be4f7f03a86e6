/*
 * Pairs a resource id with a title and can be serialized.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class MoreDialogBean(
        val resourcesId: Int,
        val title: String
) : Serializable
