/*
 * Full-screen viewer for a single image. launchActivity puts the URL into the intent through
 * PhotoViewActivityLaunchActivity1. onCreate sets the layout, and initView loads that URL into the
 * PhotoView. Tapping the root layout or the image finishes the activity. The status bar is laid
 * out through ImmersionBar against the state_bar view.
 */
package com.alreno.zhizhe.mainfind.activity

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import com.github.chrisbanes.photoview.PhotoView
import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.PhotosViewAdapter
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.startActivity

class PhotoViewActivity :  BaseActivity(), PhotosViewAdapter.OnViewClickListener{

    private lateinit var mBack : ImageView

    companion object {

        fun launchActivity(content: Context, imageUrl: String) {
            startActivity(content, PhotoViewActivity::class.java, PhotoViewActivityLaunchActivity1(imageUrl))
        }
    }


    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarView(findViewById(R.id.state_bar))
        mImmersionBar.keyboardEnable(true)
        mImmersionBar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view)
        initView()
    }

    override fun clickImgView() {
        finish()
    }

    /**
     * Overrides a BaseActivity hook; both click targets simply close the viewer.
     */
    override fun setListener() {
        findViewById<RelativeLayout>(R.id.rl_all).setOnClickListener{
            finish()
        }
        findViewById<PhotoView>(R.id.iv_pic).setOnClickListener{
            finish()
        }
    }

    private fun initView(){
        mBack = findViewById(R.id.iv_back)
        val image = intent.getStringExtra("imageUrl")
        // A missing or empty URL leaves the PhotoView blank instead of attempting a load.
        if(image != null && image.isNotEmpty()){
            ImageLoadUtils.loadImage(image,findViewById<PhotoView>(R.id.iv_pic))
        }
    }
}
