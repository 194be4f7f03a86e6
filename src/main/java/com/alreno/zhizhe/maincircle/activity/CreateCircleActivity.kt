/*
 * Collects a circle name and an avatar, then checks the name with the server before opening
 * SettingCircleActivity with the filled RequestCircleBean. The next button is enabled only while
 * the trimmed name is non-empty, the bean has an avatar and the agreement box is checked;
 * refreshEnableState recomputes this after each relevant change. An avatar comes either as a
 * preset URL from the bottom popup, used directly, or as a picked and square-cropped image that is
 * uploaded and then audited by the server before it is stored in the bean. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, and in between it closes itself when a
 * CreateCircleSucceedEvent arrives.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.core.view.isVisible
import com.luck.picture.lib.PictureSelector
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.bean.RequestCircleBean
import com.alreno.zhizhe.bean.event.CreateCircleSucceedEvent
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.widget.ChooseCircleAvatarBottomPopupView
import kotlinx.android.synthetic.main.activity_create_circle.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @function:创建圈子页面
 */
class CreateCircleActivity : BaseActivity(), OSSUploadImageDialog.OSSUploadListener, IBasePresenter {

    /**
     * Request code handed to the image picker and matched in onActivityResult, so only the result
     * of that picker is handled.
     */
    private var mRequestCode = 5144
    /**
     * Shared state built up across steps: avatar from the random default, a preset or an audited
     * upload, and title after the server check.
     */
    val mCircleBean: RequestCircleBean = RequestCircleBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_circle)

        // Registered before anything else so a creation-success event posted from later screens
        // can close this page.
        EventBus.getDefault().register(this)
        //弹出键盘
        SoftKeyboardUtils.openKeybord(et_input_cicle_name)
        //初始化一个头像
        mCircleBean.avatar = Utils.getRandomCircleDefaultAvatar()
        // Because a random default avatar is set here, the avatar condition in refreshEnableState
        // already holds, and only the name and the agreement box gate the button at first.
        ImageLoadUtils.loadImage(mCircleBean.avatar, iv_icon)
        initView()
    }

    private fun initView() {
        ZhiZheUtils.setEditTextInputType(et_input_cicle_name, 8)
    }

    /**
     * @description 判断是否满足进行下一步条件，圈名字和圈头像都有值。有一个为空则进行下一部按钮的背景控制
     */
    private fun refreshEnableState() {
        // Trimming keeps whitespace-only names from counting, so an input of two spaces becomes
        // empty and the button stays disabled.
        view_next.isEnabled = et_input_cicle_name.text.toString().trim().isNotEmpty()
                && mCircleBean.avatar.isNotEmpty()
                && cb_agree.isChecked
    }

    override fun setListener() {
        super.setListener()
        //勾选协议
        view_agreement.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            // Changing isChecked here fires the checked-change listener below, so tapping the text
            // row also recomputes the button state.
            cb_agree.isChecked = !cb_agree.isChecked
        }
        cb_agree.setOnCheckedChangeListener { _, _ ->
            refreshEnableState()
        }
        //打开智者圈协议
        view_xieyi.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            WebViewActivity.launchActivity(
                mActivity, "https://mw.circle-web.example${getString(R.string.circle_agreement_url)}",
                "智者圈主协议"
            )
        }
        //取消按钮
        view_cancel.setOnClickListener { onBackPressed() }
        //下一步按钮
        view_next.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            val circleName = et_input_cicle_name.text.toString()
            // Only the trimmed name is checked and later stored, so leading and trailing spaces
            // never reach the bean.
            checkoutCircleTitle(circleName.trim())
        }
        //圈名输入框
        et_input_cicle_name.afterTextChanged {
            refreshEnableState()
            // Any error message is hidden as soon as the user edits the name again.
            if (tv_error_msg.isVisible) tv_error_msg.isVisible = false
            if (it.isEmpty()) {
                //空隙的时候靠左
                et_input_cicle_name.gravity = Gravity.START
            } else et_input_cicle_name.gravity = Gravity.CENTER
        }
        //选择图像框
        iv_icon.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            SoftKeyboardUtils.closeKeybord(et_input_cicle_name)
            showChooseCircleAvatarDialog()
        }
    }

    /**
     * 查询圈标题
     */
    private fun checkoutCircleTitle(circleName: String) {
        mDisposable = AppClient.getAPIService().checkoutCircleTitle(circleName)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(this) {
                override fun onNext(data: Any) {
                    // The title is stored and navigation happens only when the server check
                    // succeeds; otherwise the bean keeps its previous title.
                    mCircleBean.title = circleName
                    //跳转完善信息页面
                    SettingCircleActivity.launchActivity(mActivity, mCircleBean)
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * 展示文字提醒文案
     */
    private fun showErrorText(content: String?) {
        if (!content.isNullOrEmpty()) {
            tv_error_msg.isVisible = true
            tv_error_msg.text = content
        }
        // The button is disabled even when content is null or empty, in which case no message is
        // shown.
        view_next.isEnabled = false
    }

    /**
     * 选择或拍照一寸头像
     */
    private fun showChooseCircleAvatarDialog() {
        // Position 0 opens the picker with a 1:1 crop under mRequestCode; any other position
        // supplies a URL that is stored without upload or audit.
        val listener = OnSelectListener { position, url ->
            if (position == 0) PictureSelectorUtls.chooseAndCropImage(this, 1, 1, mRequestCode)
            else {
                ImageLoadUtils.loadImage(url, iv_icon)
                mCircleBean.avatar = url
                refreshEnableState()
            }
        }

        XPopup.Builder(this)
            .asCustom(ChooseCircleAvatarBottomPopupView(mActivity, listener))
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == mRequestCode && data != null) {
                //这里注意要用正方形裁减的路径
                val head = PictureSelector.obtainMultipleResult(data)[0]
                val cutPath = head.cutPath
                LogCat.e("选择的图片Url = $cutPath")
                // The preview updates at once, but the bean's avatar stays unchanged until the
                // audit succeeds.
                ImageLoadUtils.loadImage(cutPath, iv_icon)
                //上传图片准备
                uploadImages(cutPath)
            }
        }
    }

    /**
     * 上传图片准备工作。放到一个集合中
     */
    private fun uploadImages(imageUrl: String) {
        val imagePathList = ArrayList<String>()
        imagePathList.add(imageUrl)
        // The upload utility takes a list, so the single path is wrapped; results return through
        // uploadSuccess or uploadFail on this listener.
        UploadImageUtils.uploadImageWithDialogs(imagePathList, supportFragmentManager, this)
    }

    override fun uploadFail(message: String?) {
        toastShow(message)
    }

    override fun uploadSuccess(urls: ArrayList<String>) {
        // Only one image was queued, so the first URL is the uploaded avatar.
        auditImgUrl(urls[0])
    }

    /**
     * @description 审核图片地址
     */
    private fun auditImgUrl(url: String) {
        // On audit failure no onNext runs, so the preview shows the new image while the bean keeps
        // its earlier avatar.
        mDisposable = AppClient.getAPIService().auditImgUrl(url)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(this@CreateCircleActivity) {
                override fun onNext(any: Any) {
                    auditImgUrlSucceed(url)
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * @description 审核服务器处理函数
     */
    internal fun auditImgUrlSucceed(url: String) {
        mCircleBean.avatar = url
        refreshEnableState()
    }

    /**
     * @description 监听事件，圈子创建成功关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(@Suppress("UNUSED_PARAMETER") even: CreateCircleSucceedEvent) {
        // Closes the page once the circle has been created further along the flow.
        finish()
    }

    override fun onDestroy() {
        // The isRegistered check means unregister runs only while this activity is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
