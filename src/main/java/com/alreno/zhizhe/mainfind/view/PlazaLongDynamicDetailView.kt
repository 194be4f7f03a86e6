/*
 * Declares no members beyond IBaseView, so implementers get only the base contract.
 */
package com.alreno.zhizhe.mainfind.view

import com.alreno.zhizhe.base.IBaseView

interface PlazaLongDynamicDetailView : IBaseView {}
