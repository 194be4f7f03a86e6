/*
 * Handles the save-only cover menu shown when roleType is 0. Choosing save downloads the circle's
 * coverImg to the device and reports the outcome with a toast.
 */
package com.alreno.zhizhe.maincircle.activity

import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.utils.FileUtils
import com.alreno.zhizhe.utils.LogCat

internal class CoverSaveSelectListener(private val owner: CoverClickListener) : OnSelectListener {

    override fun onSelect(position: Int, text: String?) {
        // Matching is by label text, which must equal the single entry CoverClickListener puts in
        // the list; any other text is ignored.
        when (text) {
            "保存背景图" -> {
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
