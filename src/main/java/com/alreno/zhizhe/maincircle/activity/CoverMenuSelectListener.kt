/*
 * Dispatches the full cover menu by matching the chosen label text. The labels here must stay
 * identical to the list built in CoverClickListener, because an unmatched label does nothing.
 */
package com.alreno.zhizhe.maincircle.activity

import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.mainmine.activity.ChooseCoverActivity
import com.alreno.zhizhe.utils.FileUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PictureSelectorUtls

internal class CoverMenuSelectListener(private val owner: CoverClickListener) : OnSelectListener {

    override fun onSelect(position: Int, text: String?) {
        when (text) {
            "从手机相册选择" -> {
                // Crops to 375 by 188 and passes the activity's mRequestCode, so the activity's
                // result handling has to recognise that code.
                PictureSelectorUtls.chooseAndCropImage(owner.activity.mActivity, 375, 188, owner.activity.mRequestCode)
            }
            "从默认图库选择" -> {
                // The cover chosen from the default gallery comes back to the activity under
                // mChooseCoverCode.
                ChooseCoverActivity.launchActivity(owner.activity.mActivity, owner.activity.mChooseCoverCode)
            }
            "保存背景图" -> {
                // The download callback uses the OCR SDK's OnResultListener type. Success shows a
                // toast and logs the saved path; an error only shows a toast.
                FileUtils.saveUrlToPhone(owner.activity.mActivity, owner.activity.mCircleBean!!.coverImg, object : OnResultListener<String> {

                    override fun onResult(filePath: String) {
                        owner.activity.toastShow("保存成功")
                        LogCat.e("---> 保存成功 路径： $filePath")
                    }

                    override fun onError(error: OCRError) {
                        owner.activity.toastShow("保存失败，请稍后再试")
                    }

                })
            }
        }

    }

}
