/*
 * Dialog settings: the required type picks a variant, while the title, content, two button texts,
 * two hints and two lengths default to empty or zero.
 */
package com.alreno.zhizhe.bean

class BaseDialogForAndroidBean(
    var type: DialogType
) {
    var title: String = ""
    var content: String = ""

    var cancelText: String = ""
    var enableText: String = ""

    var hint1: String = ""
    var hint2: String = ""

    var contentLength1: Int = 0
    var contentLength2: Int = 0

    enum class DialogType {
        Type1,
        Type2,
        Type3,
        Type4,
        Type5
    }
}
