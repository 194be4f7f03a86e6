/*
 * Shows and edits the logged-in user's profile: it loads the user's info from the API and fills
 * the avatar, name, gender, sign, birthday and certification rows. Each row opens its own editing
 * screen, passing the current value when one has been loaded. The avatar row runs a crop picker.
 * Its result is uploaded through the OSS dialog, and the returned URL is sent as a profile update.
 * On success an UpdateUserDataEvent is posted, and this activity's EventBus subscriber reloads the
 * profile, so the screen shows the new avatar.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.luck.picture.lib.PictureSelector
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.bean.event.UpdateUserDataEvent
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalDataActivity : BaseActivity(), IBasePresenter {
    /**
     * Latest profile from getUserInfo. It stays null until the first fetch succeeds, so rows
     * clicked before then open their screens without an extra.
     */
    var mBean: UserInfo? = null
    /**
     * Request code passed to the crop picker and matched in onActivityResult to recognise its
     * result.
     */
    private val mRequestCode = 5131

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_data)
        // Registered before the first load so update events are received; onDestroy unregisters.
        EventBus.getDefault().register(this)
        initToolBar("个人资料")

        onRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a logout done on another screen closes this one when the
        // user comes back.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        }
    }

    /**
     * MAIN thread mode lets onRefresh touch views directly. The event is posted by
     * changeUserAvatar and by any other code that posts UpdateUserDataEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateUserDataEvent) {
        onRefresh()
    }

    private fun onRefresh() {
        // Fetches the profile by the stored user id; each emitted UserInfo goes to
        // getMyInfoSucceed, and the subscription is registered with addSubscription.
        mDisposable = AppClient.getAPIService().getUserInfo(UserUtil.getUserId())
            .compose(BaseRxJava.io_main())
            .compose(BaseRxJava.handleResult())
            .subscribeWith(object : BaseSubscriber<UserInfo>(this@PersonalDataActivity) {
                override fun onNext(data: UserInfo) {
                    getMyInfoSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    private fun getMyInfoSucceed(data: UserInfo) {
        // Cached so the click handlers can prefill the editing screens.
        mBean = data
        ImageLoadUtils.loadImage(data.avatar, findViewById<RoundedImageView>(R.id.iv_user_avatar))
        findViewById<TextView>(R.id.tv_user_name).text = data.name
        // Gender codes map as 1 to male and 2 to female; any other value, for example 0, shows the
        // undisclosed label.
        findViewById<TextView>(R.id.tv_user_sex).text = when (data.gender) {
            1 -> "男"
            2 -> "女"
            else -> "保密"
        }
        findViewById<TextView>(R.id.tv_user_sign).text = data.sign
        findViewById<TextView>(R.id.tv_user_birthday).text = data.birth
        findViewById<TextView>(R.id.tv_user_certification).text = when {
            // An empty certification list shows a not-certified message instead of
            // userCertificationContent.
            data.certificationList.isEmpty() -> "你还没有认证"
            else -> data.userCertificationContent
        }
    }

    override fun setListener() {
        super.setListener()
        findViewById<LinearLayout>(R.id.view_user_avater).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // The cropped image comes back through onActivityResult under mRequestCode.
            PictureSelectorUtls.chooseAndCropImage(
                this@PersonalDataActivity,
                1, 1, mRequestCode
            )
        }
        findViewById<LinearLayout>(R.id.view_user_name).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mActivity.startActivity(SettingUserNameActivity::class.java) {
                // it is the Intent being built and it1 the cached profile; the extra is added only
                // after a successful load.
                mBean?.let { it1 -> it.putExtra("userName", it1.name) }
            }
        }
        findViewById<LinearLayout>(R.id.view_user_sex).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mActivity.startActivity(SettingUserGenderActivity::class.java) {
                mBean?.let { it1 -> it.putExtra("gender", it1.gender) }
            }
        }
        findViewById<LinearLayout>(R.id.view_user_birthday).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // The birthday screen receives no current value.
            mActivity.startActivity(SettingUserBirthdayActivity::class.java) {
            }
        }
        findViewById<LinearLayout>(R.id.view_user_sign).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mActivity.startActivity(SettingUserSignActivity::class.java) {
                mBean?.let { it1 -> it.putExtra("sign", it1.sign) }
            }
        }
        findViewById<LinearLayout>(R.id.view_user_certification).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            IdentityActivity.launchActivity(mActivity)
        }
    }

    private fun uploadImages(imageUrl: String) {
        val localFiles = ArrayList<String>()
        // The uploader takes a list, so the single picked path is wrapped in one.
        localFiles.add(imageUrl)
        UploadImageUtils.uploadImageWithDialogs(
            localFiles,
            supportFragmentManager,
            object : OSSUploadImageDialog.OSSUploadListener {
                override fun uploadFail(message: String) {
                    toastShow("更换失败")
                }

                override fun uploadSuccess(urls: ArrayList<String>) {
                    // Only the first uploaded URL is used; an empty result changes nothing.
                    if (urls.isNotEmpty()) {
                        LogCat.e("---> 上传头像成功，url=${urls[0]}")
                        changeUserAvatar(urls[0])
                    }
                }
            })
    }

    private fun changeUserAvatar(avatar: String) {
        // Only the avatar is set on the DTO.
        val dto = UserDto().apply {
            this.avatar = avatar
        }
        mDisposable = AppClient.getAPIService().updateUserInfo(dto)
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<UserDto>(this@PersonalDataActivity) {
                override fun onNext(data: UserDto) {
                    // Caches the new avatar under "img_url". The posted event reaches this
                    // activity's own subscriber, which calls onRefresh and reloads the displayed
                    // avatar.
                    SharedPreferencesUtil.saveData("img_url", dto.avatar)
                    EventBus.getDefault().post(UpdateUserDataEvent())
                }
            })
        addSubscription(mDisposable)
    }

    override fun onDestroy() {
        // The check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks return without any upload.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            mRequestCode -> {
                if (data == null) return
                val selectList = PictureSelector.obtainMultipleResult(data)
                // cutPath is the cropped file's path, and only the first selection is used.
                val selectImage = selectList[0].cutPath
                LogCat.e("选择的图片Url = $selectImage")
                uploadImages(selectImage)
            }
        }
    }
}
