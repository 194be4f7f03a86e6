/*
 * A bottom dialog with one horizontal row of MoreDialogBean share targets and a cancel button. The
 * factories put the list in the arguments, and initLayoutView reads it back before the layout id
 * is returned. initData builds the adapter, routes item taps to onClickShareType and dismisses.
 * Cancel reports onCancel and dismisses.
 */
package com.alreno.zhizhe.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.MoreDialogAdapter
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.ZhiZheUtils

class ShareDialog : BaseBottomDialog() {

    companion object {
        const val SHARE_DATA = "shareData"

        /**
         * With no list given, the row shows ShareUtils.getShareThirdPartyBeans().
         */
        fun launchDialog(): ShareDialog {
            val dialog = ShareDialog()
            val bundle = Bundle()
            bundle.putSerializable(SHARE_DATA, ShareUtils.getShareThirdPartyBeans())
            dialog.arguments = bundle
            return dialog
        }

        fun launchDialog(shareData: ArrayList<MoreDialogBean>): ShareDialog {
            val dialog = ShareDialog()
            val bundle = Bundle()
            bundle.putSerializable(SHARE_DATA, shareData)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * This stays empty if the argument is missing or null, which gives an empty row.
     */
    private var shareData: java.util.ArrayList<MoreDialogBean> = arrayListOf()

    private lateinit var shareAdapter: MoreDialogAdapter

    private var mListener: ShareDialogClickListener? = null

    fun setSelectListener(listener: ShareDialogClickListener) {
        this.mListener = listener
    }

    override fun initLayoutView(): Int {
        if (null != arguments) {
            arguments?.getSerializable(SHARE_DATA)?.let {
                // Only the ArrayList type is checked at run time, so a value of another type under
                // this key throws.
                shareData = it as ArrayList<MoreDialogBean>
            }
        }
        return R.layout.dialog_plaza_item_share
    }

    override fun initData() {
        shareAdapter = MoreDialogAdapter(shareData)
        shareAdapter.setOnItemClickListener { _, _, position ->
            if (ZhiZheUtils.isFastClick())
                return@setOnItemClickListener
            mListener?.onClickShareType(shareAdapter.getItem(position))
            dismissAllowingStateLoss()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_share).adapter = shareAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_share).layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        // This passes the same list that was already handed to the constructor.
        shareAdapter.setNewInstance(shareData)
    }

    override fun setListener() {
        requireView().findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener
            mListener?.onCancel()
            // The listener is not stored in the arguments; if it is null, cancel only dismisses.
            dismissAllowingStateLoss()
        }
    }
}
