/*
 * Lets the user compose a post for one circle from text, @-mentions, several pictures or a single
 * video, with anonymity and in-circle visibility flags. Content comes from a stored draft if one
 * exists, otherwise from the launching intent. It is kept in mDynamicDraftBean and mSelectData,
 * which a timer periodically writes back to SharedPreferences. Publishing runs in steps: resolve
 * @-names to ids through the presenter if any exist, then either create the post directly (no
 * media) or fetch a VOD or OSS upload token. The token callbacks hand the draft to a
 * BackgroundProcessesServiceEvent and close the screen.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding2.view.RxView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.PlazaImagesAdapter
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDraftBean
import com.alreno.zhizhe.bean.OSSTokenBean
import com.alreno.zhizhe.bean.PlazaImagesBean
import com.alreno.zhizhe.bean.VODUploadCredentialsBean
import com.alreno.zhizhe.bean.event.ActionToPublishDynamicEvent
import com.alreno.zhizhe.bean.event.BackgroundProcessesServiceEvent
import com.alreno.zhizhe.bean.event.PublishDynamicProgressStateEvent
import com.alreno.zhizhe.bean.event.PublishDynamicSuccEvent
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.maincircle.presenter.PublishDynamicPresenter
import com.alreno.zhizhe.maincircle.view.PublishDynamicView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.SoftKeyboardStateHelper
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_publish_dynamic.*

import org.greenrobot.eventbus.EventBus

import java.io.Serializable
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Presenter results arrive through the PublishDynamicView callbacks at the bottom;
 * DynamicViewClickLintener supplies onClick.
 */
class PublishDynamicActivity : MvpActivity<PublishDynamicPresenter>(), PublishDynamicView,
        DynamicViewUtils.DynamicViewClickLintener {
    /**
     * Built once in showSaveDraftDialog and reused, so repeated calls only re-show it.
     */
    private var mSaveDraftDialog: BasePopupView? = null
    /**
     * Request codes that tell the two onActivityResult branches apart: media picker versus @-user
     * picker.
     */
    private val mChooseRequestCode: Int = 99
    private val mSelectUserRequestCode: Int = 6101
    lateinit var mAdapter: PlazaImagesAdapter
    /**
     * The post being edited; the same object is saved as the draft and sent with the upload
     * events.
     */
    private var mDynamicDraftBean: DynamicDraftBean = DynamicDraftBean()
    /**
     * One-shot schedules re-armed by timerSaveDraft; set to null in onDestroy, after which timer?.
     * skips any further scheduling.
     */
    var timer: Timer? = Timer()//保存草稿定时器

    /**
     * Picked media in display order; in video mode only index 0 is used.
     */
    private var mSelectData: ArrayList<PlazaImagesBean> = ArrayList()

    /**
     * @-names returned by Utils.exchangeAtUserView; when non-empty, publishing first resolves them
     * to user ids.
     */
    private var mAtUserNameList: ArrayList<String> = ArrayList()
    /**
     * Null until getCircleDetailsSucceed; while null, the picker offers pictures only and picked
     * videos are dropped without a toast.
     */
    private var mCircleBean: CircleBean? = null

    override fun createPresenter(): PublishDynamicPresenter {
        return PublishDynamicPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_dynamic)
        tv_title.text = "发动态"
        view_publish.text = "发布"
        et_content.hint = "今天有什么新想法？"

        initView()

        // A stored draft wins over the intent's media extras; its imageList must be non-null
        // because it is dereferenced with !!.
        val draft = SharedPreferencesUtil.getDraft()
        if (draft != null) {
            mDynamicDraftBean = draft
            LogCat.e("--->草稿的 圈子id = ${mDynamicDraftBean.circleId}")
            mDynamicDraftBean.imageList!!.forEach {
                mSelectData.add(PlazaImagesBean(it))
            }
            onRefreshData()
        } else {
            initData(intent)
        }

        // circleId is always read from the intent, replacing the draft's value; a missing extra
        // yields 0, which closes the screen.
        mDynamicDraftBean.circleId = intent.getLongExtra("circleId", 0L)
        if (mDynamicDraftBean.circleId <= 0L) {
            toastShow("网络异常，请稍后重试")
            onBackPressed()
            return;
        }


        mDynamicDraftBean.type = 0
        if (mDynamicDraftBean.circleId > 0) {
            // Asynchronous; the result is only stored in mCircleBean for the video-permission
            // checks.
            mPresenter.getCircleDetails(mDynamicDraftBean.circleId)
        }

        // 打开键盘
        SoftKeyboardUtils.openKeybord(et_content)

        // Arms the first save after 30 s.
        timerSaveDraft()

    }

    private fun initView() {
        mAdapter = PlazaImagesAdapter(ArrayList())
        // Opens the picture preview with a copy of the adapter data, so the preview does not share
        // the adapter's list.
        mAdapter.setOnItemClickListener { _, _, _ ->
            if (ZhiZheUtils.isFastClick()) return@setOnItemClickListener
            val listData: ArrayList<PlazaImagesBean> = ArrayList()
            listData.addAll(mAdapter.data)
            PublishDynamicPicturePreviewActivity.launchActivity(mActivity, listData, mDynamicDraftBean.circleId)
        }

        view_dynamic_images.adapter = mAdapter
    }

    /**
     * 添加@联系人
     */
    private fun addAtUser(name: String) {
        // Copies the existing ids into a new list, appends the name, and replaces the field.
        val names = ArrayList<String>()
        mDynamicDraftBean.atUserIdList!!.forEach { s ->
            names.add(s)
        }
        names.add(name)
        mDynamicDraftBean.atUserIdList = names
    }

    /**
     * 定时保存草稿
     */
    fun timerSaveDraft() {
        // 启动计时器
        timer?.schedule(object : TimerTask() {
            // Runs on the Timer thread; saving happens only while the publish button is enabled,
            // that is, while there is text or media.
            override fun run() {
                if (view_publish.isEnabled) {
                    val imageUrls = arrayListOf<String>()
                    mSelectData.forEach {
                        imageUrls.add(it.imageUrl!!)
                    }
                    mDynamicDraftBean.imageList = imageUrls
                    SharedPreferencesUtil.saveDraft(mDynamicDraftBean)

                    // The next cycle is armed 1000 ms later via tv_hint, so saves recur about
                    // every 31 s while content exists.
                    runOnUiThread {
                        tv_hint?.postDelayed({timerSaveDraft()},1000)
                    }
                } else {
                    // 继续启动计时器
                    timerSaveDraft()
                }
            }
        }, 30000)
    }

    /**
     * Media comes from the optional "selectData" extra; each item's isSelector is reset to false;
     * an empty or missing list clears mSelectData; views are then rebuilt.
     */
    private fun initData(intent: Intent) {
        var selectData: ArrayList<PlazaImagesBean> = ArrayList()

        val getSelectData: Serializable? = intent.getSerializableExtra("selectData")
        if (getSelectData != null) {
            selectData = getSelectData as ArrayList<PlazaImagesBean>
        }

        mDynamicDraftBean.localTypeIsVideo = intent.getBooleanExtra("isVideo", false)

        if (selectData.isNotEmpty()) {
            mSelectData = selectData
            mSelectData.forEach {
                it.isSelector = false
            }
        } else {
            mSelectData.clear()
        }

        onRefreshData()
    }

    /**
     * A re-launch refreshes media and the video flag but keeps the circleId read in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent == null) {
            return
        }

        initData(intent)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            Utils.showInputMethod(et_content)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * The timer is cancelled before destruction so no further save runs against the destroyed
     * views.
     */
    override fun onDestroy() {
        timer?.apply {
            cancel()
            timer = null
        }

        SoftKeyboardUtils.closeKeybord(et_content)
        super.onDestroy()
    }

    override fun initStatusBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(R.color.color_bg_white)
                .statusBarDarkFont(true, 0.2f)
                .flymeOSStatusBarFontColor(R.color.text_color_1)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar.init()
    }

    /**
     * 根据发布内容修改 发布按钮状态
     */
    private fun onRefreshState() {
        // For example, "  " with no media gives false: the button is disabled and the stored draft
        // is removed.
        val isSelectImage: Boolean = et_content.text.toString().trim().isNotEmpty() || mSelectData.size > 0
        view_publish.isEnabled = isSelectImage

        if (!isSelectImage) {
            // 发布按钮状态 不可选 时清空草稿
            SharedPreferencesUtil.saveDraft(null)
        }

    }

    /**
     * Pushes the draft and media into the views and finishes by recomputing the button state from
     * what it just set.
     */
    private fun onRefreshData() {
        cb_anonymous.isChecked = mDynamicDraftBean.postAnonymously!!
        // The add button shows only when nothing is picked; with media present, the grid or video
        // thumbnail takes its place.
        view_add_image.visibility = if (mSelectData.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Video mode shows the first item's frame via Glide, so mSelectData must hold at least one
        // item here.
        if (mDynamicDraftBean.localTypeIsVideo!!) {
            iv_video.visibility = View.VISIBLE
            view_play.visibility = View.VISIBLE
            view_dynamic_images.visibility = View.GONE
            Glide.with(this)
                    .asBitmap()
                    .load(mSelectData[0].imageUrl)
                    .into(iv_video)
        } else {
            iv_video.visibility = View.GONE
            view_play.visibility = View.GONE
            if (mSelectData.isNullOrEmpty()) {
                view_dynamic_images.visibility = View.GONE
            } else {
                view_dynamic_images.visibility = View.VISIBLE
                val imageList = arrayListOf<String>()

                mSelectData.forEach {
                    imageList.add(it.imageUrl!!)
                }

                mDynamicDraftBean.imageList = imageList

                // Grid columns: 1→1, 2→2, 3→3, 4→2 (a 2×2 square), 5 to 9→3.
                val spanCount = if (mSelectData.size == 4)
                    2
                else mSelectData.size.let { if (it > 3) 3 else it }
                view_dynamic_images.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

                view_dynamic_images.adapter = mAdapter
                mAdapter.setNewInstance(mSelectData)
            }
        }
        // A non-blank description is re-rendered by exchangeAtUserView, which also returns its
        // @-names; the cursor is then moved to the end.
        if (mDynamicDraftBean.description!!.trim().isEmpty()) {
            et_content.setText("")
        } else {
            mAtUserNameList = Utils.exchangeAtUserView(mActivity, et_content, mDynamicDraftBean.description, null)
            et_content.setSelection(et_content.text.length)
        }
        onRefreshState()

    }

    override fun setListener() {
        super.setListener()
        // The thumbnail and the play icon both open the video preview.
        view_play.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            PublishDynamicVideoPreviewActivity.launchActivity(mActivity, mSelectData,
                    mDynamicDraftBean.circleId!!, mDynamicDraftBean.localCircleName!!)

        }
        iv_video.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            PublishDynamicVideoPreviewActivity.launchActivity(mActivity, mSelectData,
                    mDynamicDraftBean.circleId!!, mDynamicDraftBean.localCircleName!!)

        }
        view_back.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Leaving through the back arrow discards the stored draft.
            SharedPreferencesUtil.saveDraft(null)
            onBackPressed()
        }
        cb_anonymous.setOnCheckedChangeListener { _, isChecked ->
            mDynamicDraftBean.postAnonymously = isChecked
        }

        cb_visible_in_circle.setOnCheckedChangeListener { _, isChecked ->
            mDynamicDraftBean.visibleInCircle = isChecked
        }

        // throttleFirst drops further taps for 2000 ms after one that is accepted.
        RxView.clicks(view_publish)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(Consumer {
                    SoftKeyboardUtils.closeKeybord(et_content)
                    EventBus.getDefault().post(ActionToPublishDynamicEvent())
                    // Two-step path: getAtUserIdListSucceed stores the ids and then calls
                    // publicMedia itself.
                    if (mAtUserNameList.size > 0) {//如果需要获取@联系人id，就先获取，再回调publicMedia
                        mPresenter.getAtUserIdList(mAtUserNameList)
                    } else {
                        publicMedia()
                    }
                })

        view_add_image.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // With no media, the picker allows up to 9 items, and video only when the circle is
            // loaded and allows it; with media, the matching preview screen opens instead.
            if (mSelectData.isEmpty()) {
                if (mCircleBean!=null&&mCircleBean!!.allowPostVideo){//允许发布视频
                    PictureSelectorUtls.choosePictureOrVideo(mActivity, 9,
                            mChooseRequestCode)
                }else {
                    PictureSelectorUtls.choosePicture(mActivity, 9, mChooseRequestCode)
                }

            } else {

                if (mDynamicDraftBean.localTypeIsVideo!!) {
                    PublishDynamicVideoPreviewActivity.launchActivity(mActivity,
                            mSelectData, mDynamicDraftBean.circleId!!,
                            mDynamicDraftBean.localCircleName!!)
                } else {
                    PublishDynamicPicturePreviewActivity.launchActivity(mActivity, mSelectData,
                            mDynamicDraftBean.circleId!!)
                }
            }

        }

        // Each edit stores the trimmed text as the description and re-evaluates the button; text
        // ending in "@" opens the @-user picker.
        et_content.afterTextChanged {
            // 内容改变后，更新草稿数据
            mDynamicDraftBean.description = et_content.text.toString().trim()
            onRefreshState()

            //监听@功能
            if (it.isNotEmpty() && it.endsWith("@")) {
                SelectAtUserActivity.launchActivity(mActivity, mDynamicDraftBean.circleId, mSelectUserRequestCode)
            }
        }

        // The bottom bar is visible only while the soft keyboard is open.
        SoftKeyboardStateHelper(et_content).addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener{
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                view_bottom.visibility = View.VISIBLE
            }

            override fun onSoftKeyboardClosed() {
                view_bottom.visibility = View.GONE
            }

        })
    }

    /**
     * Shows loading; the presenter's success callbacks hide it.
     */
    private fun publicMedia() {
        showLoading()
        val images = arrayListOf<String>()
        mSelectData.forEach {
            images.add(it.imageUrl!!)
        }

        // No media: the post is created at once and createDynamicSucceed follows.
        if (images.isNullOrEmpty()) {
            // 直接创建动态
            mPresenter.createDynamic(mDynamicDraftBean.getDynamicBean(images))
        } else {
            LogCat.e("--->获取视频或者图片oss数据")
            LogCat.e("---> 发布前的圈子ID： ${mDynamicDraftBean.circleId}")
            if (mDynamicDraftBean.localTypeIsVideo!!) {
                // 视频需先获取上传凭证
                val str1: String = mSelectData[0].imageUrl!!
                // The file name after the last "/" is sent, e.g. "/sdcard/DCIM/a.mp4" → "a.mp4".
                val str2 = str1.substring(str1.lastIndexOf("/") + 1, str1.length)
                mPresenter.getVODUploadCredentials(str2)
            } else {
                mPresenter.getOSS()
            }
        }
    }

    companion object {
        /**
         * circleId must be positive, otherwise onCreate toasts and leaves; a null selectData
         * leaves the extra out and starts an empty composer.
         */
        fun launchActivity(activity: Activity, selectData: ArrayList<PlazaImagesBean>?, isVideo: Boolean, circleId: Long) {
            LogCat.e("--->传入的圈子id = $circleId")
            activity.startActivity<PublishDynamicActivity> {
                if (selectData != null) {
                    putExtra("selectData", selectData)
                }
                putExtra("isVideo", isVideo)
                putExtra("circleId", circleId)
            }
        }
    }

    /**
     * Both arguments are ignored; the preview type follows the draft's video flag.
     */
    override fun onClick(pictureUrls: List<String>, position: Int) {
        if (mDynamicDraftBean.localTypeIsVideo!!) {
            PublishDynamicVideoPreviewActivity.launchActivity(mActivity, mSelectData,
                    mDynamicDraftBean.circleId!!, mDynamicDraftBean.localCircleName!!)
        } else {
            PublishDynamicPicturePreviewActivity.launchActivity(mActivity, mSelectData,
                    mDynamicDraftBean.circleId!!)
        }
    }

    /**
     * "Keep" stores the current media with the draft and leaves; "discard" posts progress 0,
     * clears the draft and leaves.
     */
    private fun showSaveDraftDialog() {
        if (mSaveDraftDialog == null) {
            var back = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type5)
            back.title = "是否保留此草稿"
            mSaveDraftDialog = XPopup.Builder(mActivity)
                    .dismissOnTouchOutside(false)
                    .asCustom(
                            BaseDialogForAndroidCenterPopup(mActivity, back, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                                override fun onSelect(input1: String?, input2: String?) {
                                    val imageUrls = arrayListOf<String>()
                                    mSelectData.forEach {
                                        imageUrls.add(it.imageUrl!!)
                                    }
                                    mDynamicDraftBean.imageList = imageUrls
                                    SharedPreferencesUtil.saveDraft(mDynamicDraftBean)

                                    onBackPressed()
                                }

                                override fun onCancel() {
                                    EventBus.getDefault().post(PublishDynamicProgressStateEvent(0))
                                    SharedPreferencesUtil.saveDraft(null)
                                    onBackPressed()
                                }
                            })
                    )
            mSaveDraftDialog!!.show()
        } else {
            if (!mSaveDraftDialog!!.isShow) {
                mSaveDraftDialog!!.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are appended to mSelectData, which is empty because the picker opens only
        // in that state.
        if (resultCode == RESULT_OK && requestCode == mChooseRequestCode) {
            data?.let {
                // 图片选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)

                // Video mode needs exactly one item with a video mime type; one mp4 gives true,
                // three images give false.
                val isVideo: Boolean = selectList.size == 1 && PictureMimeType.isHasVideo(selectList[0].mimeType)
                if (isVideo) {
                    if (mCircleBean!=null&&mCircleBean!!.allowPostVideo){//允许发布视频
                        selectList.forEach {
                            val bean = PlazaImagesBean()
                            bean.imageUrl = it.realPath
                            mSelectData.add(bean)
                        }

                        mDynamicDraftBean.localTypeIsVideo = isVideo
                        onRefreshData()
                    }else {//不允许发布视频
                        if (mCircleBean!=null){
                            toastShow("本圈子不允许发布视频")
                        }
                    }
                } else {
                    selectList.forEach {
                        val bean = PlazaImagesBean()
                        bean.imageUrl = it.realPath
                        mSelectData.add(bean)
                    }

                    mDynamicDraftBean.localTypeIsVideo = isVideo
                    onRefreshData()
                }

            }
        } else if (requestCode == mSelectUserRequestCode) {
            //获取到从选择@用户界面传来的数据
            data?.let {
                // This branch does not check resultCode; a null data is skipped.
                val bean = it.getSerializableExtra("selectBean") as AtUserBean

                // Avoids a double "@": "hi @" + Tom → "hi @Tom ", while "hi" + Tom → "hi@Tom ".
                val oldStr = if (et_content.text.toString().endsWith("@") )
                    "${et_content.text}${bean.name} "
                else
                    "${et_content.text}@${bean.name} "

                mAtUserNameList = Utils.exchangeAtUserView(mActivity, et_content, oldStr, null)
                et_content.setSelection(et_content.text.toString().length)
                SoftKeyboardUtils.openKeybord(et_content)
            }
        }

    }

    /**
     * Returns early when the cursor is at position 0 or the text is empty; opens the @-user picker
     * when inputStr is exactly "@".
     */
    private fun checkAndSelectAtUser(inputStr: String) {
        LogCat.e("et_content.selectionEnd ---> ${et_content.selectionEnd}")
        //监听@功能
        if (et_content.selectionEnd < 1 || et_content.text.isNullOrEmpty()) {
            return
        }
        et_content.text.subSequence(et_content.selectionEnd - 1, et_content.selectionEnd).toString()
        if (inputStr == "@") {

            SelectAtUserActivity.launchActivity(mActivity, mDynamicDraftBean.circleId, mSelectUserRequestCode)

        }
    }

    /**
     * Reports 50% progress, records the video id and single path, stores the draft, and hands
     * draft plus credentials to the background event before leaving.
     */
    override fun getVODUploadCredentialsSucceed(bean: VODUploadCredentialsBean) {
        EventBus.getDefault().post(PublishDynamicProgressStateEvent(50))
        mDynamicDraftBean.videoId = bean.getVideoId()
        mDynamicDraftBean.imageList = arrayListOf(mSelectData[0].imageUrl!!)

        SharedPreferencesUtil.saveDraft(mDynamicDraftBean)

        val event = BackgroundProcessesServiceEvent(mDynamicDraftBean)
        event.videoBean = bean

        EventBus.getDefault().post(event)
        hideLoading()

        onBackPressed()
    }

    /**
     * imageList was already filled by onRefreshData; the draft plus OSS token go out in the event,
     * then progress 50 is posted and the screen closes.
     */
    override fun getOSSSucceed(bean: OSSTokenBean) {
        LogCat.e("---> 保存草稿的 圈子ID： ${mDynamicDraftBean.circleId}")
        SharedPreferencesUtil.saveDraft(mDynamicDraftBean)
        val event = BackgroundProcessesServiceEvent(mDynamicDraftBean)
        event.otkenBean = bean
        EventBus.getDefault().post(event)
        EventBus.getDefault().post(PublishDynamicProgressStateEvent(50))
        hideLoading()
        onBackPressed()
    }

    /**
     * Replaces any ids with the resolved list, then continues to the media step.
     */
    override fun getAtUserIdListSucceed(userIdList: ArrayList<String>) {
        mDynamicDraftBean.atUserIdList = userIdList

        publicMedia()
    }

    /**
     * Final step of the no-media path: posts success, resets progress to 0, and clears the stored
     * draft.
     */
    override fun createDynamicSucceed() {
        hideLoading()
        EventBus.getDefault().post(PublishDynamicSuccEvent())
        toastShow("发布成功")
        EventBus.getDefault().post(PublishDynamicProgressStateEvent(0))
        SharedPreferencesUtil.saveDraft(null)
        onBackPressed()
    }

    override fun publishErr() {
        // Re-enables publishing after a failed request so the user can retry.
        view_publish.isEnabled = true
    }

    override fun getCircleDetailsSucceed(data: CircleBean) {
        mCircleBean=data
    }
}
