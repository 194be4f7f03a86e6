/*
 * Bottom sheet that shows tags as check boxes in a flex layout and reports the first one the user
 * toggles. newInstance stores the list as the "data" argument. initData reads the list back,
 * inflates one item per tag and wires each box to update that tag's isSelect, notify mListener and
 * close the dialog. The cancel text only closes it.
 */
package com.alreno.zhizhe.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ZhiZheUtils
import java.util.ArrayList

class PlazaUnconcernDialog : BaseBottomDialog() {

    /**
     * Stays empty when no arguments are set, so initData then adds no items.
     */
    private var mData = arrayListOf<TagBean>()

    var mListener: ResultListener<TagBean>? = null

    companion object {
        fun newInstance(data: ArrayList<TagBean>): PlazaUnconcernDialog {
            val dialog = PlazaUnconcernDialog()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initLayoutView(): Int = R.layout.dialog_plaza_item_unconcern

    override fun initData() {
        arguments?.let {
            val data = it.getSerializable("data")
            // dismiss() does not return from initData, so the loop below still runs, but over the
            // empty default list.
            if (data == null) {
                LogCat.e("不感兴趣dialog没传入数据")
                dismiss()
            } else {
                data as ArrayList<TagBean>
                mData = data
            }
        }

        mData.forEachIndexed { index, _ ->
            val layout =
                LayoutInflater.from(activity).inflate(R.layout.item_select_tag, null) as ViewGroup

            layout.findViewById<CheckBox>(R.id.cb_check).apply {

                text = mData[index].title
                isChecked = mData[index].isSelect

                setOnCheckedChangeListener { _, isChecked ->
                    if (ZhiZheUtils.isFastClick()) return@setOnCheckedChangeListener
                    mData[index].isSelect = isChecked
                    mListener?.onResult(mData[index])
                    // dismissAllowingStateLoss lets the dialog close even if the host state has
                    // already been saved.
                    dismissAllowingStateLoss()
                }
            }
            requireView().findViewById<FlexboxLayout>(R.id.fl_unconcern).addView(layout)
        }
    }

    override fun setListener() {

        requireView().findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

}
