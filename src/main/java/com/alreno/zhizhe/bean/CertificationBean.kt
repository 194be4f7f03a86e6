/*
 * Certification record extending the request fields with a status, a limit end time and an update
 * time.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

class CertificationBean : RequestCertificationBean(), Serializable {
    var statusType: Int = 0
    var limitEndTime: String = ""//限制结束时间
    var updateTime: String = ""
}
