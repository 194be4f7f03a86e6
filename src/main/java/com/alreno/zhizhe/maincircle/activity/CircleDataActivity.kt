/*
 * Shows read-only details of one circle: name, member, pick and post counts, owner, creation time,
 * introduction and both avatars. launchActivity stores the CircleBean under the "bean" key,
 * onCreate reads it back, and initView copies its fields into the layout's views.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.CardRoundedImageView

class CircleDataActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_data)
        initToolBar("圈子信息")
        // Uses the same "bean" key that launchActivity writes.
        val serializableExtra = intent.getSerializableExtra("bean")
        if (serializableExtra == null) {
            toastShow("未传入圈子信息Bean")
        }
        // The cast expects a CircleBean; any other Serializable under this key throws
        // ClassCastException.
        initView(serializableExtra as CircleBean)
    }

    private fun initView(bean: CircleBean) {
        findViewById<TextView>(R.id.tv_circle_name).text = bean.title
        // Three counts share one line, separated by three spaces. For example, countMember 12,
        // countPick 3 and countPost 40 give "成员 12   精华 3   动态 40".
        findViewById<TextView>(R.id.tv_circle_description).text =
            "成员 ${bean.countMember}   精华 ${bean.countPick}   动态 ${bean.countPost}"
        findViewById<TextView>(R.id.tv_user_name).text = bean.ownerName
        findViewById<TextView>(R.id.tv_create_time).text = bean.createTime
        findViewById<TextView>(R.id.tv_circle_introduction).text = bean.introduction
        findViewById<TextView>(R.id.tv_user_description).text = bean.ownerCertificationContent

        ImageLoadUtils.loadImage(bean.avatar, findViewById<CardRoundedImageView>(R.id.iv_circle_avatar))
        ImageLoadUtils.loadImage(bean.ownerAvatar, findViewById<RoundedImageView>(R.id.iv_user_avatar))
    }

    companion object {
        fun launchActivity(activity: Activity, bean: CircleBean) {
            startActivity(activity, CircleDataActivity::class.java) {
                it.putExtra("bean", bean)
            }
        }
    }
}
