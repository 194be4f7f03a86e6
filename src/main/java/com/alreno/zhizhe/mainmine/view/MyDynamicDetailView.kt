/*
 * An interface extending IBaseView that adds no callbacks of its own.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView

interface MyDynamicDetailView:IBaseView{

}
