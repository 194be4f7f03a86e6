/*
 * Builds the three rank images for one CircleRankListBean: BitmapUtil draws blackHorseList,
 * popularList and incomeList onto the decoded ic_rank1, ic_rank2 and ic_rank3 resources, in that
 * pairing.
 */
package com.alreno.zhizhe.adapter

import android.graphics.BitmapFactory
import android.widget.ImageView

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleRankListBean
import com.alreno.zhizhe.utils.BitmapUtil

internal class CircleTopListRankTask(private val adapter: CircleTopListAdapter, private val item: CircleRankListBean,
                            val ivRank1: ImageView, val ivRank2: ImageView, val ivRank3: ImageView) : Runnable {

    override fun run() {
        val bitmap1 = BitmapUtil.drawRankBitmap(item.blackHorseList, BitmapFactory.decodeResource(adapter.context.resources, R.drawable.ic_rank1))
        val bitmap2 = BitmapUtil.drawRankBitmap(item.popularList, BitmapFactory.decodeResource(adapter.context.resources, R.drawable.ic_rank2))
        val bitmap3 = BitmapUtil.drawRankBitmap(item.incomeList, BitmapFactory.decodeResource(adapter.context.resources, R.drawable.ic_rank3))
        // Only the ImageView updates are posted through mActivity.runOnUiThread; decoding and
        // drawing run on whatever thread calls run.
        adapter.mActivity.runOnUiThread(CircleTopListRankUpdater(this, bitmap1, bitmap2, bitmap3))
    }

}
