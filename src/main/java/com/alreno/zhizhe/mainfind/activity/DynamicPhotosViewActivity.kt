/*
 * Shows a dynamic's images in a full-screen pager, with like, collect, comment, share and
 * save-to-album actions on top. The caller starts it through launchActivity. onCreate reads the
 * extras and asks the presenter to reload the dynamic by id. The presenter's getDynamicSucceed
 * callback stores mDynamicBean, builds the comment dialog, fills the toolbar and counters, and
 * sets up the pager and indicator dots. Action clicks go through the presenter, and its success
 * callbacks flip the local like and collect flags. Picture and @user selection are started from
 * the comment dialog, and their results come back through onActivityResult to listeners stored
 * beforehand. mCurrentPostion is shared by the pager, the dots and the save action.
 */
package com.alreno.zhizhe.mainfind.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.luck.picture.lib.PictureSelector
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.PhotosViewAdapter
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.CommentDialog
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.CommentDialogListener
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.mainfind.presenter.PhotoViewPresenter
import com.alreno.zhizhe.mainfind.view.PhotoViewView
import com.alreno.zhizhe.maincircle.activity.SelectAtUserActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.FileUtils
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.SingleBottomPopupView
import com.alreno.zhizhe.widget.viewpage.ViewPagerFixed

class DynamicPhotosViewActivity : MvpActivity<PhotoViewPresenter>(), PhotoViewView, ShareDialogClickListener,
        PhotosViewAdapter.OnViewClickListener {

    companion object {
        /**
         * The URLs are copied into a concrete ArrayList so they can travel in the intent and be
         * read back by initData with getStringArrayListExtra. The bean is read back with
         * getSerializableExtra, and position is meant to be an index into imageUrls.
         */
        fun launchActivity(activity: Activity, imageUrls: List<String>, position: Int, bean: DynamicDetailBean) {
            val imageList = ArrayList<String>()
            imageList.addAll(imageUrls)
            activity.startActivity(DynamicPhotosViewActivity::class.java) {
                it.putExtra("position", position)
                it.putExtra("imageUrls", imageList)
                it.putExtra("bean", bean)
            }
        }
    }

    /**
     * Replaced by the intent extra in initData and indexed by mCurrentPostion when saving or
     * drawing dots.
     */
    var imageUrls = ArrayList<String>()

    /**
     * Index of the page on screen. It starts from the "position" extra and is updated only in
     * onPageSelected.
     */
    var mCurrentPostion = 0

    /**
     * Stored when the comment dialog starts a picker or the user selector, and invoked later from
     * onActivityResult.
     */
    var mSelectAtUserListener: ResultListener<AtUserBean>? = null
    var mSelectPictureListener: ResultListener<ArrayList<String>>? = null
    /**
     * These request codes tell the two onActivityResult cases apart.
     */
    var mSelectPictureRequestCode = 0x1091
    var mSelectUserRequestCode = 0x1092

    /**
     * Created in initCommentDialog and set to null after a successful reply;
     * checkIsBanToPostSucceed rebuilds it on demand.
     */
    var mCommentDialog: CommentDialog? = null

    private val mOnPageChangeListener = OnPageChangeListener()
    /**
     * Stays null until getDynamicSucceed runs, which is why the click handlers check it first.
     */
    private var mDynamicBean: DynamicDetailBean? = null

    override fun createPresenter(): PhotoViewPresenter {
        return PhotoViewPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_photo_view)
        // The title is empty here and is replaced with the author name once the dynamic has
        // loaded.
        initTransparentToolBar("")
        initData()
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_black_opacity_60))
    }


    /**
     * Requires mDynamicBean to be set, since both the user selector and the constructor
     * dereference it with !!.
     */
    private fun initCommentDialog(id: Long) {
        val commentDialogListener = object : CommentDialogListener {
            override fun startToSelectPicture(
                maxNum: Int,
                listener: ResultListener<ArrayList<String>>
            ) {
                mSelectPictureListener = listener
                PictureSelectorUtls.choosePicture(
                    mActivity,
                    maxNum,
                    mSelectPictureRequestCode
                )
            }

            override fun startToSelectUser(listener: ResultListener<AtUserBean>) {
                mSelectAtUserListener = listener
                SelectAtUserActivity.launchActivity(
                    mActivity,
                    mDynamicBean!!.circleId,
                    mSelectUserRequestCode
                )
            }

            // Replies with images upload them first and send the reply only after the upload
            // succeeds; replies without images are sent at once.
            override fun startToComment(bean: ReplyRequestBean) {
                if (bean.imageList.isNotEmpty()) {
                    UploadImageUtils.uploadImageWithDialogs(
                        bean.imageList,
                        supportFragmentManager,
                        object : OSSUploadImageDialog.OSSUploadListener {
                            override fun uploadSuccess(urls: ArrayList<String>) {
                                // The uploaded URLs replace the local paths before the reply is
                                // sent.
                                bean.imageList = urls
                                mPresenter.reply(bean)
                            }

                            override fun uploadFail(message: String) {
                                toastShow("发布失败，请稍后重试")
                            }
                        })
                } else {
                    mPresenter.reply(bean)
                }
                // The toast and the dismiss run straight away, before any upload has finished.
                toastShow("发布中...")
                mCommentDialog?.dismissAllowingStateLoss()
            }
        }
        mCommentDialog = CommentDialog(id, mDynamicBean!!.allowReplyImg, commentDialogListener)
    }


    /**
     * If the URL extra is missing, the list stays empty, and the position defaults to 0.
     */
    private fun initData() {
        val imageStrings = intent.getStringArrayListExtra("imageUrls")
        if (imageStrings != null) {
            this@DynamicPhotosViewActivity.imageUrls = imageStrings
        }
        mCurrentPostion = intent.getIntExtra("position", 0)
        val serializableExtra = intent.getSerializableExtra("bean")
        if (serializableExtra == null) {
            toastShow("未传入数据Bean ")
            finish()
            return
        }
        // Only the id of the passed bean is used. The full data is fetched again and arrives in
        // getDynamicSucceed.
        val beanEx = serializableExtra as DynamicDetailBean
        mPresenter.getDynamic(beanEx.id)
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarView(findViewById(R.id.state_bar))
        mImmersionBar.keyboardEnable(true)
        mImmersionBar.init()
    }

    /**
     * Each handler first drops rapid repeat taps through isFastClick.
     */
    override fun setListener() {
        super.setListener()

        findViewById<TextView>(R.id.view_comment).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (mDynamicBean == null)
                return@setOnClickListener

            if (!UserUtil.checkAndDoLogin(mActivity)) {
                return@setOnClickListener
            }

            // For circle posts where circleRoleType is -1 and the post has not been viewed before,
            // commenting is refused with a toast.
            if (mDynamicBean!!.circleId > 0 &&
                mDynamicBean!!.circleRoleType == -1 &&
                !mDynamicBean!!.circleViewsBefore
            ) {
                toastShow(getString(R.string.toast_join_circle_text))
                return@setOnClickListener
            }

            // Circle posts ask the presenter whether the user is banned, and the answer arrives in
            // checkIsBanToPostSucceed. Other posts go straight there with false.
            if (mDynamicBean!!.circleId > 0) {
                mPresenter.checkIsBanToPost(mDynamicBean!!.circleId)
            } else {
                checkIsBanToPostSucceed(false)
            }
        }
        findViewById<LinearLayout>(R.id.view_like).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (mDynamicBean == null) {
                return@setOnClickListener
            }

            // Sends the opposite of the current state. The local flag is flipped only when
            // likeSucceed confirms it.
            mPresenter.like(mDynamicBean!!.id, !mDynamicBean!!.like)
        }
        findViewById<LinearLayout>(R.id.view_collect).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (mDynamicBean == null) {
                return@setOnClickListener
            }
            // The same pattern as like: the request carries the toggled state, and collectSucceed
            // flips the local flag.
            mPresenter.collect(mDynamicBean!!.id, !mDynamicBean!!.collect)
        }
        findViewById<ImageView>(R.id.view_share).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The chosen share target comes back through onClickShareType.
            ShareDialog.launchDialog().apply {
                setSelectListener(this@DynamicPhotosViewActivity)
                show(this@DynamicPhotosViewActivity.supportFragmentManager, "")
            }
        }
        findViewById<ImageView>(R.id.iv_toolbar_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                // The popup has a single option, and selecting it requests storage permission
                // before saving.
                XPopup.Builder(mActivity)
                    .asCustom(
                        SingleBottomPopupView(
                            this@DynamicPhotosViewActivity,
                            "保存到相册",
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String) {
                                    PermissionsUtils.requestPermissions(
                                        this@DynamicPhotosViewActivity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, object : PermissionsCallback {
                                            override fun requestPermissionsSucceed() {
                                                // Saves the image of the page currently shown; an
                                                // empty URL does nothing. The download runs on a new
                                                // thread.
                                                if (imageUrls[mCurrentPostion].isNotEmpty()) {
                                                    Thread {
                                                        FileUtils.saveUrlToPhone(mActivity, imageUrls[mCurrentPostion], object : OnResultListener<String> {
                                                            override fun onError(error: OCRError?) {
                                                                toastError("保存失败，请稍后重试")
                                                            }

                                                            override fun onResult(result: String) {
                                                                toastShow("保存成功")
                                                            }
                                                        })
                                                    }.start()
                                                }
                                            }
                                        })
                                }
                            })).show()
            }
        })
    }

    override fun onCancel() {
    }

    override fun clickImgView() {
    }

    /**
     * Flips the local collect flag and lets ViewUtils update the collect icon and counter
     * checkboxes together.
     */
    override fun collectSucceed() {
        if (mDynamicBean == null) return
        mDynamicBean!!.collect = !mDynamicBean!!.collect
        ViewUtils.setClickLikeOrCollect(
            mActivity,
            findViewById(R.id.cb_collect),
            findViewById(R.id.cb_collect_num)
        )
    }

    /**
     * Clearing the dialog means the next comment tap builds a fresh one in
     * checkIsBanToPostSucceed.
     */
    override fun replySucceed() {
        toastShow("发布成功")
        mCommentDialog?.dismissAllowingStateLoss()
        mCommentDialog = null
    }


    /**
     * Once the visit is recorded, circleViewsBefore is true, so the comment check in setListener
     * no longer blocks this post.
     */
    override fun visitPostSucceed() {
        if (mDynamicBean == null) return
        mDynamicBean!!.circleViewsRemaining -= 1
        mDynamicBean!!.circleViewsBefore = true
    }

    /**
     * Reached after the reload started in initData. Everything that needs the bean is set up here,
     * not in onCreate.
     */
    override fun getDynamicSucceed(bean: DynamicDetailBean) {
        mDynamicBean = bean
        // Built now so the dialog already exists when the comment button is tapped.
        initCommentDialog(bean.id)
        findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.icon_more_three_white)
        initTransparentToolBar(bean.authorName)
        // The background colour is applied again after initTransparentToolBar, in the same way as
        // in onCreate.
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_black_opacity_60))
        
        findViewById<CheckBox>(R.id.cb_like).isChecked = bean.like
        findViewById<CheckBox>(R.id.cb_like_num).run {
            isChecked = bean.like
            text = "${bean.likeCount}"
        }
        findViewById<CheckBox>(R.id.cb_collect).isChecked = bean.collect
        findViewById<CheckBox>(R.id.cb_collect_num).run {
            isChecked = bean.collect
            text = "${bean.collectCount}"
        }
        
        // The pager and dots are built only after the dynamic has loaded, even though the URLs
        // came from the intent.
        initView()
        initListener()


        // A visit is posted only when the same role and first-view conditions as the comment check
        // hold and checkAndDoLogin returns true.
        if (bean.circleRoleType == -1 && !bean.circleViewsBefore) {
            if (UserUtil.checkAndDoLogin(mActivity)) {
                mPresenter.visitPost(bean.id)
            }
        }
    }

    /**
     * Requires mDynamicBean to be set. The comment click guarantees this before it reaches this
     * method.
     */
    override fun checkIsBanToPostSucceed(banToPost: Boolean) {
        if (banToPost) {
            toastShow("你已被禁言")
            return
        }

        // Rebuilds the dialog if replySucceed has cleared it.
        if (mCommentDialog == null) {
            initCommentDialog(mDynamicBean!!.id)
        }
        mCommentDialog!!.show(
            mDynamicBean!!.authorName,
            mDynamicBean!!.id,
            supportFragmentManager
        )
    }

    override fun likeSucceed() {
        if (mDynamicBean == null) return
        mDynamicBean!!.like = !mDynamicBean!!.like
        ViewUtils.setClickLikeOrCollect(
            mActivity,
            findViewById(R.id.cb_like),
            findViewById(R.id.cb_like_num)
        )
    }

    override fun getCircleDetailsSucceed(data: CircleBean, isDismissOnTouchOutside: Boolean) {}


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results return early, and the stored listeners are not called.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == mSelectPictureRequestCode) {
            if (data != null) {
                val pathList = ArrayList<String>()
                // Collects the real path of each selected item in order and hands the list to the
                // dialog's picture listener.
                PictureSelector.obtainMultipleResult(data).forEach {
                    pathList.add(it.realPath)
                }
                mSelectPictureListener?.onResult(pathList)
            }
        } else if (requestCode == mSelectUserRequestCode) {
            if (data != null) {
                // The user selector is expected to return the chosen user as a serializable
                // "selectBean" extra.
                mSelectAtUserListener?.onResult(data.getSerializableExtra("selectBean") as AtUserBean)
            }
        }
    }

    /**
     * Maps the tapped item's title to a share type. Titles not listed here build the share bean
     * but share nothing.
     */
    override fun onClickShareType(bean: MoreDialogBean?) {
        if (bean == null) return
        val shareBean = ShareUtils.getShareThirdPartyBean(mActivity, mDynamicBean)
        when (bean.title) {
            "QQ" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, shareBean)
            }
            "微信" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, shareBean)
            }
            "微博" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, shareBean)
            }
            "QQ空间" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, shareBean)
            }
            "朋友圈" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(this, shareBean)
            }
            "复制链接" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(this, shareBean)
            }
        }
    }

    /**
     * The dot container's children are added in image order, so child i stands for page i.
     * onPageSelected relies on this.
     */
    private fun initView() {
        findViewById<ViewPagerFixed>(R.id.viewpager)?.adapter = PhotosViewAdapter(this, imageUrls, this)
        findViewById<ViewPagerFixed>(R.id.viewpager)?.currentItem = mCurrentPostion

        // With zero or one image, no dots are shown.
        if (imageUrls.size < 2) {
            findViewById<LinearLayout>(R.id.ll_container)?.visibility = View.GONE
            return
        }
        // One page indicator dot per image
        for (i in imageUrls.indices) {
            val imageView = ImageView(this)
            imageView.run {
                if (i == mCurrentPostion) {
                    setImageResource(R.drawable.dot_selected_page)
                } else {
                    setImageResource(R.drawable.dot_normal_page)
                }
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                if (i > 0) {
                    // Margins are in pixels. For 3 images with position 1, dot 0 has no margin,
                    // dots 1 and 2 get 15px, and only dot 1 is selected.
                    layoutParams.leftMargin = 15
                }
                setLayoutParams(layoutParams)
            }
            findViewById<LinearLayout>(R.id.ll_container)?.addView(imageView)
        }
    }

    private fun initListener() {
        findViewById<ViewPagerFixed>(R.id.viewpager)?.addOnPageChangeListener(mOnPageChangeListener)
    }

    /**
     * Only onPageSelected does work: it keeps the dots and mCurrentPostion in sync with the pager.
     */
    inner class OnPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Swaps the selected dot. For example, moving from page 0 to page 2 resets child 0,
         * highlights child 2 and sets mCurrentPostion to 2.
         */
        override fun onPageSelected(position: Int) {
            if (mCurrentPostion != position) {
                (findViewById<LinearLayout>(R.id.ll_container).getChildAt(mCurrentPostion) as ImageView).setImageResource(R.drawable.dot_normal_page)
                (findViewById<LinearLayout>(R.id.ll_container).getChildAt(position) as ImageView).setImageResource(R.drawable.dot_selected_page)
                mCurrentPostion = position
            }
        }

    }
}
