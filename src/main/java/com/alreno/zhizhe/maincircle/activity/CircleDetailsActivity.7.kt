package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.PlazaImagesBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.bean.event.PublishDynamicProgressStateEvent
import com.alreno.zhizhe.bean.event.ScrollViewBehaviorRefreshEvent
import com.alreno.zhizhe.bean.event.UpdataCircleSetting
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.widget.DragFloatActionButtonView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(), CircleDetailsView
        , OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener ,
    CircleDynamicItemViewsClickListener, OnLoadMoreListener {

    private var mChatView: DragFloatActionButtonView? = null

    internal var mCircleId: Long = 0

    internal var mCircleBean: CircleBean? = null

    private var mDiscountTag: String = ""
    internal var btTitle: Bitmap? = null
    internal var mRequestCode = 6121
    internal var mChooseCoverCode = 6122

    /**封面图*/
    internal var mCoverImgBitmap:Bitmap? = null


    private var mMoreDialog: ShareAndMoreDialog? = null
    /**
     *发布新动态
     */
    private val mChooseRequestCode: Int

    /**
     * 选择普通图片
     */
    internal var mSelectPictureRequestCode = 0
    internal var mSelectPictureListener: ResultListener<ArrayList<String>>? = null
    /**
     * 选择@用户
     */
    internal var mSelectUserRequestCode = 0
    internal var mSelectAtUserListener: ResultListener<AtUserBean>? = null


    /**
     * 发布动态进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PublishDynamicProgressStateEvent) {
        LogCat.e("---> 发布动态 event.processesState ： ${event.processesState}")
        // The floating chat button shows how far the background publish of a new post has got.
        mChatView?.setProgress(event.processesState)
    }


    /**
     * 刷新
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScrollViewBehaviorRefreshEvent) {
        LogCat.e("--->刷新了圈子主页")
        mPresenter.showLoading()
        // showLoading runs first so the loading state is visible while the refresh reloads.
        onRefresh()
    }

    /**
     * 更新圈子设置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdataCircleSetting) {

        if (event.bean != null) {
            // mCircleBean is force-unwrapped for every setting type, so this event must only
            // arrive after the circle details have loaded.
            event.bean!!.forEach {

                //更新允许别人复制本圈子所有帖子设置
                if (it.settingType == 2) {
                    // Only the allowCopyPost field is written here, so no reload is needed for
                    // this setting.
                    if(it.settingSwitch != mCircleBean!!.allowCopyPost){
                        mCircleBean!!.allowCopyPost = it.settingSwitch
                    }
                }
                //更新浏览圈子主页10个以上帖子后是否需要申请加入本圈子
                if (it.settingType == 3) {
                    mCircleBean!!.viewTenPost = it.settingSwitch
                }
                //更新是否开启圈主动态专区
                if (it.settingType == 5) {
                    // Toggling the owner post tab changes the page layout, so the full circle
                    // details are fetched again instead of patching one field.
                    if(it.settingSwitch != mCircleBean!!.openOwnerPostTab){
                        mPresenter.getCircleDetails(mCircleId, mDiscountTag)
                    }
                }
                //更新是否允许发布视频
                if (it.settingType == 7) {
                    mCircleBean!!.allowPostVideo = it.settingSwitch
                }
            }
        }
    }


    // Bitmaps are recycled and nulled so no later code can draw a recycled bitmap.
    override fun onDestroy() {
        if (mMoreDialog != null) {
            mMoreDialog!!.dismissAllowingStateLoss()
            mMoreDialog = null
        }
        if (btTitle != null) {
            btTitle!!.recycle()
            btTitle=null
        }

        if(mCoverImgBitmap != null){
            mCoverImgBitmap!!.recycle()
            mCoverImgBitmap=null
        }

        if(mChatView!=null){
            // The floating chat button is torn down before the activity goes away.
            mChatView!!.destory()
        }
        // Unregistering stops EventBus from calling back into a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Any playing video in the feed is released before the window is torn down.
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onDestroy()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Branches are tested in order and the first match wins, so request codes must differ;
            // mSelectPictureRequestCode and mSelectUserRequestCode both start at 0 and should be
            // set to distinct values before their screens are launched.
            when {
                //更换封面
                requestCode == mRequestCode -> {
                    data?.apply {
                        val selectList = PictureSelector.obtainMultipleResult(this)
                        // The first picked image's cropped path is uploaded; the result comes back
                        // through uploadSuccess or uploadFail on this activity.
                        UploadImageUtils.uploadImageWithDialog(selectList[0].cutPath, supportFragmentManager, this@CircleDetailsActivity)

                    }

                }
                requestCode == mChooseCoverCode -> {
                    data?.apply {
                        // This result already carries a cover path, so it goes straight to
                        // updateCircle without an upload.
                        var coverPath = getStringExtra("data")
                        val body=  RequestUpdateCircleBean()
                        body.id=mCircleId
                        body.cover=coverPath
                        mPresenter?.updateCircle(body)
                    }

                }
                //跳转发布动态
                requestCode == mChooseRequestCode -> {

                    val list = arrayListOf<PlazaImagesBean>()
                    data?.apply {
                        val selectList = PictureSelector.obtainMultipleResult(this)
                        selectList.forEach {
                            PlazaImagesBean().apply {
                                imageUrl = it.realPath
                                list.add(this)
                            }
                        }

                        // Exactly one selected item that is a video goes down the video path; any
                        // other selection, including several items, is published as images.
                        if (selectList.size==1&&PictureMimeType.isHasVideo(selectList[0].mimeType)){
                            // The video path is checked against allowPostVideo, which the
                            // circle-settings event (settingType 7) keeps in step with the server.
                            if(mCircleBean!!.allowPostVideo){
                                // The boolean passed on tells the publish screen whether the
                                // single item is a video.
                                PublishDynamicActivity.launchActivity(mActivity, list,true,mCircleId)
                            }else{
                                toastShow("本圈子不允许发布视频")
                            }
                        }else{
                            PublishDynamicActivity.launchActivity(mActivity, list,false,mCircleId)
                        }
                    }

                }
                requestCode == mSelectPictureRequestCode -> {
                    LogCat.e("--->mSelectPictureRequestCode请求:" + mSelectPictureRequestCode)
                    data?.apply {
                        val selectList = PictureSelector.obtainMultipleResult(this)
                        val uriList = ArrayList<String>()
                        selectList.forEach {
                            uriList.add(it.realPath)
                        }
                        if (mSelectPictureListener != null) {
                            mSelectPictureListener!!.onResult(uriList)
                        }
                    }

                }
                requestCode == mSelectUserRequestCode -> {
                    LogCat.e("--->mSelectUserRequestCode请求:" + mSelectUserRequestCode)
                    data?.apply {
                        // The cast throws if the result lacks a serialized AtUserBean under
                        // "selectBean".
                        val selectResult: AtUserBean = getSerializableExtra("selectBean") as AtUserBean
                        if (mSelectAtUserListener != null) {
                            mSelectAtUserListener!!.onResult(selectResult)
                        }
                    }
                }

            }


        }
    }

    override fun uploadFail(message: String) {
        toastShow(message)
    }

    override fun uploadSuccess(urls: ArrayList<String>) {
        val body=  RequestUpdateCircleBean()
        body.id=mCircleId
        // Only one cover is uploaded, so the first URL becomes the new cover.
        body.cover=urls[0]
        mPresenter?.updateCircle(body)
    }

}
