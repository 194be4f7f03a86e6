/*
 * Previews one picked video before a circle post is published, and lets the user delete it, swap
 * it, cancel, or go on to publish. launchActivity packs the list, circle id and name into the
 * intent. onCreate reads them into fields and calls onRefreshData, which plays entry 0 of
 * mSelectData. Swapping goes through a permission request, then the picker, then onActivityResult,
 * which rewrites entry 0 and refreshes. The lifecycle overrides suspend, resume and release the
 * player held by VideoPlayerManager.
 */
package com.alreno.zhizhe.maincircle.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.PlazaImagesBean
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.videoplayer.MyVideoPlayerController

import kotlinx.android.synthetic.main.activity_publish_dynamic_video_preview.*

import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager

/**
 * 发布视频预览界面
 */
class PublishDynamicVideoPreviewActivity : BaseActivity() {

    //圈子ID
    private var mCircleId: Long = 0
    //圈子名称
    private var mCircleName: String = ""
    //选择视频请求码
    val mChooseRequestCode = 10
    // 要发送的数据
    private var mSelectData = ArrayList<PlazaImagesBean>()

    companion object {
        // The "selectData" extra is only put when selectData is non-null. Without it, onCreate
        // keeps its own empty list. The id and name are always written.
        fun launchActivity(activity: Activity, selectData: ArrayList<PlazaImagesBean>?, circleId: Long, circleName: String) {
            activity.startActivity(PublishDynamicVideoPreviewActivity::class.java,{
                selectData?.let {sd->
                    it.putExtra("selectData",sd)
                }
                it.putExtra("circleId",circleId)
                it.putExtra("circleName",circleName)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_dynamic_video_preview)

        video_player.visibility = View.VISIBLE
        initTransparentToolBar("")
        iv_toolbar_back.visibility = View.GONE
        tv_toolbar_right.setText("删除")
        tv_toolbar_right.visibility = View.VISIBLE
        tv_toolbar_right.setTextColor(ContextCompat.getColor(mActivity,R.color.color_red1))

        // A missing id reads as 0, the same as the field default.
        intent.getLongExtra("circleId",0).let {
            mCircleId = it
        }
        // A null or empty name leaves mCircleName at its default.
        intent.getStringExtra("circleName").let {
            if(!it.isNullOrEmpty()){
                mCircleName = it
            }
        }

        // The extra is cast to ArrayList. An empty list is skipped, so mSelectData keeps the list
        // it was created with.
        intent.getSerializableExtra("selectData")?.let {selectData->
            selectData as ArrayList<*>
            if (selectData.isNotEmpty()){
                mSelectData = selectData as ArrayList<PlazaImagesBean>
            }
        }

        onRefreshData()
    }


    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar!!.statusBarView(findViewById<View>(R.id.state_bar))
        mImmersionBar!!.keyboardEnable(true).navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar!!.init()

    }

    private fun onRefreshData(){

        // A new controller is built on each call, so a swapped video is shown through a fresh
        // controller. Entry 0's imageUrl serves both as the background image and as the play
        // source.
        val controller = MyVideoPlayerController(this)
        video_player.setController(controller)
        video_player.setPlayerType(222)

        //设置背景图片
        controller.setImageBg(mSelectData[0].imageUrl)

        video_player.setUp(mSelectData[0].imageUrl,null)

    }

    override fun setListener() {
        super.setListener()
        // 删除
        tv_toolbar_right.setOnClickListener {
            // A tap that isFastClick flags is dropped, so quick repeated taps do not open the next
            // screen twice.
            if(ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            // The list is cleared, the publish screen is reopened with no data and a false flag,
            // and this preview closes.
            mSelectData.clear()
            PublishDynamicActivity.launchActivity(mActivity,null,false,mCircleId)
            finish()
        }

        // 先不发布
        view_cancel.setOnClickListener {
            finish()
        }
        // 更换视频
        tv_change.setOnClickListener {
            if(ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            // The picker opens only after the storage and camera permissions are granted. Its
            // result returns to onActivityResult under mChooseRequestCode.
            PermissionsUtils.requestPermissions(this,object :PermissionsCallback{
                override fun requestPermissionsSucceed() {
                    PictureSelectorUtls.chooseVideo(mActivity, mChooseRequestCode)
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
        }
        // 发布动态
        tv_complete.setOnClickListener {
            if(ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            // The current list is handed on with a true flag, and this preview is closed so it is
            // not left on the back stack.
            PublishDynamicActivity.launchActivity(mActivity,mSelectData,true,mCircleId)
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                mChooseRequestCode -> {
                    data?.let {
                        val selectList = PictureSelector.obtainMultipleResult(it)
                        if(!selectList.isNullOrEmpty()) {
                            // Only the first picked item is used. If the list has an entry, its
                            // imageUrl is overwritten in place; otherwise a new bean is added.
                            // Either way, entry 0 then holds the new path.
                            if(mSelectData.size>=1){
                                mSelectData[0].imageUrl = selectList[0].realPath
                            }else{
                                mSelectData.add(PlazaImagesBean(selectList.get(0).realPath))
                            }
                            onRefreshData()
                        }
                    }

                }
            }

        }
    }

    //---------------------------- 播放器的周期 -------------------------------------

    override fun onStop() {
        super.onStop()
        // onStop suspends the player and onRestart resumes it, so playback pauses while the screen
        // is hidden.
        VideoPlayerManager.instance().suspendVideoPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared player is released once the activity is gone.
        VideoPlayerManager.instance().releaseVideoPlayer()
    }

    override fun onBackPressed() {
        // If the manager handles the back press, the activity stays open. Otherwise the player is
        // released before the normal back handling closes the screen.
        if (VideoPlayerManager.instance().onBackPressed()) return
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onBackPressed()
    }

    override fun onRestart() {
        super.onRestart()
        VideoPlayerManager.instance().resumeVideoPlayer()
    }

}
