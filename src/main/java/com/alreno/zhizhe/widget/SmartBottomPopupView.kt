/*
 * Shows a bottom popup that lists the caller's strings in a vertical RecyclerView through
 * BottomAdapter and can mark one entry as selected. initPopupContent builds the adapter, registers
 * this class as its item click listener and applies the starting selection. Tapping an item passes
 * its position and string to the listener, then dismisses the popup after 10 ms. The cancel row
 * only dismisses.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.BottomAdapter
import com.alreno.zhizhe.utils.ZhiZheUtils

/**
 * description: 底部列表选择弹窗
 */
class SmartBottomPopupView(context: Context, private var mButtonData: MutableList<String>,
                           private var mSelectPosition: Int, private var mSelectListener: OnSelectListener) :
    BottomPopupView(context), OnItemClickListener {

    /**
     * This convenience form passes -1, meaning no entry is preselected.
     */
    constructor(context: Context, buttonData: MutableList<String>, selectListener: OnSelectListener) : this(context, buttonData, -1, selectListener)

    private lateinit var mAdapter: BottomAdapter

    override fun getImplLayoutId() = R.layout.dialog_bottom_smart

    override fun initPopupContent() {
        super.initPopupContent()
        mAdapter = BottomAdapter(mButtonData)
        mAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_button).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_button).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            postDelayed({ dismiss() }, 10)
        }

        if (mSelectPosition > -1) {
            setSelectPosition(mSelectPosition)
        }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Returns early when isFastClick reports true, so a rapid second tap neither notifies the
        // listener nor schedules another dismiss.
        if (ZhiZheUtils.isFastClick()) return
        mSelectPosition = position
        mSelectListener.onSelect(position, mButtonData[position])
        postDelayed({ dismiss() }, 10)
    }

    fun setSelectPosition(selectPosition: Int) {
        // Call this only after initPopupContent, which assigns mAdapter. Positions at or beyond
        // the item count are ignored; for example, 3 with 3 items does nothing.
        if (mAdapter.data.size > selectPosition) {
            mAdapter.setSelectPosition(selectPosition)
        }
    }
}
