/*
 * Callbacks for a circle ranking view: choosing a rank type by number, or opening a circle by id.
 */
package com.alreno.zhizhe.listener

interface CircleRankItemClickListener {

    fun onClickRank(rankType: Int)

    fun onClickCircleItem(circleId: Long)

}
