/*
 * Holds one image URL plus a selection flag, false by default.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * @description: 图片数据
 */
class PlazaImagesBean(var imageUrl: String = "") : Serializable {
    var isSelector = false

}
