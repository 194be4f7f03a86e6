/*
 * Lists a fixed set of cover image URLs and returns the tapped one to the caller with RESULT_OK,
 * then finishes. The caller reads the "data" extra in onActivityResult under the request code it
 * passed to launchActivity.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.ChooseCoverAdapter
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.retrofit.AppClient
import kotlinx.android.synthetic.main.activity_base_recycleview.*

/**
 * 从默认图库选择背景图，选中后以 "data" 返回图片地址
 */
class ChooseCoverActivity : BaseActivity() {

    companion object {
        /** 默认图库的图片数，图片按序号存放在图片服务的 cover/ 目录下 */
        private const val COVER_COUNT = 12

        fun launchActivity(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ChooseCoverActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        initToolBar("选择背景图")
        // Each URL fills the oss_image_url format with the base URL stripped of trailing slashes,
        // the bucket name, and "cover/N.jpg" for N from 1 to COVER_COUNT, giving cover/1.jpg
        // through cover/12.jpg.
        val covers = (1..COVER_COUNT).map { getString(R.string.oss_image_url, AppClient.baseUrl.trimEnd('/'), getString(R.string.bucket_name), "cover/$it.jpg") }
        rv_base.layoutManager = LinearLayoutManager(mActivity)
        rv_base.adapter = ChooseCoverAdapter(covers.toMutableList()).apply {
            // The tapped position indexes the same covers list the adapter was given, so the
            // returned URL is the one shown in that row.
            setOnItemClickListener { _, _, position ->
                setResult(RESULT_OK, Intent().putExtra("data", covers[position]))
                finish()
            }
        }
    }
}
