/*
 * Groups three circle ranking lists (black horse, income and popular) of SimpleCircleBean entries.
 */
package com.alreno.zhizhe.bean

data class CircleRankListBean(val blackHorseList: List<SimpleCircleBean>,
                              val incomeList: List<SimpleCircleBean>,
                              val popularList: List<SimpleCircleBean>)
