/*
 * Callbacks, beyond IBaseView, that deliver a certification list and signal deletion or
 * abandonment, neither of which carries data.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CertificationBean

interface IdentityManageView :IBaseView{
    fun getCertificationListSucceed(list:List<CertificationBean>)
    fun deleteCertificationSucceed()
    fun abandonCertificationSucceed()
}
