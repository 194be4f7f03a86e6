/*
 * Composes a question post for a circle, reusing the publish-dynamic layout and presenter with the
 * post type fixed at 3. The text, the chosen images or single video, and the anonymity and
 * circle-visibility flags all collect in mDynamicDraftBean. That draft is restored from
 * SharedPreferencesUtil on create, saved by a self-rescheduling Timer, and cleared when the text
 * becomes blank or a text-only post succeeds. Publishing runs from the publish button through an
 * optional at-user id lookup to publicMedia. publicMedia either creates the post directly or
 * requests VOD credentials or an OSS token, and those success callbacks hand the draft to
 * background work through EventBus and close the screen. Circle details fetched at start decide
 * whether video may be picked.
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
import kotlinx.android.synthetic.main.activity_publish_dynamic.*
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Serves as the PublishDynamicView whose Succeed and publishErr callbacks the presenter invokes,
 * and as the DynamicViewUtils click listener.
 */
class PublishQuestionActivity : MvpActivity<PublishDynamicPresenter>(), PublishDynamicView, DynamicViewUtils.DynamicViewClickLintener {
    /**
     * Assigned in initView, which onCreate runs before onRefreshData, so the adapter exists before
     * any data is pushed into it.
     */
    lateinit var mAdapter: PlazaImagesAdapter
    /**
     * Stays null until getCircleDetailsSucceed; while null, the chooser offers pictures only and a
     * picked video is ignored without a toast.
     */
    private var mCircleBean: CircleBean? = null
    /**
     * Built on first use and reused afterwards, so repeated calls never stack dialogs.
     */
    private var mSaveDraftDialog: BasePopupView? = null
    /**
     * Both request codes only route results in onActivityResult: one for the media chooser, one
     * for the at-user picker.
     */
    private val mChooseRequestCode = 8271
    private val mSelectUserRequestCode = 8272
    /**
     * Single holder of everything that is saved as a draft and published.
     */
    internal var mDynamicDraftBean = DynamicDraftBean()
    /**
     * Each entry's imageUrl is a local file path; in video mode the first entry is the video.
     */
    internal var mSelectData: java.util.ArrayList<PlazaImagesBean> = java.util.ArrayList()
    /**
     * Names recognised as mentions in et_content; when non-empty, publishing first resolves them
     * to user ids.
     */
    private var mAtUserNameList = java.util.ArrayList<String>()
    override fun createPresenter(): PublishDynamicPresenter {
        return PublishDynamicPresenter(this)
    }

    /**
     * onDestroy sets this to null, which stops timerSaveDraft from scheduling any further runs.
     */
    var timer :java.util.Timer? = Timer()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is shared with the dynamic-publishing screen, so the title, button and hint
        // texts are overridden for questions.
        setContentView(R.layout.activity_publish_dynamic)
        tv_title.text = "向圈主提问"
        view_publish.text = "提问"
        et_content.hint = "请输入问题"
        initView()
        // A stored draft takes precedence over the launch extras, so selectData and isVideo are
        // only read when there is no draft.
        val draft = SharedPreferencesUtil.getDraft()
        if (draft!= null) {
            this.mDynamicDraftBean = draft
            LogCat.e("--->草稿的 圈子id = ${this.mDynamicDraftBean.circleId}")
            draft.imageList.forEach {
                this.mSelectData.add(PlazaImagesBean(it))
            }
            this.onRefreshData()
        } else {
            initData(intent)
        }
        // Runs after both branches, so the intent's circleId replaces a restored draft's; a
        // missing extra gives 0, which skips the circle lookup and leaves mCircleBean null.
        this.mDynamicDraftBean.circleId = intent.getLongExtra("circleId",0L)
        this.mDynamicDraftBean.type = 3
        if (this.mDynamicDraftBean.circleId > 0){
            // Asynchronous: until getCircleDetailsSucceed arrives, video selection behaves as not
            // allowed.
            this.mPresenter.getCircleDetails(this.mDynamicDraftBean.circleId)
        }
        SoftKeyboardUtils.openKeybord(et_content)
        timerSaveDraft()
    }

    private fun initView() {
        mAdapter = PlazaImagesAdapter(ArrayList())
        // The preview receives a copy of the adapter's list, so changes made there do not alter
        // the adapter's backing list.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (ZhiZheUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            val  data = ArrayList<PlazaImagesBean>()
            data.addAll(mAdapter.data)
            PublishDynamicPicturePreviewActivity.launchActivity(mActivity, data,mDynamicDraftBean.circleId)
        }
        view_dynamic_images.adapter = mAdapter
    }

    /**
     * Builds a new list (existing ids plus the new one) and assigns it instead of mutating the old
     * list; duplicates are not filtered.
     */
    private fun addAtUser(wxUserId: String) {
        val list = ArrayList<String>()
        mDynamicDraftBean.atUserIdList.forEach {
            list.add(it)
        }
        list.add(wxUserId)
        mDynamicDraftBean.atUserIdList = list
    }


    // Saves the draft every 30 seconds while there is publishable content
    internal fun timerSaveDraft() {
        // Each run schedules the next one, forming a chain; a null timer ends the chain.
        if (timer == null) {
            return
        }
        // One-shot task on the Timer thread. When publishing is enabled it saves, shows tv_hint
        // for one second, then re-arms from the UI thread; saves therefore happen about 31 s apart
        // (30 s, 61 s, 92 s…). Otherwise it re-arms immediately, checking every 30 s.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                if (view_publish.isEnabled) {
                    val list = ArrayList<String>()
                    mSelectData.forEach {
                        list.add(it.imageUrl)
                    }
                    mDynamicDraftBean.imageList = list
                    SharedPreferencesUtil.saveDraft(mDynamicDraftBean)
                    runOnUiThread {
                        tv_hint?.visibility = View.VISIBLE
                        tv_hint?.postDelayed({
                            tv_hint?.visibility = View.GONE
                            timerSaveDraft()
                        }, 1000)
                    }
                } else {
                    timerSaveDraft()
                }
            }
        }, 30000)
    }

    /**
     * With a non-empty "selectData" extra, the list replaces mSelectData and each item's
     * isSelector flag is cleared; an absent or empty extra clears the current selection instead.
     * isVideo is read in both cases.
     */
    private fun initData(intent: Intent) {
        val extra = intent.getSerializableExtra("selectData")
        var selectData = ArrayList<PlazaImagesBean>()
        if (extra != null) {
            selectData = extra as ArrayList<PlazaImagesBean>
        }
        this.mDynamicDraftBean.localTypeIsVideo = intent.getBooleanExtra("isVideo", false)
        if (selectData.isNotEmpty()) {
            this.mSelectData = selectData
            this.mSelectData.forEach {
                it.isSelector = false
            }
        } else {
            mSelectData.clear()
        }
        this.onRefreshData()


    }


    /**
     * A new intent rebuilds the selection the same way as a launch without a draft; circleId is
     * not re-read here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            initData(it)
        }
    }
    /**
     * Requests the soft keyboard on every focus change, whether focus is gained or lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Utils.showInputMethod(et_content)
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Cancelling and nulling the timer stops the save chain from touching views after the activity
     * is gone.
     */
    override fun onDestroy() {
        if (timer != null) {
            (timer as Timer).cancel()
            timer = null
        }
        SoftKeyboardUtils.closeKeybord(et_content)
        super.onDestroy()
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
                .statusBarColor(R.color.color_bg_white)
                .statusBarDarkFont(true, 0.2f)
                .flymeOSStatusBarFontColor(R.color.text_color_1)
                .keyboardEnable(true) // 解决软键盘与底部输入框冲突问题，默认为false
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar.init()
    }

    /**
     * Publishing is allowed only when the trimmed text is non-empty. Blank text such as "   "
     * disables the button and deletes the stored draft, even when media is selected.
     */
    private fun onRefreshState() {
        val content = et_content.text.toString()
        val canClick = content.trim().isNotEmpty()
        view_publish.isEnabled = canClick
        if (!canClick) {
            SharedPreferencesUtil.saveDraft(null)
        }
    }


    /**
     * Pushes mSelectData and the draft into the views. Video mode shows a Glide thumbnail of the
     * first entry; image mode shows the grid and refreshes imageList. A non-blank description is
     * re-rendered through exchangeAtUserView, which also rebuilds the mention names.
     */
    private fun onRefreshData() {
        this.cb_anonymous.isChecked = this.mDynamicDraftBean.postAnonymously
        this.view_add_image.visibility = if (this.mSelectData.isEmpty()) View.VISIBLE else View.GONE
        if (this.mDynamicDraftBean.localTypeIsVideo){
            this.iv_video.visibility = View.VISIBLE
            this.view_play.visibility = View.VISIBLE
            this.view_dynamic_images.visibility = View.GONE
            Glide.with(this).asBitmap().load(this.mSelectData[0].imageUrl).into(this.iv_video)
        }else{
            this.iv_video.visibility = View.GONE
            this.view_play.visibility = View.GONE
            if (mSelectData.isEmpty()){
                this.view_dynamic_images.visibility = View.GONE
            }else{
                this.view_dynamic_images.visibility = View.VISIBLE
                val list = ArrayList<String>()
                mSelectData.forEach {
                    list.add(it.imageUrl)
                }
                this.mDynamicDraftBean.imageList = list
                // Grid span count by image count: 1→1, 2→2, 3→3, 4→2 (a 2×2 block), 5 to 9→3.
                val count = if (mSelectData.size == 4) 2 else if (mSelectData.size <= 3) mSelectData.size else 3
                this.view_dynamic_images.layoutManager = StaggeredGridLayoutManager(count, StaggeredGridLayoutManager.VERTICAL)
                this.view_dynamic_images.adapter = mAdapter
                this.mAdapter.setNewInstance(mSelectData)
            }
        }
        val description = this.mDynamicDraftBean.description
        if (description.trim().isEmpty()) {
            et_content.setText("")
        } else {
            // Both rewrites et_content and returns the mention names it recognised; the cursor is
            // then moved to the end.
            this.mAtUserNameList = Utils.exchangeAtUserView(mActivity, et_content, this.mDynamicDraftBean.description, null)
            this.et_content.setSelection(this.et_content.length())
        }
        // Runs last so the button state and draft clearing reflect the text that was just set.
        onRefreshState()
    }


    override fun setListener() {
        super.setListener()
        this.view_play.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            PublishDynamicVideoPreviewActivity.launchActivity(mActivity,mSelectData,this.mDynamicDraftBean.circleId,mDynamicDraftBean.localCircleName)
        }
        iv_video.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            PublishDynamicVideoPreviewActivity.launchActivity(mActivity,mSelectData,this.mDynamicDraftBean.circleId,mDynamicDraftBean.localCircleName)
        }
        // Leaving through the back button discards the stored draft.
        this.view_back.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            SoftKeyboardUtils.closeKeybord(et_content)
            SharedPreferencesUtil.saveDraft(null)
            onBackPressed()
        }
        // Only the anonymity flag is pushed back to its checkbox by onRefreshData; the visibility
        // flag is only written into the draft.
        this.cb_anonymous.setOnCheckedChangeListener { buttonView, isChecked ->
            this.mDynamicDraftBean.postAnonymously = isChecked
        }
        cb_visible_in_circle.setOnCheckedChangeListener { _, isChecked ->
            this.mDynamicDraftBean.visibleInCircle = isChecked
        }
        // throttleFirst ignores further taps for 2000 ms after the first. When mentions exist,
        // publishing continues from getAtUserIdListSucceed; otherwise it goes straight to
        // publicMedia.
        RxView.clicks(this.view_publish)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe {
                    SoftKeyboardUtils.closeKeybord(et_content)
                    EventBus.getDefault().post(ActionToPublishDynamicEvent())
                    if (this.mAtUserNameList.size > 0) {
                        this.mPresenter.getAtUserIdList(mAtUserNameList)
                        return@subscribe
                    }
                    this.publicMedia()
                }
        // With an empty selection this opens the chooser (up to 9 items, video offered only when
        // the loaded circle allows it); with a selection it opens the matching preview instead.
        this.view_add_image.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (mSelectData.isEmpty()) {
                if (this.mCircleBean == null || !this.mCircleBean!!.allowPostVideo) {
                    PictureSelectorUtls.choosePicture(mActivity,9,mChooseRequestCode)
                } else {
                    PictureSelectorUtls.choosePictureOrVideo(mActivity,9,mChooseRequestCode)
                }
            } else {
                if (mDynamicDraftBean.localTypeIsVideo){
                    PublishDynamicVideoPreviewActivity.launchActivity(mActivity,mSelectData,this.mDynamicDraftBean.circleId,mDynamicDraftBean.localCircleName)
                }else{
                    PublishDynamicPicturePreviewActivity.launchActivity(mActivity,mSelectData,this.mDynamicDraftBean.circleId)
                }
            }
        }
        // Runs on every edit: the trimmed text becomes the description, and each mention name
        // whose "@name" form is gone from the text is dropped. For example, "hi @To" drops "Tom"
        // (stored with or without a leading @). A trailing "@" opens the user picker.
        this.et_content.afterTextChanged {
            mDynamicDraftBean.description = this.et_content.text.toString().trim()
            val currentText = this.et_content.text.toString()
            this.mAtUserNameList = java.util.ArrayList(this.mAtUserNameList.filter { name -> currentText.contains("@" + name.removePrefix("@")) })
            this.onRefreshState()
            if (it.isNotEmpty() && it.endsWith("@")) {
                SelectAtUserActivity.launchActivity(mActivity,mDynamicDraftBean.circleId, mSelectUserRequestCode)
            }
        }
        // The bottom bar is visible only while the soft keyboard is open.
        SoftKeyboardStateHelper(et_content).addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                view_bottom.visibility = View.VISIBLE
            }

            override fun onSoftKeyboardClosed() {
                view_bottom.visibility = View.GONE
            }
        })
    }


    /**
     * Shows loading, then branches. With no media the post is created directly and
     * createDynamicSucceed finishes. A video requests VOD credentials for the file name after the
     * last "/" (for example "/sdcard/a.mp4" gives "a.mp4"). Images request an OSS token.
     */
    private fun publicMedia() {
        showLoading()
        val urlList = ArrayList<String>()
        mSelectData.forEach {
            urlList.add(it.imageUrl)
        }
        if (urlList.isEmpty()){
            this.mPresenter.createDynamic(this.mDynamicDraftBean.getDynamicBean(urlList))
            return
        }
        LogCat.e("--->获取视频或者图片oss数据")
        LogCat.e("---> 发布前的圈子ID： ${this.mDynamicDraftBean.circleId}")
        if (this.mDynamicDraftBean.localTypeIsVideo){
            this.mPresenter.getVODUploadCredentials(mSelectData[0].imageUrl.substring(mSelectData[0].imageUrl.lastIndexOf("/") + 1, mSelectData[0].imageUrl.length))
        }else{
            this.mPresenter.getOSS()
        }
    }

    /**
     * Ignores the passed urls and position and previews the whole current selection.
     */
    override fun onClick(pictureUrls: List<String>, position: Int) {
        if (mDynamicDraftBean.localTypeIsVideo){
            PublishDynamicVideoPreviewActivity.launchActivity(mActivity,mSelectData,this.mDynamicDraftBean.circleId,mDynamicDraftBean.localCircleName)
        }else{
            PublishDynamicPicturePreviewActivity.launchActivity(mActivity,mSelectData,this.mDynamicDraftBean.circleId)
        }
    }


    /**
     * Keeping the draft saves it with the current media paths; declining resets progress to 0,
     * clears the draft and leaves. An outside touch does not dismiss the dialog.
     */
    private fun showSaveDraftDialog() {
        if (mSaveDraftDialog == null) {
            val baseDialogForAndroidBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type5)
            baseDialogForAndroidBean.title = "是否保留此草稿"
            mSaveDraftDialog = XPopup.Builder(mActivity).dismissOnTouchOutside(false).asCustom(BaseDialogForAndroidCenterPopup(mActivity, baseDialogForAndroidBean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                override fun onSelect(input1: String,input2:String) {
                    val list = ArrayList<String>()
                    mSelectData.forEach {
                        list.add(it.imageUrl)
                    }
                    mDynamicDraftBean.imageList = list
                    SharedPreferencesUtil.saveDraft(mDynamicDraftBean)
                }

                override fun onCancel() {
                    EventBus.getDefault().post(PublishDynamicProgressStateEvent(0))
                    SharedPreferencesUtil.saveDraft(null)
                    onBackPressed()
                }
            }))
            mSaveDraftDialog!!.show()
        } else {
            if (!mSaveDraftDialog!!.isShow) {
                mSaveDraftDialog!!.show()
            }
        }
    }


    /**
     * Chooser results are accepted only with RESULT_OK; picker results only need non-null data.
     * Selection counts as video only when exactly one item was picked and its MIME type is video.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 处理返回结果
        if (resultCode == Activity.RESULT_OK && requestCode == mChooseRequestCode) {
            // 处理返回结果
            if (data != null) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                var isVidoe = false
                if (selectList.size == 1) {
                    val localMedia = selectList[0]
                    isVidoe = PictureMimeType.isHasVideo(localMedia.mimeType)
                }
                if (isVidoe) {
                    // A video is added only when the circle is loaded and allows it; a loaded
                    // circle that forbids it shows a toast, and an unloaded circle does nothing.
                    if (this.mCircleBean != null && this.mCircleBean!!.allowPostVideo) {
                        selectList.forEach{
                            val bean = PlazaImagesBean()
                            bean.imageUrl = it.realPath
                            this.mSelectData.add(bean)
                        }
                        mDynamicDraftBean.localTypeIsVideo = isVidoe
                        this.onRefreshData()
                    }else if (this.mCircleBean != null && !this.mCircleBean!!.allowPostVideo){
                        toastShow("本圈子不允许发布视频")
                    }
                } else {
                    // Picked images are appended to mSelectData rather than replacing it.
                    selectList.forEach{
                        val bean = PlazaImagesBean()
                        bean.imageUrl = it.realPath
                        this.mSelectData.add(bean)
                    }
                    mDynamicDraftBean.localTypeIsVideo = isVidoe
                    this.onRefreshData()
                }
            }
        }else if (requestCode == mSelectUserRequestCode && data != null) {
            // Appends "name " without doubling an "@" the user already typed: "hi @" plus Tom
            // gives "hi @Tom ", and "hi" gives "hi@Tom ".
            val selectBean = data.getSerializableExtra("selectBean") as AtUserBean
            var content = ""
            if (this.et_content.text.toString().endsWith("@")) {
                content = this.et_content.text.toString() + "${selectBean.name} "
            } else {
                content = this.et_content.text.toString() + "@" + "${selectBean.name} "
            }
            this.mAtUserNameList = Utils.exchangeAtUserView(mActivity, et_content, content, null)
            this.et_content.setSelection(this.et_content.text.toString().length)
            SoftKeyboardUtils.openKeybord(et_content)
        }
    }


    /**
     * Records the video id, reduces imageList to the video path and saves the draft. The draft and
     * credentials go to background processing, and the screen closes without waiting for the
     * upload.
     */
    override fun getVODUploadCredentialsSucceed(bean: VODUploadCredentialsBean) {
        EventBus.getDefault().post(PublishDynamicProgressStateEvent(50))
        this.mDynamicDraftBean.videoId = bean.videoId
        this.mDynamicDraftBean.imageList = arrayListOf(this.mSelectData[0].imageUrl)
        SharedPreferencesUtil.saveDraft(mDynamicDraftBean)
        val backgroundProcessesServiceEvent = BackgroundProcessesServiceEvent(mDynamicDraftBean)
        backgroundProcessesServiceEvent.videoBean = bean
        // 发布请求后台处理
        EventBus.getDefault().post(backgroundProcessesServiceEvent)
        hideLoading()
        onBackPressed()
    }


    /**
     * Saves the draft with the imageList last set by onRefreshData, passes it with the token to
     * background processing, reports 50% progress and closes.
     */
    override fun getOSSSucceed(bean: OSSTokenBean) {
        LogCat.e("---> 保存草稿的 圈子ID： ${this.mDynamicDraftBean.circleId}")
        SharedPreferencesUtil.saveDraft(mDynamicDraftBean)
        val backgroundProcessesServiceEvent = BackgroundProcessesServiceEvent(mDynamicDraftBean)
        backgroundProcessesServiceEvent.otkenBean = bean
        // 发布请求后台处理
        EventBus.getDefault().post(backgroundProcessesServiceEvent)

        EventBus.getDefault().post(PublishDynamicProgressStateEvent(50))
        hideLoading()
        onBackPressed()
    }

    /**
     * The resolved ids replace the whole atUserIdList before the media step continues.
     */
    override fun getAtUserIdListSucceed(userIdList: ArrayList<String>) {
        this.mDynamicDraftBean.atUserIdList = userIdList
        this.publicMedia()
    }

    /**
     * Within this activity, reached only from the no-media branch of publicMedia; the stored draft
     * is cleared because the post now exists.
     */
    override fun createDynamicSucceed() {
        hideLoading()
        EventBus.getDefault().post(PublishDynamicSuccEvent())
        toastShow("发布成功")
        EventBus.getDefault().post(PublishDynamicProgressStateEvent(0))
        SharedPreferencesUtil.saveDraft(null)
        onBackPressed()
    }


    /**
     * Re-enables publishing after a failure; the 2000 ms throttle still applies to new taps.
     */
    override fun publishErr() {
        this.view_publish.isEnabled = true
    }


    /**
     * Caches the circle whose allowPostVideo controls video selection.
     */
    override fun getCircleDetailsSucceed(data: CircleBean) {
        this.mCircleBean = data
    }
    companion object{

        /**
         * selectData is added only when non-null; the extra names match those read by initData and
         * onCreate. A stored draft still takes precedence over the passed selection.
         */
        fun launchActivity(activity: Activity, selectData: ArrayList<PlazaImagesBean>?, isVideo: Boolean, circleId: Long) {
            LogCat.e("--->传入的圈子id = $circleId")
            activity.startActivity<PublishQuestionActivity> {
               selectData?.let {
                    putExtra("selectData", it as java.io.Serializable)
                }
                putExtra("isVideo", isVideo)
                putExtra("circleId", circleId)
            }
        }
    }
}
