/*
 * Shows recommended tags in a sideways-scrolling, five-row staggered grid and lets the user toggle
 * them. The activity creates a SelectTagPresenter with itself as the view. Once the list is ready,
 * it asks the presenter for recommendations and puts the returned tags into the adapter. Each
 * toggle from the adapter is written back into that tag's isSelect flag, and the confirm button is
 * enabled only while at least one tag is selected.
 */
package com.alreno.zhizhe.mainfind.activity

import android.os.Bundle

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SelectTagAdapter
import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.mainfind.presenter.SelectTagPresenter
import com.alreno.zhizhe.mainmessage.view.SelectTagView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ZhiZheUtils

import kotlinx.android.synthetic.main.activity_select_tag.*

/**
 * description：标签选择页
 */
class SelectTagActivity : MvpActivity<SelectTagPresenter>(), SelectTagAdapter.onCheckListener, SelectTagView {

    // 设置布局并初始化
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_tag)
        initToolBar()
        iv_toolbar_back.setImageResource(R.drawable.ic_back_black)

        // The adapter must exist before initData runs, since the presenter's result is written
        // straight into the lateinit mAdapter.
        initRecycleView()

        initData()
    }

    // 初始化数据
    private fun initData() {
        mPresenter.getRecommendCollection()
    }

    private lateinit var mAdapter: SelectTagAdapter

    // 初始化适配器
    private fun initRecycleView() {
        mAdapter = SelectTagAdapter()
        mAdapter.mOnCheckListener = this
        // With HORIZONTAL orientation, the span count of 5 is the number of rows, and the grid
        // scrolls sideways.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.HORIZONTAL)
        rv_tag.apply {
            layoutManager = staggeredGridLayoutManager
            adapter = mAdapter
        }
        // Starts with an empty list until the recommendations arrive.
        mAdapter.setNewInstance(ArrayList())
    }

    // 点击监听事件
    override fun setListener() {
        super.setListener()

        tv_enabled.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Only logs how many tags are currently selected.
            LogCat.e("选中的标签数 : ${mAdapter.getSelectTagData().size}")
        }
    }

    // 标签点击
    override fun onCheck(isChecked: Boolean, position: Int) {
        LogCat.e("点击了${position}标签  是否选择：$isChecked")
        mAdapter.data[position].isSelect = isChecked
        // Recomputed from the adapter's data after every toggle, so unchecking the last selected
        // tag disables the button again.
        tv_enabled.isEnabled = mAdapter.getSelectTagData().isNotEmpty()
    }

    // 创建 presenter
    override fun createPresenter(): SelectTagPresenter {
        return SelectTagPresenter(this)
    }

    // 获取推荐标签
    override fun getRecommendCollectionSucceed(beans: List<TagBean>) {
        // Replaces the whole list with a mutable copy of the result.
        mAdapter.setNewInstance(beans.toMutableList())
    }
}
