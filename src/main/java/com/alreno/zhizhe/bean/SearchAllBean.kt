/*
 * One combined search hit, where type selects which payload applies.
 */
package com.alreno.zhizhe.bean

data class SearchAllBean(
    val circleItemList: List<SearchCircleBean>,
    val postItem: DynamicDetailBean,
    val userItemList: List<SearchUserBean>,
    val type: Int//1社圈,2用户,3动态
)
