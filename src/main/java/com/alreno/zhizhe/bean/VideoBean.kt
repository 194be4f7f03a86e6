/*
 * Playback info whose videoBase and playInfoList default to an empty instance and empty list, not
 * null.
 */
package com.alreno.zhizhe.bean

/**
 * 视频播放信息：封面、时长与播放地址
 */
class VideoBean {
    var videoBase: VideoBase = VideoBase()
    var playInfoList: List<PlayInfo> = arrayListOf()

    class VideoBase {
        var coverURL: String = ""
        var durations: String = ""
    }
}
