/*
 * Shows and edits the basic settings of one circle, whose id arrives in the intent. onCreate reads
 * the id and closes the screen when it is missing. onResume asks the presenter for the circle's
 * details and switch settings, and the presenter's success callbacks fill the views and keep the
 * loaded circle in mCircleBean. Rows either open an editing screen with that bean or send one
 * switch, toggled, to the presenter. A new avatar is picked and cropped, returned through
 * onActivityResult, uploaded, saved with updateCircle, and then shown by updateCircleSucceed.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.RequestCircleSwitchSettingBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.bean.event.UpdataCircleSetting
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.maincircle.presenter.CircleSettingPresenter
import com.alreno.zhizhe.maincircle.view.CircleSettingView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.CardRoundedImageView

import com.lxj.xpopup.XPopup

import org.greenrobot.eventbus.EventBus

class CircleSimpleSettingActivity : MvpActivity<CircleSettingPresenter>(), CircleSettingView {

    override fun createPresenter(): CircleSettingPresenter = CircleSettingPresenter(this)

    /**
     * Stays null until getCircleDetailsSucceed runs, so the name, description, push-text and price
     * rows do nothing when tapped before the details arrive.
     */
    private var mCircleBean: CircleBean? = null

    companion object {
        /**
         * Puts the id under "circleId", the same key initData reads; an id of 0 makes the new
         * screen finish at once.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(CircleSimpleSettingActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }
    }

    var mCircleId = 0L
    /**
     * Passed to the picker on an avatar tap and checked again in onActivityResult, so the two must
     * match for the chosen image to be handled.
     */
    private val mRequestCode = 5191

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_simple_setting)
        initToolBar("基本设置")
        val intent = intent
        initData(intent)
    }

    /**
     * Runs on every resume, so values changed in the child editing screens show up again when the
     * user comes back here.
     */
    private fun onRefresh() {
        mPresenter.getCircleDetail(mCircleId, "")
        mPresenter.getCircleSetting(mCircleId)
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    //获取传递过来的信息
    private fun initData(intent: Intent) {
        mCircleId = intent.getLongExtra("circleId", 0L)
        // 0 is also the default of getLongExtra, so both a missing extra and an explicit id of 0
        // end the screen here.
        if (mCircleId == 0L) {
            finish()
            return
        }
    }

    override fun setListener() {
        super.setListener()


        findViewById<LinearLayout>(R.id.view_circle_avatar).setOnClickListener {
            // Each row starts with this isFastClick check, so rapid repeated taps do not open a
            // screen twice or send duplicate requests.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // The picked and cropped image comes back through onActivityResult under mRequestCode.
            PictureSelectorUtls.chooseAndCropImage(this, 1, 1, mRequestCode)
        }
        findViewById<LinearLayout>(R.id.view_circle_name).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mCircleBean?.run {
                SettingCircleNameActivity.launchActivity(this@CircleSimpleSettingActivity, this)
            }
        }
        findViewById<LinearLayout>(R.id.view_circle_description).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mCircleBean?.run {
                SettingCircleDescriptionActivity.launchActivity(
                    this@CircleSimpleSettingActivity,
                    this
                )
            }
        }
        findViewById<LinearLayout>(R.id.view_circle_push_text).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mCircleBean?.run {
                SettingCirclePushTextActivity.launchActivity(
                    this@CircleSimpleSettingActivity,
                    this
                )
            }
        }
        findViewById<ConstraintLayout>(R.id.view_circle_price).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mCircleBean?.run {
                // The price screen gets a fresh request bean that carries only the circle id, not
                // the other fields of the loaded circle.
                val item = RequestUpdateCircleBean()
                item.id = this.id
                SettingCircleActivity.launchActivity(this@CircleSimpleSettingActivity, item)
            }
        }

        // Sends the opposite of the box's current state as the new value for setting type 1; the
        // box itself is not changed here and only changes when getCircleSettingSucceed sets it.
        findViewById<LinearLayout>(R.id.view_1).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mPresenter.setCircleSetting(
                RequestCircleSwitchSettingBean(
                    mCircleId,
                    !findViewById<CheckBox>(R.id.cb_open_1).isChecked,
                    1
                )
            )
        }
        findViewById<LinearLayout>(R.id.view_2).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mPresenter.setCircleSetting(
                RequestCircleSwitchSettingBean(
                    mCircleId,
                    !findViewById<CheckBox>(R.id.cb_open_2).isChecked,
                    2
                )
            )
        }
        findViewById<LinearLayout>(R.id.view_3).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mPresenter.setCircleSetting(
                RequestCircleSwitchSettingBean(
                    mCircleId,
                    !findViewById<CheckBox>(R.id.cb_open_3).isChecked,
                    3
                )
            )
        }
        findViewById<LinearLayout>(R.id.view_4).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Setting type 4 is asymmetric: if it is on, switching it off is sent at once with
            // false, but switching it on first needs the user to confirm in a dialog.
            if (findViewById<CheckBox>(R.id.cb_open_4).isChecked) {
                mPresenter.setCircleSetting(
                    RequestCircleSwitchSettingBean(
                        mCircleId,
                        false,
                        4
                    )
                )
            } else {
                val dialogBean =
                    BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2).apply {
                        title = "设为私密圈子"
                        content = "私密圈子不加入任何排行榜，也不会出现在任何推荐位里；用户需要先申请才能加入私密圈子。"
                    }

                // With outside touches disabled, the dialog closes only through its own buttons,
                // and cancelling sends nothing.
                XPopup.Builder(mActivity).dismissOnTouchOutside(false)
                    .asCustom(BaseDialogForAndroidCenterPopup(mActivity,
                        dialogBean,
                        object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                            override fun onSelect(input1: String, input2: String) {
                                // Reads the box again when the user confirms; because it was
                                // unchecked when the dialog opened, this normally sends true for
                                // type 4.
                                mPresenter.setCircleSetting(
                                    RequestCircleSwitchSettingBean(
                                        mCircleId,
                                        !findViewById<CheckBox>(R.id.cb_open_4).isChecked,
                                        4
                                    )
                                )
                            }

                            override fun onCancel() {
                            }
                        })).show()
            }

        }

    }

    override fun getCircleSettingSucceed(data: List<CircleSwitchSettingBean>) {


        data.forEach {
            // Types other than 1 to 4 are ignored, and a type missing from the list leaves its box
            // as it was, e.g. a list with only type 2 updates just cb_open_2.
            when (it.settingType) {
                1 -> findViewById<CheckBox>(R.id.cb_open_1).isChecked = it.settingSwitch
                2 -> findViewById<CheckBox>(R.id.cb_open_2).isChecked = it.settingSwitch
                3 -> findViewById<CheckBox>(R.id.cb_open_3).isChecked = it.settingSwitch
                4 -> findViewById<CheckBox>(R.id.cb_open_4).isChecked = it.settingSwitch
            }
        }
        // Posted after the boxes are set, so other subscribers receive the same list that the
        // screen now shows.
        EventBus.getDefault().post(UpdataCircleSetting(data))


    }

    override fun getCircleDetailsSucceed(bean: CircleBean) {
        // Kept so the editing rows can pass the whole circle to their screens.
        mCircleBean = bean
        ImageLoadUtils.loadImage(
            bean.avatar,
            findViewById<CardRoundedImageView>(R.id.iv_circle_avatar)
        )
        findViewById<TextView>(R.id.tv_circle_name).apply {
            text = bean.title
        }

    }

    /**
     * Only swaps the displayed image; mCircleBean keeps its old avatar until the next onResume
     * reloads the details.
     */
    override fun updateCircleSucceed(avatar: String) {
        ImageLoadUtils.loadImage(
            avatar,
            findViewById<CardRoundedImageView>(R.id.iv_circle_avatar)
        )
    }

    /**
     * Wraps the single path in a list for the upload helper; on success only the first returned
     * URL is used, and an empty result sends no update.
     */
    private fun uploadImages(imageUrl: String) {

        val files = arrayListOf<String>()
        files.add(imageUrl)
        UploadImageUtils.uploadImageWithDialogs(
            files,
            supportFragmentManager,
            object : OSSUploadImageDialog.OSSUploadListener {
                override fun uploadSuccess(urls: java.util.ArrayList<String>) {
                    if (urls.isNotEmpty()) {
                        val item = RequestUpdateCircleBean()
                        // Uses mCircleId rather than mCircleBean, so the avatar can be saved even
                        // if the details have not loaded yet.
                        item.id = mCircleId
                        item.avatar = urls[0]
                        mPresenter.updateCircle(item)
                    }
                }

                override fun uploadFail(message: String) {
                    toastError(message)
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with another request code, or a cancelled pick, are left to the base class only.
        if (resultCode == Activity.RESULT_OK && requestCode == mRequestCode) {
            data?.let {
                val list: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(it)
                // Takes the crop output path of the first selected item, since the picker is used
                // here for a single image.
                val filePath = list[0].cutPath
                LogCat.e("选择的图片Url = $filePath")
                uploadImages(filePath)

            }
        }
    }


}
