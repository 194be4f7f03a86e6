/*
 * Runs an identity certification form where the user enters a title, a statement and up to nine
 * photos, then submits them. A CertificationBean passed in the intent preloads the id, texts and
 * images through initData. Picks, deletes and drags keep mAllImgs in the same order as the
 * nine-photo layout. After each change, refreshImagesSize and refreshState update the counter and
 * the submit button. On submit, the listed images are uploaded through UploadImageUtils first, and
 * only the returned URLs reach the presenter; uploadCertificationSucceed then closes the screen.
 */
package com.alreno.zhizhe.mainmine.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.bingoogolapple.photopicker.imageloader.BGAImage
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.luck.picture.lib.PictureSelector
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CertificationBean
import com.alreno.zhizhe.bean.RequestCertificationBean
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mainfind.activity.PhotosViewActivity
import com.alreno.zhizhe.mainmine.presenter.IdentityPresenter
import com.alreno.zhizhe.mainmine.view.IdentityView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.ninephotolayout.CustomBGAGlideImageLoader

class IdentityActivity : MvpActivity<IdentityPresenter>(), IdentityView, BGASortableNinePhotoLayout.Delegate {

    companion object {
        /**
         * Starting without a bean leaves id at 0 and the form empty.
         */
        fun launchActivity(activity: Activity) = startActivity(activity, IdentityActivity::class.java) {}
        /**
         * The bean goes under the key "bean", which initData reads back.
         */
        fun launchActivity(activity: Activity, bean: CertificationBean) = startActivity(activity, IdentityActivity::class.java) {
            it.putExtra("bean", bean)
        }
    }

    /**
     * Holds the image paths in the same order as the photo layout, and is sent as the request's
     * image list.
     */
    var mAllImgs = arrayListOf<String>()
    /**
     * Passed to the picture chooser and matched again in onActivityResult, so only this screen's
     * picks are added.
     */
    private val mAddRequestCode = 0x10b9
    /**
     * Id of the certification being edited; it stays 0 unless an intent carried a bean.
     */
    var id = 0L

    override fun createPresenter() = IdentityPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity)
        initToolBar("身份认证")
        findViewById<TextView>(R.id.tv_toolbar_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_toolbar_right).setTextColor(ContextCompat.getColor(this, R.color.color_black1))
        findViewById<TextView>(R.id.tv_toolbar_right).text = "管理"
        // Runs before refreshState so the submit button reflects any preloaded texts and images.
        initData(intent)
        refreshState()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent with a bean replaces the form contents; one without a bean leaves them as
        // they are.
        initData(intent)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the screen leaves as soon as no user is logged in.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        }
    }


    private fun initData(intent: Intent?) {
        intent?.let {
            // With no bean, initData returns here and leaves the fields and photos untouched.
            val obj: Any = it.getSerializableExtra("bean") ?: return
            val data = obj as CertificationBean
            id = data.id
            findViewById<EditText>(R.id.et_identity).setText(data.title)
            findViewById<EditText>(R.id.et_state).setText(data.content)
            // Remove the photos already shown before loading the bean's images
            while (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).itemCount > 0) {
                // Removes the last item until the layout is empty, so the bean's images replace
                // the old ones instead of being appended.
                findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).removeItem(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).itemCount - 1)
            }
            BGAImage.setImageLoader(CustomBGAGlideImageLoader())
            val imgs = arrayListOf<String>()
            imgs.addAll(data.imageList)
            // Resets mAllImgs to the bean's images so the list and the layout start equal.
            mAllImgs.clear()
            imgs.forEach {
                mAllImgs.add(it)
            }
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).addMoreData(imgs)
            refreshImagesSize()
        }

    }


    private fun refreshState() {
        // Enabled only when both trimmed texts are non-empty and at least one image exists; a
        // title of "  " trims to empty and keeps it disabled.
        findViewById<TextView>(R.id.tv_request_certification).isEnabled = findViewById<EditText>(R.id.et_identity).text.toString().trim().length > 0 && findViewById<EditText>(R.id.et_state).text.toString().trim().length > 0 && mAllImgs.size > 0

    }

    override fun setListener() {
        super.setListener()
        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).setDelegate(this)

        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            // Ignores repeated quick taps so the manage screen opens once.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            startActivity(mActivity, IdentityManageActivity::class.java) {}
        }

        findViewById<TextView>(R.id.tv_request_certification).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val bean = RequestCertificationBean()
            bean.content = findViewById<EditText>(R.id.et_state).text.toString().trim()
            bean.id = id
            bean.imageList = mAllImgs
            bean.title = findViewById<EditText>(R.id.et_identity).text.toString().trim()
            // With no images the request goes straight to the presenter; otherwise the upload must
            // finish first.
            if (bean.imageList.isEmpty()) {
                mPresenter.uploadCertification(bean)
            } else {
                UploadImageUtils.uploadImageWithDialogs(bean.imageList, supportFragmentManager, object : OSSUploadImageDialog.OSSUploadListener {
                    override fun uploadFail(message: String) {
                        // On upload failure only a toast appears and nothing is submitted.
                        toastShow(message)
                    }

                    override fun uploadSuccess(urls: ArrayList<String>) {
                        // The uploaded URLs replace the image paths before the request is sent.
                        bean.imageList = urls
                        mPresenter.uploadCertification(bean)
                    }

                })
            }
        }

        findViewById<EditText>(R.id.et_identity).afterTextChanged {
            // Shows the trimmed length against 8; for example, " ab " shows 2/8. This handler only
            // displays the count.
            findViewById<TextView>(R.id.tv_identity_num).text = "${findViewById<EditText>(R.id.et_identity).text.toString().trim().length}/8"
            refreshState()
        }

        findViewById<EditText>(R.id.et_state).afterTextChanged {
            // Same counter for the statement, measured against 1000.
            findViewById<TextView>(R.id.tv_state_num).text = "${findViewById<EditText>(R.id.et_state).text.toString().trim().length}/1000"
            refreshState()
        }
    }

    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        // Taps are ignored when the layout reports no models; otherwise a copy of the models opens
        // in the viewer at the tapped position.
        if (!models.isNullOrEmpty()) {
            val imgs = arrayListOf<String>()
            imgs.addAll(models)
            PhotosViewActivity.launchActivity(mActivity, position, imgs)
        }
    }

    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
        // The picker opens only after the storage permission is granted.
        PermissionsUtils.requestPermissions(this@IdentityActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, object : PermissionsCallback {
            override fun requestPermissionsSucceed() {
                // The limit is the free slots; with 4 photos shown, up to 5 more can be chosen.
                PictureSelectorUtls.choosePictureOrVideo(mActivity as Activity, 9 - findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).itemCount, mAddRequestCode)
            }
        })
    }

    private fun refreshImagesSize() {
        findViewById<TextView>(R.id.tv_about_num).text = "${findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).itemCount}/9"
        refreshState()
    }


    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {
        val l = mAllImgs.size
        if (models != null) {
            // mAllImgs takes the layout's new order only when both lists have the same size;
            // otherwise it stays as it is.
            if (l == models.size) {
                mAllImgs.clear()
                models.forEach {
                    mAllImgs.add(it)
                }
            }
        }
        refreshImagesSize()
    }

    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        // Removes the same position from the layout and from mAllImgs so the two stay aligned.
        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).removeItem(position)
        mAllImgs.removeAt(position)
        refreshImagesSize()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this screen's own request code that carries data is
        // handled.
        if (resultCode == Activity.RESULT_OK && requestCode == mAddRequestCode && data != null) {
            BGAImage.setImageLoader(CustomBGAGlideImageLoader())
            val imgs = PictureSelector.obtainMultipleResult(data)
            val snr = arrayListOf<String>()
            imgs.forEach {
                // Each pick's realPath goes to the end of both lists, matching how addMoreData
                // appends to the layout.
                snr.add(it.realPath)
                mAllImgs.add(it.realPath)
            }
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_add_photos).addMoreData(snr)
            refreshImagesSize()
        }
    }

    override fun uploadCertificationSucceed() {
        // After the success toast, the screen closes.
        toastShow("提交成功，等待审核")
        onBackPressed()

    }

}
