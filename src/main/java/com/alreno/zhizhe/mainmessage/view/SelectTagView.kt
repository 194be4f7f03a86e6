/*
 * View receiving the recommended-collection result as a TagBean list.
 */
package com.alreno.zhizhe.mainmessage.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.TagBean

interface SelectTagView : IBaseView {
    fun getRecommendCollectionSucceed(beans: List<TagBean>)
}
