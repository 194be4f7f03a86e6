/*
 * Immutable holder for one playable stream's metadata: its URL, size, dimensions, format, bitrate
 * and encryption flag. Several fields are typed Any, so their shape is not fixed here.
 */
package com.alreno.zhizhe.bean

data class PlayInfo(
    val bitrate: String,
    val complexity: Any,
    val creationTime: String,
    val definition: String,
    val duration: String,
    val encrypt: Int,
    val encryptType: Any,
    val format: String,
    val fps: String,
    val height: Int,
    val jobId: String,
    val modificationTime: String,
    val narrowBandType: String,
    val plaintext: Any,
    val playURL: String,
    val preprocessStatus: String,
    val rand: Any,
    val size: Int,
    val specification: String,
    val status: String,
    val streamType: String,
    val watermarkId: Any,
    val width: Int
)
