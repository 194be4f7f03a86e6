/*
 * Serializable request class whose constructor parameters are all mutable and defaulted, so an
 * empty instance can be built and filled in later.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * A plain open class rather than a data class, so equality is by identity and subclasses may
 * extend it.
 */
open class RequestDynamicBean(
        var atUserIdList: MutableList<String> = mutableListOf(),
        var circleId: Long = 0,
        var content: String = "",
        var description: String = "",
        var id: Long = 0,
        var imageList: MutableList<String> = mutableListOf(),
        var postAnonymously: Boolean = false,
        var referenceURL: String = "",
        var referenceURLImg: String = "",
        var referenceURLTitle: String = "",
        var submitType: Int = 0,
        var title: String = "",
        var type: Int = 0,
        var videoId: String = "",
        var visibleInCircle: Boolean = false
) : Serializable
