/*
 * Holds only the PlazaLongDynamicDetailPresenter given at construction in the base model's
 * presenter field; it defines no requests.
 */
package com.alreno.zhizhe.mainfind.model

import com.alreno.zhizhe.mainfind.presenter.PlazaLongDynamicDetailPresenter
import com.alreno.zhizhe.mvpbase.BaseModel

class PlazaLongDynamicDetailModel(present: PlazaLongDynamicDetailPresenter) : BaseModel<PlazaLongDynamicDetailPresenter>() {

    init {
        mPresenter = present
    }
}
