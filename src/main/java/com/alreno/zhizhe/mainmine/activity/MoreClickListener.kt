/*
 * Handles a click on the user home page by showing a bottom popup of cover-image actions, chosen
 * by whether the shown profile belongs to the signed-in user. Both branches read mUserInfo from
 * the activity, so it must be loaded before a click arrives. The popup hands back the chosen label
 * as text, and the handlers match on that text, so each label given to SmartBottomPopupView must
 * stay identical to its when branch. Saving goes through FileUtils.saveUrlToPhone and reports the
 * outcome by toast, while replacing the cover starts a picker tagged with one of the activity's
 * request codes.
 */
package com.alreno.zhizhe.mainmine.activity

import android.view.View
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.utils.FileUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.SmartBottomPopupView

class MoreClickListener(private val activity: UserHomePageActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that isFastClick reports as too quick are ignored, so a rapid double tap does not
        // open two popups.
        if (ZhiZheUtils.isFastClick())
            return

        // mUserInfo is force-unwrapped, so a click before the profile is set throws a
        // NullPointerException.
        val id = activity.mUserInfo!!.id
        val userId = UserUtil.getUserId()
        // A null id from UserUtil counts the same as a different user, so that case also gets the
        // save-only popup.
        if (userId == null || id != userId) {
            // Someone else's page: the cover can only be saved
            XPopup.Builder(activity.mActivity).asCustom(SmartBottomPopupView(activity.mActivity, arrayListOf("保存背景图"),
                    object : OnSelectListener {
                        override fun onSelect(position: Int, text: String?) {
                            when {
                                "保存背景图" == text -> {
                                    // The ?.let skips saving if mUserInfo became null while the
                                    // popup was open.
                                    activity.mUserInfo?.let {
                                        FileUtils.saveUrlToPhone(activity.mActivity, it.cover,
                                                object : OnResultListener<String> {
                                                    override fun onResult(filePath: String?) {
                                                        activity.toastShow("保存成功")
                                                        LogCat.e("---> 保存成功 路径： $filePath")
                                                    }

                                                    // The error arrives through the OCR SDK's listener
                                                    // type that saveUrlToPhone takes; its details are
                                                    // ignored and only a generic toast is shown.
                                                    override fun onError(error: OCRError?) {

                                                        activity.toastShow("保存失败，请稍后再试")
                                                    }
                                                })
                                    }
                                }
                                else -> {

                                }
                            }
                        }
                    }
            )).show()
        } else {
            // The owner's own page offers replacing the cover from the phone album or the built-in
            // cover list, besides saving it.
            XPopup.Builder(activity.mActivity).asCustom(SmartBottomPopupView(activity.mActivity, arrayListOf("从手机相册选择", "从默认图库选择", "保存背景图"),
                    object : OnSelectListener {
                        override fun onSelect(position: Int, text: String?) {
                            when {
                                "从手机相册选择" == text -> {
                                    // Opens the picker with a 335 by 168 crop, and its result
                                    // comes back tagged with activity.mRequestCode.
                                    PictureSelectorUtls.chooseAndCropImage(activity.mActivity, 335, 168, activity.mRequestCode)
                                }
                                "从默认图库选择" == text -> {
                                    // Uses a separate request code, mChooseCoverCode, so the
                                    // activity can tell this result apart from a cropped album
                                    // photo.
                                    ChooseCoverActivity.launchActivity(activity.mActivity, activity.mChooseCoverCode)
                                }
                                "保存背景图" == text -> {
                                    // Same save path as in the visitor popup; both copies must be
                                    // changed together to keep them alike.
                                    activity.mUserInfo?.let {
                                        FileUtils.saveUrlToPhone(activity.mActivity, it.cover,
                                                object : OnResultListener<String> {
                                                    override fun onResult(filePath: String?) {
                                                        activity.toastShow("保存成功")
                                                        LogCat.e("---> 保存成功 路径： $filePath")
                                                    }

                                                    override fun onError(error: OCRError?) {

                                                        activity.toastShow("保存失败，请稍后再试")
                                                    }
                                                })
                                    }
                                }
                                else -> {

                                }
                            }
                        }
                    }
            )).show()
        }
    }
}
