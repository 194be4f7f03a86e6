/*
 * Serializable event holding a draft bean plus two optional upload-credential beans; both stay
 * null until assigned after construction.
 */
package com.alreno.zhizhe.bean.event

import com.alreno.zhizhe.bean.DynamicDraftBean
import com.alreno.zhizhe.bean.OSSTokenBean
import com.alreno.zhizhe.bean.VODUploadCredentialsBean
import java.io.Serializable

class BackgroundProcessesServiceEvent(bean: DynamicDraftBean) : Serializable {

    var data: DynamicDraftBean = bean
    var otkenBean: OSSTokenBean? = null
    var videoBean: VODUploadCredentialsBean? = null

}
