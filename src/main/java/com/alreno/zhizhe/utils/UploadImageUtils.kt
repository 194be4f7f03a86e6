package com.alreno.zhizhe.utils

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alreno.zhizhe.dialog.OSSUploadImageDialog

/**
 * 上传图片到 OSS：显示上传弹窗（OSSAction 3），凭证与 endpoint 由后端下发
 */
object UploadImageUtils {

    @JvmStatic
    fun uploadImageWithDialog(path: String, fm: FragmentManager, listener: OSSUploadImageDialog.OSSUploadListener) =
        uploadImageWithDialogs(listOf(path), fm, listener)

    /** Local paths are uploaded in order; paths starting with "http" are passed through as they are. */
    @JvmStatic
    fun uploadImageWithDialogs(paths: List<String>, fm: FragmentManager, listener: OSSUploadImageDialog.OSSUploadListener) {
        val dialog = OSSUploadImageDialog()
        dialog.arguments = Bundle().apply {
            putInt("OSSAction", 3)
            putStringArrayList("photoList", ArrayList(paths))
        }
        dialog.setUploadListener(listener)
        dialog.show(fm, "OSSUploadImageDialog")
    }
}
