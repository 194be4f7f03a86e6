/*
 * Runs a screen for reporting content or a user. The caller passes a RequestComplainBean whose
 * type picks the list of reasons and the label before the description; the user then picks a
 * reason, writes text and adds up to nine photos. Submit asks for confirmation in a popup. With
 * photos, UploadImageUtils uploads them and calls back uploadSuccess or uploadFail; without
 * photos, the presenter sends the report at once. complainBean gathers the reason, the text and
 * the image URLs along the way, and mAllImgs keeps the photo paths in the same order as
 * snpl_add_photos.
 */
package com.alreno.zhizhe.mainfind.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.bingoogolapple.photopicker.imageloader.BGAImage
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.luck.picture.lib.PictureSelector
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.ComplainAdapter
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.ComplainBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mainfind.presenter.ComplainPresenter
import com.alreno.zhizhe.mainfind.view.ComplainView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.ninephotolayout.CustomBGAGlideImageLoader
import kotlinx.android.synthetic.main.activity_complain.*

class ComplainActivity : MvpActivity<ComplainPresenter>(), ComplainView,
    BGASortableNinePhotoLayout.Delegate, OSSUploadImageDialog.OSSUploadListener,
    OnItemChildClickListener {

    // Entry point for other screens; the bean and the description travel as intent extras that
    // initData reads back.
    companion object {
        fun launchActivity(
            activity: Activity,
            bean: RequestComplainBean,
            description: String
        ) {
            // The screen opens only when checkAndDoLogin returns true; when it returns false,
            // nothing starts here.
            if (UserUtil.checkAndDoLogin(activity)) {
                activity.startActivity(ComplainActivity::class.java) {
                    it.putExtra("bean", bean)
                    it.putExtra("description", description)
                }
            }

        }
    }

    // Filled in steps: the reason is set on a grid tap, the content on confirm, and imageList
    // after upload. initData must set it before anything reads it.
    private lateinit var complainBean: RequestComplainBean
    private lateinit var mAdapter: ComplainAdapter
    // Ties the picker launched in onClickAddNinePhotoItem to the result handled in
    // onActivityResult.
    private val REQUEST_CODE_CHOOSE_PHOTO = 11
    // Ten default reasons, kept for any type other than 0 or 1; initData swaps in eight-entry
    // lists for those two types before initView builds the adapter.
    private var complainDat: ArrayList<ComplainBean> = arrayListOf(
        ComplainBean("低俗色情"), ComplainBean("抄袭搬运"), ComplainBean("不实内容"),
        ComplainBean("过时旧闻"), ComplainBean("垃圾广告"), ComplainBean("人身攻击"),
        ComplainBean("侵权假冒"), ComplainBean("欺诈诱导"), ComplainBean("涉嫌违法犯罪"),
        ComplainBean("其他问题")
    )
    // Local paths in the same order as the photo layout, so an index from a layout callback also
    // works here.
    private var mAllImgs: ArrayList<String> = arrayListOf()

    override fun createPresenter(): ComplainPresenter {
        return ComplainPresenter(this)
    }

    // initData must run before initView, because the adapter is built from complainDat, which
    // initData may replace.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain)
        initToolBar("投诉举报")
        tv_toolbar_right.visibility = View.VISIBLE
        tv_toolbar_right.text = "提交"
        tv_toolbar_right.isEnabled = true
        initData()
        initView()
    }

    private fun initData() {
        // With no bean extra, the screen shows a toast and finishes. The return leaves initData
        // only, so onCreate still goes on into initView.
        intent.getSerializableExtra("bean")?.let {
            complainBean = it as RequestComplainBean
        } ?: also {
            toastShow("未传如举报数据")
            finish()
            return
        }
        when (complainBean.type) {
            0 -> {
                complainDat = arrayListOf(
                    ComplainBean("低俗色情"), ComplainBean("抄袭搬运"), ComplainBean("垃圾广告"),
                    ComplainBean("人身攻击"), ComplainBean("侵权假冒"), ComplainBean("欺诈诱导"),
                    ComplainBean("涉嫌违法犯罪"), ComplainBean("其他问题")
                )
            }
            1 -> {// 圈子
                complainDat = arrayListOf(
                    ComplainBean("低俗色情"), ComplainBean("抄袭搬运"), ComplainBean("侵权假冒"),
                    ComplainBean("欺诈诱导"), ComplainBean("圈子管理失职"), ComplainBean("圈子价格虚高"),
                    ComplainBean("涉嫌违法犯罪"), ComplainBean("其他问题")
                )
            }
        }
        val description = intent.getStringExtra("description")
        // The label prefix depends on type; for example, type 3 shows the reply prefix before the
        // description, and an unknown type shows empty text.
        tv_reply_description.text = when (complainBean.type) {
            0 -> "用户：$description"
            1 -> "圈子：$description"
            2 -> "动态:$description"
            3 -> "回复：$description"
            else -> ""
        }
        // Submit stays disabled until a reason is picked in onItemChildClick.
        tv_toolbar_right.isEnabled = false
    }

    private fun initView() {
        mAdapter = ComplainAdapter(complainDat)
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.addChildClickViewIds(R.id.view_click)
        rv_complain.adapter = mAdapter
        rv_complain.layoutManager = GridLayoutManager(mActivity, 2)
        // 设置拖拽排序控件的代理
        snpl_add_photos.setDelegate(this)
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            // Rapid repeat taps are dropped before any popup is built.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val baseDialogForAndroidBean =
                BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
            baseDialogForAndroidBean.title = "确定提交举报？"
            baseDialogForAndroidBean.content =
                "感谢你为智者生态做出的贡献！我们将在 7 个工作日内处理此举报信息，届时将会把相关处理结果反馈给你"
            XPopup.Builder(mActivity)
                .dismissOnTouchOutside(false)
                .asCustom(
                    BaseDialogForAndroidCenterPopup(
                        mActivity, baseDialogForAndroidBean,
                        object :
                            BaseDialogForAndroidCenterPopup.BaseDialogListener {
                            // Confirm path: with photos, the report is sent later from
                            // uploadSuccess; without photos, it is sent right away.
                            override fun onSelect(input1: String?, input2: String?) {
                                complainBean.content =
                                    et_description.text.toString().trim()
                                if (mAllImgs.size > 0)  //有图片时
                                    UploadImageUtils.uploadImageWithDialogs(
                                        mAllImgs,
                                        this@ComplainActivity.supportFragmentManager,
                                        this@ComplainActivity
                                    )
                                else//无图片时
                                    mPresenter.complaint(complainBean)
                                // The button was enabled for this tap, so flipping it turns it off
                                // while the request runs.
                                tv_toolbar_right.isEnabled =
                                    !tv_toolbar_right.isEnabled
                            }

                            // Cancelling leaves the form and the button as they are.
                            override fun onCancel() {

                            }
                        }
                    )
                )
                .show()

        }
        // Shows the current length out of 300; for example, 42 characters gives "42/300". Nothing
        // here caps the input.
        et_description.afterTextChanged {
            tv_textlength.text = "${it.length}/300"
        }
    }


    /**
     * 点击图片上的展示按钮回调
     */
    override fun onClickNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?, position: Int, model: String?, models: ArrayList<String>?
    ) {
        // The viewer opens only for a non-empty list, and it gets its own copy of the paths.
        models?.takeIf { it.isNotEmpty() }?.let {
            val stringList = arrayListOf<String>()
            stringList.addAll(it)
            PhotosViewActivity.launchActivity(mActivity, position, stringList)
        }
    }

    override fun onClickAddNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?, position: Int, models: ArrayList<String>?
    ) {
        // After the permission is granted, the picker may select only the free slots: 9 minus the
        // current count. For example, 4 photos allow 5 more.
        PermissionsUtils.requestPermissions(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            object : PermissionsCallback {
                override fun requestPermissionsSucceed() {
                    PictureSelectorUtls.choosePicture(
                        mActivity,
                        9 - snpl_add_photos.itemCount,
                        REQUEST_CODE_CHOOSE_PHOTO
                    )
                }

            })
    }

    // mAllImgs takes the layout's new order only when both lists are the same size; otherwise it
    // stays as it was, and the counter is refreshed either way.
    override fun onNinePhotoItemExchanged(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        fromPosition: Int, toPosition: Int, models: ArrayList<String>?
    ) {
        val size = mAllImgs.size
        models?.takeIf { size == it.size }?.apply {
            mAllImgs.clear()
            for (path in this) {
                mAllImgs.add(path)
            }
        }
        refreshImagesSize()
    }

    override fun onClickDeleteNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        // Removing the same index from both lists keeps them parallel.
        snpl_add_photos.removeItem(position)
        mAllImgs.removeAt(position)
        refreshImagesSize()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled pick, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            data?.let {
                BGAImage.setImageLoader(CustomBGAGlideImageLoader())
                val selectList = PictureSelector.obtainMultipleResult(data)
                val arrayList = arrayListOf<String>()
                // Each realPath goes both into this batch for the layout and onto mAllImgs, so the
                // two lists stay in step.
                selectList.forEach {
                    arrayList.add(it.realPath)
                    mAllImgs.add(it.realPath)
                }
                snpl_add_photos.addMoreData(arrayList)
                refreshImagesSize()
            }
        }
    }

    // Counter out of the nine-photo cap; for example, three photos show "3/9".
    private fun refreshImagesSize() {
        tv_image_size.text =
            snpl_add_photos.itemCount.toString() + "/" + 9
    }

    // On upload failure the report is not sent, and the button stays disabled.
    override fun uploadFail(message: String?) {
        toastError(message)
    }

    // Second half of the with-photos path: the uploaded URLs are attached, then the report is
    // sent.
    override fun uploadSuccess(urls: ArrayList<String>) {
        complainBean.imageList = urls
        //上传举报信息
        mPresenter.complaint(complainBean)
    }

    // After success the screen closes through the back action.
    override fun complaintSucceed() {
        toastShow("举报成功")
        onBackPressed()
    }

    // Only a tap on view_click changes the choice: the item is marked, its title becomes the
    // reason, and submit is enabled.
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val item = adapter.getItem(position) as ComplainBean
        if (view.id == R.id.view_click) {
            mAdapter.setSelect(item)
            complainBean.reason = item.title
            tv_toolbar_right.isEnabled = true
        }
    }
}
