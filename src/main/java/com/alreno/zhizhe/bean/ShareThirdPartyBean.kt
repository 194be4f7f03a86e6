/*
 * Holds the title, link, text, image and target of one share action. Defaults let a share be built
 * from a target type alone.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

class ShareThirdPartyBean : Serializable {

    enum class ShareTagType {
        wechat,
        moments,
        QQ,
        weibo,
        qzone,
        copy,
        more
    }

    var id: Long = 0
    var title: String = "智者"
    var url: String = ""
    /**
     * share的内容
     */
    var content: String = "智者"
    /**
     * share的图片
     */
    var imageUrl: String = "https://img.example/logo.png"

    var imagePath: String = ""
    /**
     * share的类型
     */
    var shareTagType: ShareTagType = ShareTagType.more

    constructor()
    /**
     * Sets only the target. Every other field keeps its default, such as the title and image.
     */
    constructor(type: ShareTagType) {
        shareTagType = type
    }
}
