/*
 * View contract that adds no methods beyond those of IBaseView.
 */
package com.alreno.zhizhe.test.view

import com.alreno.zhizhe.base.IBaseView

interface TempView : IBaseView {
}
