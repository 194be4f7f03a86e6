/*
 * A bottom dialog with two horizontal rows of MoreDialogBean items: share targets and dynamic
 * actions. The factories pack both lists into the arguments, and initLayoutView unpacks them into
 * fields. initData then builds one adapter per list, wires the taps and attaches each adapter to
 * its RecyclerView. A tap on any item or on cancel reports to the optional listener and then
 * dismisses, unless isFastClick rejects it.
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

class ShareAndMoreDialog : BaseBottomDialog() {

    companion object {

        const val SHARE_DATA = "shareData"
        const val DYNAMIC_DATA = "dynamicData"

        /**
         * This overload fills the share row from ShareUtils.getShareThirdPartyBeans(), so callers
         * supply only the dynamic row.
         */
        fun launchDialog(dynamicData: ArrayList<MoreDialogBean>): ShareAndMoreDialog {
            val dialog = ShareAndMoreDialog()
            val bundle = Bundle()
            bundle.putSerializable(SHARE_DATA, ShareUtils.getShareThirdPartyBeans())
            bundle.putSerializable(DYNAMIC_DATA, dynamicData)
            dialog.arguments = bundle
            return dialog
        }

        fun launchDialog(shareData: ArrayList<MoreDialogBean>, dynamicData: ArrayList<MoreDialogBean>): ShareAndMoreDialog {
            val dialog = ShareAndMoreDialog()
            val bundle = Bundle()
            bundle.putSerializable(SHARE_DATA, shareData)
            bundle.putSerializable(DYNAMIC_DATA, dynamicData)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Both lists start empty and stay empty when their argument key is absent, so a row can render
     * with no items.
     */
    private var shareData: ArrayList<MoreDialogBean> = arrayListOf()

    private var dynamicData: ArrayList<MoreDialogBean> = arrayListOf()

    private lateinit var shareAdapter: MoreDialogAdapter
    private lateinit var dynamicAdapter: MoreDialogAdapter

    /**
     * The listener is held only in this field, not in the arguments, so a dialog rebuilt by the
     * system has none, and its taps just dismiss.
     */
    private var mListener: ShareDialogClickListener? = null

    fun setSelectListener(listener: ShareDialogClickListener) {
        this.mListener = listener
    }

    override fun initLayoutView(): Int {
        if (null != arguments) {
            // The cast checks only for ArrayList, because the element type is erased. Anything
            // else stored under the key throws ClassCastException.
            arguments?.getSerializable(SHARE_DATA)?.let {
                shareData = it as ArrayList<MoreDialogBean>
            }

            arguments?.getSerializable(DYNAMIC_DATA)?.let {
                dynamicData = it as ArrayList<MoreDialogBean>
            }
        }
        return R.layout.dialog_plaza_item_more
    }

    override fun initData() {
        shareAdapter = MoreDialogAdapter(shareData)
        shareAdapter.setOnItemClickListener { _, _, position ->
            if (ZhiZheUtils.isFastClick())
                return@setOnItemClickListener
            mListener?.onClickShareType(shareAdapter.getItem(position))
            dismissAllowingStateLoss()
        }
        dynamicAdapter = MoreDialogAdapter(dynamicData)
        dynamicAdapter.setOnItemClickListener { _, _, position ->
            if (ZhiZheUtils.isFastClick())
                return@setOnItemClickListener
            // Dynamic items go through the same onClickShareType as share items, so the listener
            // must tell them apart by the bean itself.
            mListener?.onClickShareType(dynamicAdapter.getItem(position))
            dismissAllowingStateLoss()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_share).adapter = shareAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic).adapter = dynamicAdapter

        // Each row scrolls horizontally in normal (not reversed) order.
        requireView().findViewById<RecyclerView>(R.id.rv_share).layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic).layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        // These pass the same lists that were already given to the constructors.
        shareAdapter.setNewInstance(shareData)
        dynamicAdapter.setNewInstance(dynamicData)
    }

    override fun setListener() {
        requireView().findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener
            // Cancel reports onCancel before dismissing, so the listener runs while the dialog is
            // still attached.
            mListener?.onCancel()
            dismissAllowingStateLoss()
        }
    }
}
