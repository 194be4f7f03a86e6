/*
 * A single callback, beyond IBaseView, that signals a certification upload and carries no data.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView

interface IdentityView:IBaseView {
    fun uploadCertificationSucceed()
}
