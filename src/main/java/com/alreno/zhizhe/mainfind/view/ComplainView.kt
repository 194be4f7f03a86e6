/*
 * Adds to IBaseView one no-argument callback, complaintSucceed, for implementers.
 */
package com.alreno.zhizhe.mainfind.view

import com.alreno.zhizhe.base.IBaseView

interface ComplainView : IBaseView {

    fun complaintSucceed()

}
