/*
 * Serializable holder of temporary upload credentials; every field defaults to an empty string,
 * never null.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * 阿里云 OSS 临时上传凭证
 */
class OSSTokenBean : Serializable {
    var accessKeyId: String = ""
    var accessKeySecret: String = ""
    var securityToken: String = ""
    var endpoint: String = ""
}
