/*
 * Serializable, immutable record of one app version: download link, times, feature text and image,
 * platform and update type codes.
 */
package com.alreno.zhizhe.service.version_update.entity

import java.io.Serializable

data class VersionBean(
    val apkDownloadURL: String,
    val createTime: String,
    val enableTime: String,
    val id: Long,
    val newFeature: String,
    val newFeatureImg: String,
    val platformType: Int,
    val updateType: Int,
    val version: String
) : Serializable
