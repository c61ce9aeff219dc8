package com.pelrolin.share.entity

/** 投屏画质参数（宽、高、帧率、码率），由 JSON 解析得到。 */
class QualityParams(
    var width: Int = 0,
    var height: Int = 0,
    var framerate: Int = 0,
    var bitrate: Int = 0
)
